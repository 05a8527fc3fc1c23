package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Facebook friends and their phones from the server, and a friend's details. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListActivityTest extends HomeScreens {

    @Test
    public void listsFriendsWithPhonesAndOpensAFriendsDetails() throws Exception {
        // Where the Settings sign-in keeps the user's Facebook id.
        Prefs.setFacebookId(RuntimeEnvironment.getApplication(), "90001");
        final FriendsListActivity list = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.friends_recycler_view);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 3);
        // A header, then the two friends who have a phone.
        View asha = rows.getChildAt(1);
        assertEquals("Asha Rao", text(asha, R.id.friend_name));
        assertEquals("Samsung Galaxy S7", text(asha, R.id.friend_device1_name));
        assertEquals("Motorola Moto Z Play", text(asha, R.id.friend_device2_name));

        asha.findViewById(R.id.friend_image).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ACTION_FRIEND_DETAILS", details.getAction());

        FriendDetailsActivity friend = Robolectric.buildActivity(FriendDetailsActivity.class, details).setup().get();
        assertEquals("Asha Rao", ((TextView) friend.findViewById(R.id.friend_details_name)).getText().toString());
        LinearLayout phones = (LinearLayout) friend.findViewById(R.id.friend_details_device_card_holder);
        assertEquals(2, phones.getChildCount());
        // Her second phone has no rating, so she can be asked for one.
        assertEquals(View.VISIBLE, phones.getChildAt(1).findViewById(R.id.friend_request_device_feedback).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
