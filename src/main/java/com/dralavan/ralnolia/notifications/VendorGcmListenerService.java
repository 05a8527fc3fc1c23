/*
 * Receives GCM pushes and routes each one to a GCMCommand chosen by its action. onMessageReceived
 * reads a JSON string from the bundle's "message" key, takes its "action" field, and re-serializes
 * its "data" member to a JSON string. It then lowercases the action and looks it up in a static,
 * unmodifiable table of command objects. Most known actions are saved through
 * GcmMessageDatabaseHelper before their command runs, and every message with both parts ends in a
 * local "notification-updated" broadcast. The database helper is opened per message and closed in
 * onDestroy.
 */
package com.dralavan.ralnolia.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.MainActivity;
import com.dralavan.ralnolia.notifications.command.AnnouncementCommand;
import com.dralavan.ralnolia.notifications.command.AppUpdateCommand;
import com.dralavan.ralnolia.notifications.command.ChatCommand;
import com.dralavan.ralnolia.notifications.command.NotificationCommand;
import com.dralavan.ralnolia.notifications.command.OffersCommand;
import com.dralavan.ralnolia.notifications.command.RecommendationCommand;
import com.dralavan.ralnolia.notifications.command.SyncCommand;
import com.dralavan.ralnolia.notifications.command.TestCommand;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VendorGcmListenerService extends GcmListenerService {
    private static final String TAG = "VendorGcmListenerService";

    /**
     * Set anew in onMessageReceived for each message that has both an action and data; onDestroy
     * closes whichever instance was set last.
     */
    private GcmMessageDatabaseHelper mdbhelper;

    /**
     * Filled by Gson from the "action" key. The data passed on is read from the message itself, so
     * its numbers keep the form they were sent in.
     */
    private static class MessageModel {
        String action;
    }

    /**
     * Keys are lowercase action names, matched after onMessageReceived lowercases the incoming
     * action. The map is built once in the static block and wrapped unmodifiable, so new commands
     * must be registered there.
     */
    private static final Map<String, GCMCommand> MESSAGE_RECEIVERS;

    static {
        Map<String, GCMCommand> receivers = new HashMap<String, GCMCommand>();
        // Add commands here:
        receivers.put("test", new TestCommand());
        receivers.put("announcement", new AnnouncementCommand());
        receivers.put("recommendation", new RecommendationCommand());
        receivers.put("notification", new NotificationCommand());
        receivers.put("chat", new ChatCommand());
        receivers.put("appupdate", new AppUpdateCommand());
        receivers.put("offers", new OffersCommand());
        receivers.put("sync", new SyncCommand());
        // end Add commands
        MESSAGE_RECEIVERS = Collections.unmodifiableMap(receivers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the service is destroyed before any message with both action and data arrived.
        if (mdbhelper != null) {
            mdbhelper.close();
        }

    }

    /**
     * Called when message is received.
     * 
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use
     *            data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Gson gson = new Gson();

        MessageModel payload = null;

        if (message != null) {

            try {
                // Only the action is taken from this pass; malformed JSON ends handling with
                // nothing stored or broadcast.
                payload = gson.fromJson(message, MessageModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }

            String action = payload.action;
            String extra;
            try {
                // The message is parsed a second time to pull out the raw "data" member, and
                // getAsJsonObject requires the top level to be a JSON object. Any failure here,
                // such as a top-level array, drops the message.
                extra = gson.toJson(new JsonParser().parse(message).getAsJsonObject().get("data"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Log.d(TAG, "From: " + from);

            if (null != action && null != extra) {
                mdbhelper = new GcmMessageDatabaseHelper(this);
                // Lowercasing lets "Chat" or "CHAT" match the "chat" key; the lowercased value is
                // also what gets stored and passed to the command.
                action = action.toLowerCase();
                GCMCommand command = MESSAGE_RECEIVERS.get(action);
                if (null == command) {
                    Log.e(TAG, "Unknown command received: " + action);
                } else {
                    // Sync commands are not stored in the db
                    if (!action.equals("sync")) {
                        // Stored before execute runs, so the row exists even if the command later
                        // bails out on its own validation.
                        mdbhelper.InsertMessage(action, extra);
                    }
                    // extra is passed as a String; the command classes cast extraData back to
                    // String before parsing it.
                    command.execute(this, action, extra);
                }

                // Sent even when the action is unknown, so listeners refresh after every message
                // that had both an action and data.
                Intent notificationupdate = new Intent("notification-updated");
                LocalBroadcastManager.getInstance(this).sendBroadcast(notificationupdate);
            } else {
                Log.e(TAG, "Message received without command action");
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     * 
     * @param message GCM message received.
     */
    public void sendNotification(String message) {
        // Each call posts under the fixed notification ID 0 with request code 0, so a later
        // message replaces the earlier notification instead of stacking beside it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
