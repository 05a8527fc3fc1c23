/*
 * Turns a GCM payload holding JSON into a ChatModel and, when its format is "1.0.00", either opens
 * LiveChatActivity at once or posts a status-bar notification that opens it on tap, passing the
 * model's chat reply along as an extra. execute does the parsing and always calls processCommand
 * with true, so messages arriving here take the notification path. processCommand is public and
 * static, so a caller holding a parsed model can pass false to launch the activity directly.
 * Notification ids come from a counter kept in Prefs, read before posting and written back one
 * higher afterwards.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.ChatModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;

/**
 * Command to update chat notification
 *
 */
public class ChatCommand extends GCMCommand {
	
	private static final String TAG = "ChatCommand";

	@Override
	public void execute(Context context, String type, Object extraData) {
		Log.i(TAG, "Received GCM message: " + type);
		Log.i(TAG, "Parsing GCM notification command: " + extraData);
		ChatModel command = null;
		Gson gson = new Gson();
		try {
			try {
				// The cast means a non-String payload throws ClassCastException, which the outer
				// catch logs before returning; malformed JSON returns after only printing the
				// stack trace.
				command = gson.fromJson((String) extraData, ChatModel.class);
			} catch (JsonSyntaxException exc) {
				exc.printStackTrace();
				return;
			}
			// Gson yields null for a null or empty payload, so nothing is processed then.
			if (command == null) {
				Log.e(TAG, "Failed to parse command (gson returned null).");
				return;
			} else {
				Log.d(TAG,""+command.getTitle());
				Log.d(TAG,""+command.getMessage());
			}
		} catch (Exception e){
			e.printStackTrace();
			Log.i(TAG, "Error while decoding extraData: " + e.toString());
			return;
		}
		Log.d(TAG, "Processing notification command.");
		processCommand(context, command, true);
	}

	public static void processCommand(Context context, ChatModel command, Boolean notification) {
		// Any other format, null included, is only logged and nothing is shown or opened.
		if (!"1.0.00".equals(command.getFormat())) {
			Log.w(TAG, "GCM notification command has unrecognized format: " + command.getFormat());
		} else {

			Intent intent = new Intent(context, LiveChatActivity.class).
					setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.putExtra("com.dralavan.ralnolia.EXTRA_CHAT_INFO", command.getChat_reply());

			String title;
			if (TextUtils.isEmpty(command.getTitle())) {
				title = context.getString(R.string.app_name);
			} else {
				title = command.getTitle();
			}

			final String message;
			if (TextUtils.isEmpty(command.getMessage())) {
				message = "";
			} else {
				message = command.getMessage();
			}

			if(!notification) {
				context.startActivity(intent);
			} else {
				// With a stored count of 5, the notification is posted with id 5, its
				// PendingIntent uses request code 5, and 6 is saved; distinct request codes keep
				// each notification's PendingIntent from matching an earlier one.
				int notificationNumber = Prefs.getNotificationCount(context);
				boolean allowNotification = Prefs.getUserNotificationPreference(context);
				// When the user preference is off nothing is posted and the counter is not
				// advanced.
				if(allowNotification) {
					// Build and show notification
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(notificationNumber,
							new NotificationCompat.Builder(context)
									.setWhen(System.currentTimeMillis())
									.setSmallIcon(R.drawable.ic_statusbar_color)
									.setTicker(command.getMessage())
									.setContentTitle(title)
									.setContentText(message)
									.setContentIntent(PendingIntent.getActivity(context, notificationNumber,
											intent, PendingIntent.FLAG_ONE_SHOT))
									.setStyle(new NotificationCompat.BigTextStyle().bigText(
											message))
									.setAutoCancel(true).build());
					notificationNumber++;
					Prefs.updateNotificationCount(context, notificationNumber);
				}
			}
		}
	}
}
