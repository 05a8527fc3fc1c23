package com.dralavan.ralnolia.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.activities.FriendsListActivity;
import com.dralavan.ralnolia.activities.MainActivity;
import com.dralavan.ralnolia.activities.NotificationActivity;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.sync.TriggerSyncReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes handed to the listener service as GCM would hand them. */
@RunWith(RobolectricTestRunner.class)
public class VendorGcmListenerServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Delivers {action, data}; returns the intent of the notification it posted, or null. */
    private Intent push(String action, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("message", "{\"action\":\"" + action + "\",\"data\":" + data + "}");
        List<Notification> before = notifications();
        Robolectric.setupService(VendorGcmListenerService.class).onMessageReceived("sender", bundle);
        for (Notification n : notifications()) {
            if (!before.contains(n)) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private int stored() {
        return new GcmMessageDatabaseHelper(mContext).queryUnreadMessageCount();
    }

    @Test
    public void eachActionIsStoredAndNotifiesItsTarget() {
        Intent i = push("announcement", "{\"format\":\"1.0.00\",\"category\":\"rec_friends_list\","
                + "\"extradata\":\"1,2\",\"title\":\"Friends\"}");
        assertEquals(FriendsListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1,2", i.getStringExtra("rec_friends_list"));

        i = push("recommendation", "{\"format\":\"1.0.00\",\"category\":\"device_detail\","
                + "\"extradata\":\"3\",\"url\":\"https://img.example/3.png\"}");
        assertEquals(DeviceDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("ID", 0));

        i = push("notification", "{\"format\":\"1.0.00\",\"dialogtitle\":\"Hi\",\"dialogtext\":\"News\"}");
        assertEquals(NotificationActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("News", i.getStringExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE"));

        i = push("chat", "{\"format\":\"1.0.00\",\"chat_reply\":\"staff@chat.example\"}");
        assertEquals(LiveChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("staff@chat.example", i.getStringExtra("com.dralavan.ralnolia.EXTRA_CHAT_INFO"));

        i = push("appupdate", "{\"format\":\"1.0.00\",\"dialogtext\":\"Update now\","
                + "\"url\":\"market://details?id=x\"}");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("market://details?id=x", i.getStringExtra("com.dralavan.ralnolia.EXTRA_DIALOG_URL"));

        i = push("offers", "{\"format\":\"1.0.00\",\"category\":\"pricedrop\",\"extradata\":4}");
        assertEquals(DeviceDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("ID", 0));
        assertEquals(2, i.getIntExtra("pager_position", 0));

        i = push("test", "{\"format\":\"1.0.00\",\"message\":\"ping\"}");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());

        assertEquals(7, stored());
    }

    @Test
    public void syncSchedulesTheTriggerAndIsNotStored() {
        assertEquals(null, push("sync", "{\"format\":\"1.0.00\",\"category\":\"search\",\"time\":1000}"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        Intent trigger = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TriggerSyncReceiver.class.getName(), trigger.getComponent().getClassName());
        assertTrue(trigger.getBooleanExtra("com.dralavan.ralnolia.sync.EXTRA_SEARCH_DATA_SYNC_ONLY", false));
        assertEquals(0, stored());
    }

    @Test
    public void refusedMessagesAreStoredButShowNothing() {
        assertEquals(null, push("notification", "{\"format\":\"2.0.00\",\"dialogtext\":\"x\"}"));
        assertEquals(null, push("test", "{\"format\":\"1.0\",\"message\":\"ping\"}"));
        // This build's version code is below the window's minimum, then above its maximum.
        assertEquals(null, push("appupdate", "{\"format\":\"1.0.00\",\"minversion\":\"1000\"}"));
        assertEquals(null, push("appupdate", "{\"format\":\"1.0.00\",\"maxversion\":\"-1\"}"));
        // A device recommendation whose id is not a number.
        assertEquals(null, push("recommendation", "{\"format\":\"1.0.00\",\"category\":\"device_detail\","
                + "\"extradata\":\"galaxy-s7\",\"url\":\"https://img.example/3.png\"}"));
        assertEquals(5, stored());

        Intent inWindow = push("appupdate", "{\"format\":\"1.0.00\",\"minversion\":\"0\",\"maxversion\":\"1000\"}");
        assertEquals(MainActivity.class.getName(), inWindow.getComponent().getClassName());
    }
}
