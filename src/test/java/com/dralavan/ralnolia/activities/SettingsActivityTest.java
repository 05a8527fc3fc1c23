package com.dralavan.ralnolia.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.notifications.VendorGcmListenerService;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.RalnoliaServerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's switches reach the server, and notifications off keeps pushes out of sight. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends HomeScreens {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void aChangedSettingIsSentToTheServerAndGatesNotifications() throws Exception {
        // Asha (user1_a1f3) shares her phone with her friend 90001 until she turns it off.
        Prefs.setUserId(mContext, "user1_a1f3");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat share = (SwitchCompat) activity.findViewById(R.id.settings_friends_share);
        SwitchCompat notifications = (SwitchCompat) activity.findViewById(R.id.settings_notifications);
        assertTrue(share.isChecked() && notifications.isChecked());

        share.performClick();
        idleUntil(() -> {
            for (FaceBookFriends f : RalnoliaServerFactory.getServer("https://api.example", null, null)
                    .getFacebookFriends("90001", null, null)) {
                if (f.getFacebook_friend_id().equals("10001")) {
                    return !f.getShare_with_friends();
                }
            }
            return false;
        });

        notifications.performClick();
        idleUntil(() -> {
            JSONArray rows = StubHttp.get(System.getProperty("ralnolia.server"),
                    "/ralnolia/api/v1/me/?user=user1_a1f3&model=" + Build.MODEL).getJSONArray("results");
            JSONObject last = rows.getJSONObject(rows.length() - 1);
            return last.has("notification") && !last.getBoolean("notification");
        });

        // A push is still kept for the inbox, but posts no notification.
        Bundle push = new Bundle();
        push.putString("message", "{\"action\":\"notification\",\"data\":{\"format\":\"1.0.00\"}}");
        Robolectric.setupService(VendorGcmListenerService.class).onMessageReceived("sender", push);
        assertEquals(1, new GcmMessageDatabaseHelper(mContext).queryUnreadMessageCount());
        assertEquals(0, shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
