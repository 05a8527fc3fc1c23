/*
 * Parses a GCM JSON payload into a NotificationModel and, for format "1.0.00", either opens
 * NotificationActivity directly or posts a notification that opens it, passing a dialog title and
 * text as extras. execute logs the parsed format, title and message and always passes true to
 * processCommand, so it takes the notification path; processCommand can be called with false to
 * skip the notification and start the activity. The notification id and PendingIntent request code
 * both come from the Prefs counter, which is incremented only after a notification is posted.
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
import com.dralavan.ralnolia.activities.NotificationActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.NotificationModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;

public class NotificationCommand extends GCMCommand {

	private static final String TAG = "NotificationCommand";

	@Override
	public void execute(Context context, String type, Object extraData) {
		Log.i(TAG, "Received GCM message: " + type);
		Log.i(TAG, "Parsing GCM notification command: " + extraData);
		NotificationModel command = null;
		Gson gson = new Gson();
		try {
			try {
				// A non-String payload fails this cast with ClassCastException, handled by the
				// outer catch; a JSON syntax error returns after printing the trace.
				command = gson.fromJson((String) extraData, NotificationModel.class);
			} catch (JsonSyntaxException exc) {
				exc.printStackTrace();
				return;
			}
			if (command == null) {
				Log.e(TAG, "Failed to parse command (gson returned null).");
				return;
			} else {
				Log.d(TAG, "Format: " + command.getFormat());
				Log.d(TAG, "Title: " + command.getTitle());
				Log.d(TAG, "Message: " + command.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "Failed to parse GCM notification command.");
			return;
		}
		Log.d(TAG, "Processing notification command.");
		processCommand(context, command, true);
	}

	public static void processCommand(Context context, NotificationModel command, Boolean notification) {
		if (!"1.0.00".equals(command.getFormat())) {
			Log.w(TAG, "GCM notification command has unrecognized format: " + command.getFormat());
		} else {
			// NEW_TASK is required by Android when startActivity is called from a Context that is
			// not an Activity; CLEAR_TOP with SINGLE_TOP reuses a running NotificationActivity at
			// the top of the task instead of stacking another.
			Intent intent = new Intent(context, NotificationActivity.class).
					setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Missing dialog fields are sent as empty strings rather than null, so the activity
			// receives both extras in every case.
			intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_TITLE", command.getDialogtitle()==null?"":command.getDialogtitle());
			intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE", command.getDialogtext()==null?"":command.getDialogtext());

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
				int notificationNumber = Prefs.getNotificationCount(context);
				// The PendingIntent is created before the preference check, so it is built even
				// when nothing is posted; with a stored count of 3 it uses request code 3, and 4
				// is saved only after posting.
				final PendingIntent pintent = PendingIntent.getActivity(context,
						notificationNumber, intent, PendingIntent.FLAG_ONE_SHOT);

				boolean allowNotification = Prefs.getUserNotificationPreference(context);
				if(allowNotification) {
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.notify(
							notificationNumber,
							new NotificationCompat.Builder(context)
									.setWhen(System.currentTimeMillis())
									.setSmallIcon(R.drawable.ic_statusbar_color)
									.setTicker(command.getMessage())
									.setContentTitle(title)
									.setContentText(message)
									.setContentIntent(pintent)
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
