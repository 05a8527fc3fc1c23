package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppSupportActivityTest extends HomeScreens {

    @Test
    public void helpShowsTheServersSectionsOpensAnEntryAndSendsFeedback() throws Exception {
        AppSupportActivity help = Robolectric.buildActivity(AppSupportActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) help.findViewById(R.id.support_recycler_view);
        idleUntil(() -> list.getChildCount() > 0);

        assertEquals(Arrays.asList("Account and sign-in", "Why sign in with Facebook?", "Is my data shared?",
                "Comparing phones", "How do I compare phones?", "Live chat", "When is live chat open?",
                "Feedback", "Tell us what you think"), rows(list));

        list.getChildAt(4).performClick();
        Intent detail = shadowOf(help).getNextStartedActivity();
        assertEquals(AppSupportDetailActivity.class.getName(), detail.getComponent().getClassName());
        AppSupportDetailActivity shown = Robolectric.buildActivity(AppSupportDetailActivity.class, detail)
                .setup().get();
        assertEquals("How do I compare phones?", text(shown.findViewById(R.id.help_title)));
        assertEquals("Add phones to the compare tray, then open it.", text(shown.findViewById(R.id.help_description)));

        list.getChildAt(8).performClick();
        Intent form = shadowOf(help).getNextStartedActivity();
        assertEquals(AppSupportFeedbackActivity.class.getName(), form.getComponent().getClassName());
        AppSupportFeedbackActivity feedback = Robolectric.buildActivity(AppSupportFeedbackActivity.class, form)
                .setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_description)).setText("Dark theme, please");
        feedback.findViewById(R.id.ok).performClick();

        final String server = System.getProperty("ralnolia.server");
        idleUntil(() -> StubHttp.get(server, "/ralnolia/api/v1/feedback/").getInt("count") > 0);
        JSONArray stored = StubHttp.get(server, "/ralnolia/api/v1/feedback/").getJSONArray("results");
        JSONObject sent = stored.getJSONObject(0);
        assertEquals("Dark theme, please", sent.getString("feedback_description"));
        assertEquals("FE", sent.getString("feedback_category"));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(text(row instanceof TextView ? row : row.findViewById(R.id.help_title)));
        }
        return texts;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
