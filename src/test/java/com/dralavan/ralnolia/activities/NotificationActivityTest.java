package com.dralavan.ralnolia.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push inbox: stored messages listed newest first, a tap marks and replays, a swipe deletes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void listsMarksReplaysAndDeletesMessages() throws Exception {
        final GcmMessageDatabaseHelper db = new GcmMessageDatabaseHelper(mContext);
        db.InsertMessage("notification", "{\"format\":\"1.0.00\",\"title\":\"Hello\","
                + "\"message\":\"World\",\"dialogtitle\":\"Hi\",\"dialogtext\":\"Read me\"}");
        Thread.sleep(5);
        db.InsertMessage("announcement", "{\"format\":\"1.0.00\",\"category\":\"rec_friends_list\","
                + "\"extradata\":\"1,2\",\"title\":\"Friends\",\"message\":\"Your friends\"}");
        // A stored action the inbox has no model for is left out.
        db.InsertMessage("unknown", "{}");

        final NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.notification_recycler_view);
        HomeScreens.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Friends", text(list.getChildAt(0), R.id.notification_title));
        assertEquals("Hello", text(list.getChildAt(1), R.id.notification_title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.newmarker).getVisibility());

        // A tap replays the message (its dialog, here) and marks it read.
        list.getChildAt(1).performClick();
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("Read me", replay.getStringExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE"));
        HomeScreens.idleUntil(() -> db.queryUnreadMessageCount() == 2); // the unlisted one stays unread
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.newmarker).getVisibility());

        // A swipe deletes the row and its stored message.
        activity.mCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        HomeScreens.idleUntil(() -> db.queryMessages().size() == 1);
        assertEquals("notification", db.queryMessages().get(0).getAction());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aMessageStoredWhileTheInboxIsAwayShowsWhenItComesBack() throws Exception {
        GcmMessageDatabaseHelper db = new GcmMessageDatabaseHelper(mContext);
        db.InsertMessage("notification", "{\"format\":\"1.0.00\",\"title\":\"First\",\"message\":\"One\"}");
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.notification_recycler_view);
        HomeScreens.idleUntil(() -> list.getChildCount() == 1);

        screen.pause().stop();
        Thread.sleep(5);
        db.InsertMessage("notification", "{\"format\":\"1.0.00\",\"title\":\"Second\",\"message\":\"Two\"}");
        screen.start().resume();
        HomeScreens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        HomeScreens.layOut(list);
        assertEquals("Second", text(list.getChildAt(0), R.id.notification_title));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
