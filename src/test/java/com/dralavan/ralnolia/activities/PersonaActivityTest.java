package com.dralavan.ralnolia.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Recommend screen fills from the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonaActivityTest extends HomeScreens {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void fillsWithThePersonasAndRecommendationsFromTheServer() throws Exception {
        Prefs.setUserId(mContext, "user1_a1f3");
        Prefs.setDeviceId(mContext, "SM-G930F");
        final PersonaActivity activity = Robolectric.buildActivity(PersonaActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.persona_recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.persona_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.persona_place_holder).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.persona1_score)).getText().toString().startsWith("Score: "));
        // A header and a list row for each of phones, apps, games and Android news.
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
