/*
 * Schedules a one-off sync broadcast to TriggerSyncReceiver at a random delay, as requested by a
 * GCM message. execute reads an optional JSON payload for a maximum delay in milliseconds and a
 * category; scheduleSync then picks the delay, tags the intent for a search-only or friends-only
 * sync and sets the alarm.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.sync.TriggerSyncReceiver;
import com.dralavan.ralnolia.utils.Log;

import java.util.Random;

/**
 * Command to update our sync schedule.
 */
public class SyncCommand extends GCMCommand {
    /**
     * Default upper bound for the random delay: 15 minutes, or 900000 ms.
     */
    private static final int DEFAULT_TRIGGER_SYNC_MAX_JITTER_MILLIS = 15 * 60 * 1000;
    private static final String TAG = "SyncCommand";
    public static final String CATEGORY_SEARCH_SYNC = "search";
    public static final String CATEGORY_FRIENDS_SYNC = "friends";
    private static final Random RANDOM = new Random();

    /**
     * Gson fills these fields by name from the payload; time is the maximum delay in milliseconds
     * and stays 0 when absent.
     */
    class SyncData {
        private String format;
        private String category;
        private int time;
    }

    @Override
    public void execute(Context context, String type, Object extraData) {
        Log.i(TAG, "Received GCM message: " + type);
        SyncData command = null;

        // A null payload, or one Gson cannot parse, leaves command null, so the defaults apply: a
        // 15-minute bound and no category.
        if (extraData != null) {
            Gson gson = new Gson();
            try {
                command = gson.fromJson((String) extraData, SyncData.class);
            } catch (JsonSyntaxException e) {
                Log.i(TAG,"Error while decoding extraData: " + e.toString());
            }
            if(command != null){
                Log.d(TAG,""+command.time);
            }
        }

        int schedule = DEFAULT_TRIGGER_SYNC_MAX_JITTER_MILLIS;

        if (command != null && command.time != 0) {
            schedule = command.time;
        }
        scheduleSync(context, schedule, command != null ? command.category : null);

    }

    private void scheduleSync(Context context, int schedule, String category) {
        // The delay is uniform in [0, schedule), because nextFloat is below 1; for example 0.5
        // with the default bound gives 450000 ms.
        int jitter = (int) (RANDOM.nextFloat() * schedule);
        final String message = "Scheduling next sync for " + jitter + "ms";
        Log.i(TAG, message);
        Intent intent = new Intent(context, TriggerSyncReceiver.class);

        // Any other category, or none, adds neither flag to the intent.
        if (!TextUtils.isEmpty(category)) {
            if (category.equals(CATEGORY_SEARCH_SYNC)) {
                intent.putExtra("com.dralavan.ralnolia.sync.EXTRA_SEARCH_DATA_SYNC_ONLY", true);
            } else if (category.equals(CATEGORY_FRIENDS_SYNC)) {
                intent.putExtra("com.dralavan.ralnolia.sync.EXTRA_FRIENDS_DATA_SYNC_ONLY", true);
            }
        }

        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so the broadcast can arrive later than the set time.
        // FLAG_CANCEL_CURRENT with request code 0 cancels the PendingIntent from any earlier call,
        // so only the latest schedule delivers.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + jitter,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }
}
