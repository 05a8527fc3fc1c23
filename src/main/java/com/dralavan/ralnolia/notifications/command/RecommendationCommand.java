/*
 * Routes GCM recommendation messages to screens of the app: the JSON payload becomes a
 * RecommendationModel, and its category picks the target (a device persona, a news web page, an
 * external app link, friend or device details, the friend list, settings, feedback, Android news
 * or the main screen). The resulting intent is either started directly or shown as a notification.
 * execute parses and always passes true to processCommand, which checks the format, the category,
 * and for four categories that both extradata and url are present before building the intent.
 * Unknown categories and non-numeric device ids return without output, and for notifications url
 * is also used to fetch an image, with a text style when none comes back.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.AndroidNewsActivity;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.activities.DeviceFeedbackActivity;
import com.dralavan.ralnolia.activities.FriendDetailsActivity;
import com.dralavan.ralnolia.activities.MainActivity;
import com.dralavan.ralnolia.activities.PersonaActivity;
import com.dralavan.ralnolia.activities.SettingsActivity;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.RecommendationModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Util;

public class RecommendationCommand extends GCMCommand {

	private static final String TAG = "RecommendationCommand";
	private static final String CATEGORY_GENERIC = "generic";
	private static final String CATEGORY_RECOMMENDATION_DEVICE = "device";
	private static final String CATEGORY_RECOMMENDATION_NEWS = "news";
	private static final String CATEGORY_RECOMMENDATION_APP = "app";
	private static final String CATEGORY_RECOMMENDATION_FRIEND_DETAIL = "friend_detail";
	private static final String CATEGORY_RECOMMENDATION_DEVICE_DETAIL = "device_detail";
	private static final String CATEGORY_RECOMMENDATION_FRIEND_LIST = "friend_list";
	/**
	 * These three category values are public, unlike the others; each is matched exactly against
	 * the payload's category.
	 */
	public static final String CATEGORY_RECOMMENDATION_FRIEND_SETTINGS = "device_info";
	public static final String CATEGORY_RECOMMENDATION_FEEDBACK_SETTINGS = "device_feedback";
    public static final String CATEGORY_RECOMMENDATION_ANDROID_NEWS = "android_news";
	/**
	 * Intent extra keys carrying a recommendation's extradata or url to the screen it opens.
	 */
	private static final String CATEGORY_RECOMMENDATION_DATA_DEVICE = "com.dralavan.ralnolia.category.recommendation.data.device";
	private static final String CATEGORY_RECOMMENDATION_DATA_NEWS = "com.dralavan.ralnolia.category.recommendation.data.news";
	private static final String CATEGORY_RECOMMENDATION_DATA_APP = "com.dralavan.ralnolia.category.recommendation.data.app";
	private static final String CATEGORY_RECOMMENDATION_DATA_FRIEND_DETAIL = "com.dralavan.ralnolia.category.recommendation.data.friend_detail";

	@Override
	public void execute(Context context, String type, Object extraData) {
		Log.i(TAG, "Received GCM message: " + type);
		Log.i(TAG, "Received GCM message: " + type);
		Log.i(TAG, "Parsing GCM notification command: " + extraData);
		RecommendationModel command = null;
		Gson gson = new Gson();
		try {
			try {
				// A non-String payload throws ClassCastException here, which the outer catch logs
				// before returning.
				command = gson.fromJson((String) extraData, RecommendationModel.class);
			} catch (JsonSyntaxException exc) {
				exc.printStackTrace();
				return;
			}
			if (command == null) {
				Log.e(TAG, "Failed to parse command (gson returned null).");
				return;
			} else {
				Log.d(TAG, ""+command.getCategory());
				Log.d(TAG, ""+command.getTitle());
				Log.d(TAG, ""+command.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Error while decoding extraData: " + e.toString());
			return;
		}
		Log.d(TAG, "Processing notification command.");
		processCommand(context, command, true);
	}

	public static void processCommand(Context context, RecommendationModel command, Boolean notification) {
		if (!"1.0.00".equals(command.getFormat())) {
			Log.w(TAG, "GCM notification command has unrecognized format: " + command.getFormat());
		} else
			if (TextUtils.isEmpty(command.getCategory())) {
			Log.d(TAG, "Cateory can't be empty.");
		} else
			// These categories need both extradata and url
			if ((TextUtils.equals(CATEGORY_RECOMMENDATION_NEWS, command.getCategory()) ||
				TextUtils.equals(CATEGORY_RECOMMENDATION_APP, command.getCategory()) ||
				TextUtils.equals(CATEGORY_RECOMMENDATION_FRIEND_DETAIL, command.getCategory()) ||
				TextUtils.equals(CATEGORY_RECOMMENDATION_DEVICE_DETAIL, command.getCategory())
				) && (TextUtils.isEmpty(command.getExtradata()) || TextUtils.isEmpty(command.getUrl()))
				) {
			Log.d(TAG, "Url and extradata can't be empty.");
		} else {

			Intent intent = null;

			// The "device" category is not in the required-fields check, so a null extradata is
			// simply passed on as the extra.
			if (TextUtils.equals(CATEGORY_RECOMMENDATION_DEVICE, command.getCategory())) {
				intent = new Intent(context, PersonaActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(CATEGORY_RECOMMENDATION_DATA_DEVICE, command.getExtradata());


			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_NEWS, command.getCategory())) {
				intent = new Intent(context, WebviewActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// For news, extradata is sent under "URL" and the model's url under the news data
				// key.
				intent.putExtra("URL", command.getExtradata());
				intent.putExtra(CATEGORY_RECOMMENDATION_DATA_NEWS, command.getUrl());


			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_APP, command.getCategory())) {
				// App links are handed to whatever handles the extradata URI through ACTION_VIEW;
				// unlike the other branches, no component or flags are set.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command.getExtradata()));

			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_FRIEND_DETAIL, command.getCategory())) {
				Bundle bundle = new Bundle();
				intent = new Intent(context, FriendDetailsActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Friend details receive extradata under the category name itself and url under the
			// friend-detail data key.
			bundle.putString(CATEGORY_RECOMMENDATION_FRIEND_DETAIL, command.getExtradata());
			bundle.putString(CATEGORY_RECOMMENDATION_DATA_FRIEND_DETAIL, command.getUrl());
				intent.putExtras(bundle);

			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_FRIEND_LIST, command.getCategory())) {
				intent = new Intent(context, MainActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The "ShowFriends" action is the only thing that sets this intent apart from the
				// "generic" one.
				intent.setAction("ShowFriends");

			}   else if (TextUtils.equals(CATEGORY_RECOMMENDATION_FRIEND_SETTINGS, command.getCategory())) {
				intent = new Intent(context, SettingsActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_FEEDBACK_SETTINGS, command.getCategory())) {
				intent = new Intent(context, DeviceFeedbackActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			} else if (TextUtils.equals(CATEGORY_RECOMMENDATION_ANDROID_NEWS, command.getCategory())) {
                intent = new Intent(context, AndroidNewsActivity.class).
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("CATEGORY", "recommended-android-news");

            } else if (TextUtils.equals(CATEGORY_RECOMMENDATION_DEVICE_DETAIL, command.getCategory())) {
					Bundle bundle = new Bundle();
					// extradata must be a decimal integer here; any other value is logged and
					// nothing is shown or opened.
					try {
						// Example: extradata "42" gives ID 42, while "abc" lands in the catch
						// below; an empty value was already rejected by the required-fields check.
						bundle.putInt("ID", Integer.parseInt(command.getExtradata()));
					} catch (NumberFormatException e) {
						Log.d(TAG, "Device id must be a number: " + command.getExtradata());
						return;
					}
					intent = new Intent(context, DeviceDetailActivity.class).
							setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(bundle);

			} else if (TextUtils.equals(CATEGORY_GENERIC, command.getCategory())) {
				intent = new Intent(context, MainActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else {
				// Unknown categories return with no log, so intent is non-null past this point.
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
				int notificationNumber = Prefs.getNotificationCount(context);
				boolean allowNotification = Prefs.getUserNotificationPreference(context);
				// The image is fetched before the preference check, so this call runs even when
				// nothing will be posted; for categories without a required url it receives
				// whatever getUrl returns, possibly null or empty.
				Bitmap abigbitmap = Util.getBitmapFromURL(command.getUrl());
				if (allowNotification) {
					// Build and show notification
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// A bitmap selects the big-picture style; otherwise the message is shown as
					// expandable text, and both variants use the same id and one-shot request
					// code.
					if(abigbitmap != null){
						nm.notify(notificationNumber,
								new NotificationCompat.Builder(context)
										.setWhen(System.currentTimeMillis())
										.setSmallIcon(R.drawable.ic_statusbar_color)
										.setTicker(command.getMessage())
										.setContentTitle(title)
										.setContentText(message)
										.setContentIntent(PendingIntent.getActivity(context, notificationNumber,
												intent, PendingIntent.FLAG_ONE_SHOT))
										.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(abigbitmap))
										.setAutoCancel(true).build());
					} else {
						nm.notify(notificationNumber,
								new NotificationCompat.Builder(context)
										.setWhen(System.currentTimeMillis())
										.setSmallIcon(R.drawable.ic_statusbar_color)
										.setTicker(command.getMessage())
										.setContentTitle(title)
										.setContentText(message)
										.setContentIntent(PendingIntent.getActivity(context, notificationNumber,
												intent, PendingIntent.FLAG_ONE_SHOT))
										.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
										.setAutoCancel(true).build());
					}
					// Example: a stored count of 2 gives id and request code 2, then 3 is saved;
					// with notifications disabled it stays 2.
					notificationNumber++;
					Prefs.updateNotificationCount(context, notificationNumber);
				}
			}
		}
	}
}
