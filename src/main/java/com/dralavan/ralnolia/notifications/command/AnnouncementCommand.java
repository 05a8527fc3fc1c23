/*
 * Turns an announcement push into either a direct activity launch or a status-bar notification
 * that opens a screen chosen by the message's category. execute parses the JSON string handed over
 * by the listener into an AnnouncementModel and calls processCommand with notification set to
 * true. processCommand rejects commands whose format is not "1.0.00", whose category is empty, or
 * that lack the device category or prices their category needs. It then builds an Intent whose
 * target activity and extras depend on the category. The notification ID and PendingIntent request
 * code come from a counter kept in Prefs, which is advanced after each posted notification.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.AppActivity;
import com.dralavan.ralnolia.activities.CompareActivity;
import com.dralavan.ralnolia.activities.DeviceListActivity;
import com.dralavan.ralnolia.activities.FriendsListActivity;
import com.dralavan.ralnolia.activities.NewsActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.AnnouncementModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Util;

public class AnnouncementCommand extends GCMCommand {
    private static final String TAG = "AnnouncementCommand";

    /**
     * Category values matched against the model's category; each one selects a target activity and
     * extras layout in processCommand.
     */
    public static final String CATEGORY_ANNOUNCEMENT_NEWS_LIST = "news_list";
    public static final String CATEGORY_ANNOUNCEMENT_REVIEWS_LIST = "reviews_list";
    public static final String CATEGORY_ANNOUNCEMENT_APPS_LIST = "apps_list";
    public static final String CATEGORY_ANNOUNCEMENT_GAMES_LIST = "games_list";
    public static final String CATEGORY_ANNOUNCEMENT_DEVICE_LIST = "device_list";
    public static final String CATEGORY_ANNOUNCEMENT_COMPARE_LIST = "compare_list";
    public static final String CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST = "rec_device_list";
    public static final String CATEGORY_ANNOUNCEMENT_PERS_APP_LIST = "rec_app_list";
    public static final String CATEGORY_ANNOUNCEMENT_PERS_GAMES_LIST = "rec_game_list";
    public static final String CATEGORY_ANNOUNCEMENT_FRIENDS_LIST = "rec_friends_list";
    /**
     * Private unlike the others, but handled like the device list: same activity, same extras and
     * the same recommendation type.
     */
    private static final String CATEGORY_ANNOUNCEMENT_PRICEDROP_LIST = "pricedrop_list";

    /**
     * Extras keys that processCommand writes into the launch bundle, alongside the category
     * constants, which are also used as keys.
     */
    public static final String CATEGORY_DEVICE_LIST_ANNOUNCEMENT_CATEGORY =
            "com.dralavan.ralnolia.device_list.data.category";
    public static final String CATEGORY_PERS_DEVICE_LIST_ANNOUNCEMENT_MINPRICE =
            "com.dralavan.ralnolia.pers_device_list.data.minprice";
    public static final String CATEGORY_PERS_DEVICE_LIST_ANNOUNCEMENT_MAXPRICE =
            "com.dralavan.ralnolia.pers_device_list.data.maxprice";
    public static final String CATEGORY_PERS_MYDEVICE_ID =
            "com.dralavan.ralnolia.pers_my_device_id";

    @Override
    public void execute(Context context, String type, Object extraData) {
        Log.i(TAG, "Received GCM message: " + type);
        Log.i(TAG, "Parsing GCM notification command: " + extraData);
        Gson gson = new Gson();
        AnnouncementModel command = null;
        try {
            try {
                // extraData must be a String here; any other type raises ClassCastException, which
                // the outer catch turns into a logged return.
                command = gson.fromJson((String) extraData,
                        AnnouncementModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            // Guards the case where Gson parses without error yet produces no object, so
            // processCommand never receives null.
            if (command == null) {
                Log.e(TAG, "Failed to parse command (gson returned null).");
                return;
            }
            Log.d(TAG, "" + command.getCategory());
            Log.d(TAG, "" + command.getTitle());
            Log.d(TAG, "" + command.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, "Error while decoding extraData: " + ex.toString());
            return;
        }

        Log.d(TAG, "Processing notification command.");
        processCommand(context, command, true);
    }

    /**
     *
     * @param context App context.
     * @param command The announcement command to process.
     * @param notificaton - If notificaton true, show standard notification. If
     *            false, launch activity directly.
     */
    public static void processCommand(Context context, AnnouncementModel command,
            Boolean notificaton) {
        // Only the exact string "1.0.00" passes; a null or different format such as "1.0" drops
        // the command with just this warning.
        if (!"1.0.00".equals(command.getFormat())) {
            Log.w(TAG, "GCM notification command has unrecognized format: " +
                    command.getFormat());
            return;
        }
        if (TextUtils.isEmpty(command.getCategory())) {
            Log.d(TAG, "Cateory can't be empty.");
            return;
        }
        // These five categories either split or forward the device category in their branches
        // below, so an empty value is rejected up front. For the three that split it, this check
        // keeps split from running on null.
        if (TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_DEVICE_LIST)
                || TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_PRICEDROP_LIST)
                || TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST)
                || TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_PERS_APP_LIST)
                || TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_PERS_GAMES_LIST)) {
            if (TextUtils.isEmpty(command.getDevice_category())) {
                Log.d(TAG, "Device Cateory can't be empty.");
                return;
            }
        }
        // The personal device list forwards both price strings unchanged; they are only checked
        // for emptiness, not parsed as numbers.
        if (TextUtils.equals(command.getCategory(), CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST)) {
            if (TextUtils.isEmpty(command.getMin_price()) ||
                    TextUtils.isEmpty(command.getMax_price())) {
                Log.d(TAG, "Price can't be empty.");
                return;
            }
        }

        // A missing device id is only logged; the command is still processed
        if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST, command.getCategory())
                || TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_APP_LIST, command.getCategory())
                || TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_GAMES_LIST, command.getCategory())) {
            if (TextUtils.isEmpty(command.getMydevice_id())) {
                Log.d(TAG, "My device id can't be empty");
            }
        }

        // Each recognised category assigns intent, and any other category returns below without
        // launching or notifying. Every target uses CLEAR_TOP with SINGLE_TOP, so an existing
        // instance of the activity is brought forward with the activities above it cleared.
        Intent intent;
        if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_NEWS_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            // News and reviews open the same activity and differ only in the bundle key that
            // carries extradata.
            bundle.putString(CATEGORY_ANNOUNCEMENT_NEWS_LIST, command.getExtradata());
            intent = new Intent(context, NewsActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_REVIEWS_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_REVIEWS_LIST, command.getExtradata());
            intent = new Intent(context, NewsActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_APPS_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_APPS_LIST, command.getExtradata());
            intent = new Intent(context, AppActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_GAMES_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_GAMES_LIST, command.getExtradata());
            intent = new Intent(context, AppActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_DEVICE_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            // "device_list" here is the same string as CATEGORY_ANNOUNCEMENT_DEVICE_LIST;
            // recommendation type 25 is shared with the price-drop branch.
            bundle.putString("device_list", command.getExtradata());
            bundle.putInt("RECOMMENDATION_TYPE", 25);
            intent = new Intent(context, DeviceListActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Splits the comma-separated list, so "phones,tablets" becomes two entries and
            // "phones" a single one; String.split drops trailing empty pieces, so "phones," also
            // gives one entry.
            String device_category[] = command.getDevice_category().split(",");
            bundle.putStringArray(AnnouncementCommand.CATEGORY_DEVICE_LIST_ANNOUNCEMENT_CATEGORY,
                    device_category);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_PRICEDROP_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString("device_list", command.getExtradata());
            bundle.putInt("RECOMMENDATION_TYPE", 25);
            intent = new Intent(context, DeviceListActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String device_category[] = command.getDevice_category().split(",");
            bundle.putStringArray(AnnouncementCommand.CATEGORY_DEVICE_LIST_ANNOUNCEMENT_CATEGORY,
                    device_category);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_COMPARE_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_COMPARE_LIST, command.getExtradata());
            intent = new Intent(context, CompareActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            // The personal device list uses recommendation type 30 and carries no extradata.
            // Unlike the plain device list, it stores the split categories under its own category
            // key rather than CATEGORY_DEVICE_LIST_ANNOUNCEMENT_CATEGORY.
            bundle.putInt("RECOMMENDATION_TYPE", 30);
            intent = new Intent(context, DeviceListActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String device_category[] = command.getDevice_category().split(",");
            bundle.putStringArray(CATEGORY_ANNOUNCEMENT_PERS_DEVICE_LIST,
                    device_category);
            bundle.putString(CATEGORY_PERS_DEVICE_LIST_ANNOUNCEMENT_MAXPRICE,
                    command.getMax_price());
            bundle.putString(CATEGORY_PERS_DEVICE_LIST_ANNOUNCEMENT_MINPRICE,
                    command.getMin_price());
            // May be empty here, since the device id check above only logs.
            bundle.putString(CATEGORY_PERS_MYDEVICE_ID,
                    command.getMydevice_id());
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_APP_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            // Personal app and game lists forward the device category as one unsplit string under
            // the category key, together with the device id; extradata is not used.
            bundle.putString(CATEGORY_ANNOUNCEMENT_PERS_APP_LIST, command.getDevice_category());
            intent = new Intent(context, AppActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            bundle.putString(CATEGORY_PERS_MYDEVICE_ID, command.getMydevice_id());
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_PERS_GAMES_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_PERS_GAMES_LIST, command.getDevice_category());
            intent = new Intent(context, AppActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            bundle.putString(CATEGORY_PERS_MYDEVICE_ID, command.getMydevice_id());
            intent.putExtras(bundle);
        } else if (TextUtils.equals(CATEGORY_ANNOUNCEMENT_FRIENDS_LIST, command.getCategory())) {
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ANNOUNCEMENT_FRIENDS_LIST, command.getExtradata());
            intent = new Intent(context, FriendsListActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
        } else {
            return;
        }
        // A missing title falls back to the app name and a missing message to an empty string,
        // while the ticker still uses the raw message.
        String title = TextUtils.isEmpty(command.getTitle()) ? context.getString(R.string.app_name)
                : command.getTitle();
        String message = TextUtils.isEmpty(command.getMessage()) ? ""
                : command.getMessage();

        // False starts the built intent at once, with no notification and no counter change;
        // execute always passes true.
        if (!notificaton) {
            context.startActivity(intent);
        } else {

            // The stored counter serves as both notification ID and PendingIntent request code, so
            // each announcement gets a separate notification and its own PendingIntent. For
            // example, a count of 7 posts notification 7 and saves 8.
            int notificationNumber = Prefs.getNotificationCount(context);
            boolean allowNotification = Prefs.getUserNotificationPreference(context);

            // Fetched before the user preference is checked; a null result selects the big text
            // layout instead of the big picture one.
            Bitmap abigbitmap = Util.getBitmapFromURL(command.getUrl());

            if (allowNotification) {

                if (abigbitmap != null)

                {

                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(
                                    notificationNumber,
                                    new NotificationCompat.Builder(context)
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.drawable.ic_statusbar_color)
                                            .setTicker(command.getMessage())
                                            .setContentTitle(title).setContentText(message)
                                            .setContentIntent(
                                                    PendingIntent.getActivity(context,
                                                            notificationNumber, intent,
                                                            PendingIntent.FLAG_ONE_SHOT))
                                            .setStyle(
                                                    new NotificationCompat.BigPictureStyle()
                                                            .bigPicture(abigbitmap))
                                            .setAutoCancel(true).build());
                } else {

                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(
                                    notificationNumber,
                                    new NotificationCompat.Builder(context)
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.drawable.ic_statusbar_color)
                                            .setTicker(command.getMessage())
                                            .setContentTitle(title).setContentText(message)
                                            .setContentIntent(
                                                    PendingIntent.getActivity(context,
                                                            notificationNumber, intent,
                                                            PendingIntent.FLAG_ONE_SHOT))
                                            .setStyle(
                                                    new NotificationCompat.BigTextStyle()
                                                            .bigText(message))
                                            .setAutoCancel(true).build());
                }
                // Advanced only when a notification was actually posted, so a disabled preference
                // leaves the counter unchanged.
                notificationNumber++;
                Prefs.updateNotificationCount(context, notificationNumber);
            }
        }
    }
}
