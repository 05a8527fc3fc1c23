/*
 * Handles GCM offer messages: the JSON payload becomes an OfferModel, and price-drop or discount
 * offers with format "1.0.00" lead to DeviceDetailActivity, either opened at once or behind a tap
 * on a notification. execute parses and always passes true to processCommand. Other formats, an
 * empty category, or any category other than "pricedrop" and "discount" end without showing
 * anything. Both categories build the same intent, differing only in the extra key that carries
 * the offer URL, and notification ids come from the Prefs counter, advanced only after a
 * notification is posted.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.OfferModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;

/**
 * Command to update offers notification
 */
public class OffersCommand extends GCMCommand {
	
	private static final String TAG = "OffersCommand";
	/**
	 * Category values matched against the payload, each paired with the intent extra key that
	 * carries the offer URL for that category.
	 */
	private static final String CATEGORY_PRICEDROP_DEVICE = "pricedrop";
	private static final String CATEGORY_DATA_PRICEDROP_DEVICE = "com.dralavan.ralnolia.category.data.pricedrop";
	private static final String CATEGORY_DISCOUNT_DEVICE = "discount";
	private static final String CATEGORY_DATA_DISCOUNT_DEVICE = "com.dralavan.ralnolia.category.data.discount";

	@Override
	public void execute(Context context, String type, Object extraData) {
		Log.i(TAG, "Received GCM message: " + type);
		Log.i(TAG, "Parsing GCM notification command: " + extraData);
		OfferModel command = null;
		Gson gson = new Gson();
		try {
			try {
				// A non-String payload throws ClassCastException from the cast, caught by the
				// outer handler, which logs and returns.
				command = gson.fromJson((String) extraData, OfferModel.class);
			} catch (JsonSyntaxException exc) {
				exc.printStackTrace();
				return;
			}
			if (command == null) {
				Log.e(TAG, "Failed to parse command (gson returned null).");
				return;
			} else {
				Log.d(TAG,""+command.getCategory());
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

	public static void processCommand(Context context, OfferModel command, Boolean notification) {
		if (!"1.0.00".equals(command.getFormat())) {
			Log.w(TAG, "GCM notification command has unrecognized format: " + command.getFormat());
		} else
			if (TextUtils.isEmpty(command.getCategory())) {
			Log.d(TAG, "Cateory can't be empty.");
		} else {
			Intent intent = null;

			if (TextUtils.equals(CATEGORY_PRICEDROP_DEVICE, command.getCategory())) {
				Bundle bundle = new Bundle();
				// The offer's extradata is sent as the device ID, together with a fixed
				// pager_position of 2, for DeviceDetailActivity to read.
				bundle.putInt("ID", command.getExtradata());
				bundle.putInt("pager_position", 2);
				intent = new Intent(context, DeviceDetailActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(CATEGORY_DATA_PRICEDROP_DEVICE, command.getUrl());
				intent.putExtras(bundle);

			} else if (TextUtils.equals(CATEGORY_DISCOUNT_DEVICE, command.getCategory())) {
				Bundle bundle = new Bundle();
				bundle.putInt("ID", command.getExtradata());
				bundle.putInt("pager_position", 2);
				intent = new Intent(context, DeviceDetailActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(CATEGORY_DATA_DISCOUNT_DEVICE, command.getUrl());
				intent.putExtras(bundle);

			} else {
				// Unrecognised categories return silently, which also guarantees intent is
				// non-null in the code below.
				return;
			}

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
				// Example: a stored count of 7 gives notification id 7 and request code 7, then 8
				// is saved; if notifications are disabled the count stays 7.
				int notificationNumber = Prefs.getNotificationCount(context);
				boolean allowNotification = Prefs.getUserNotificationPreference(context);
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
