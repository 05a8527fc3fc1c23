/*
 * Shows an app-update notice from a push, optionally limited to a range of installed version
 * codes. execute parses the JSON string into an AppUpdateModel and calls processCommand with
 * notification set to true. Unless the format is "1.0.00", processCommand does nothing beyond a
 * warning. It skips the command when the installed versionCode lies outside the min/max range,
 * then builds an intent that opens a URL, opens MainActivity, or opens MainActivity with dialog
 * extras. The notification uses the same Prefs counter as AnnouncementCommand for its ID and
 * request code.
 */
package com.dralavan.ralnolia.notifications.command;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.MainActivity;
import com.dralavan.ralnolia.notifications.GCMCommand;
import com.dralavan.ralnolia.notifications.model.AppUpdateModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;

public class AppUpdateCommand extends GCMCommand {
    private static final String TAG = "AppUpdateCommand";

    @Override
    public void execute(Context context, String type, Object extraData) {
        Log.i(TAG, "Received GCM message: " + type);
        Log.i(TAG, "Parsing GCM notification command: " + extraData);
        Gson gson = new Gson();
        AppUpdateModel command = null;
        try {
            try {
                // The cast requires a String; a ClassCastException is caught by the outer handler
                // and logged.
                command = gson
                        .fromJson((String) extraData, AppUpdateModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (command == null) {
                Log.e(TAG, "Failed to parse command (gson returned null).");
                return;
            }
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
     * @param command The app update command to process.
     * @param notification - If notification true, show standard notification. If
     *            false, launch activity directly.
     */
    public static void processCommand(Context context, AppUpdateModel command,
            Boolean notification) {

        // Unlike AnnouncementCommand, all further work sits in the else branch, so an unknown
        // format falls through to the end of the method.
        if (!"1.0.00".equals(command.getFormat())) {
            Log.w(TAG, "GCM notification command has unrecognized format: " + command.getFormat());
        } else {
            // Check for version limits.
            if (!TextUtils.isEmpty(command.getMinversion()) || !TextUtils.isEmpty(command.getMaxversion())) {
                Log.d(TAG, "Command has version range.");
                // Command has version info, make sure we are in the allowed range.
                // (If not, skip this command.)
                int minVersion = 0;
                // Bounds are inclusive. With min "10" and no max, the range is 10 to
                // Integer.MAX_VALUE, so versionCode 12 passes and 9 is skipped.
                int maxVersion = Integer.MAX_VALUE;
                try {
                    if (!TextUtils.isEmpty(command.getMinversion())) {
                        minVersion = Integer.parseInt(command.getMinversion());
                    }
                    if (!TextUtils.isEmpty(command.getMaxversion())) {
                        maxVersion = Integer.parseInt(command.getMaxversion());
                    }
                    Log.d(TAG, "Version range: " + minVersion + " - " + maxVersion);

                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0);
                    Log.d(TAG, "My version code: " + pinfo.versionCode);
                    if (pinfo.versionCode < minVersion) {
                        Log.d(TAG, "Skipping command because our version is too old, "
                                + pinfo.versionCode + " < " + minVersion);
                        return;
                    }
                    if (pinfo.versionCode > maxVersion) {
                        Log.d(TAG, "Skipping command because our version is too new, "
                                + pinfo.versionCode + " > " + maxVersion);
                        return;
                    }
                } catch (NumberFormatException e) {
                    Log.d(TAG, "Version spec badly formatted: min=" + command.getMinversion()
                            + ", max=" + command.getMaxversion());
                    return;
                } catch (Exception ex) {
                    Log.e(TAG, "Unexpected problem doing version check.", ex);
                    return;
                }
            }

            Intent intent;

            // With no dialog text, the notification opens the URL through ACTION_VIEW when one is
            // given, or MainActivity otherwise.
            if (TextUtils.isEmpty(command.getDialogtext())) {
                if (TextUtils.isEmpty(command.getUrl())) {
                    intent = new Intent(context, MainActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command.getUrl()));
                }
            } else {
                // With dialog text, MainActivity starts in a fresh task and receives the dialog
                // fields as extras. Null fields become empty strings, except the yes label, which
                // defaults to "OK".
                intent = new Intent(context, MainActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_TITLE",
                        command.getDialogtitle() == null ? "" : command.getDialogtitle());
                intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE",
                        command.getDialogtext() == null ? "" : command.getDialogtext());
                intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_YES",
                        command.getDialogyes() == null ? "OK" : command.getDialogyes());
                intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_NO",
                        command.getDialogno() == null ? "" : command.getDialogno());
                intent.putExtra("com.dralavan.ralnolia.EXTRA_DIALOG_URL",
                        command.getUrl() == null ? "" : command.getUrl());
            }

            String title = TextUtils.isEmpty(command.getTitle()) ? context
                    .getString(R.string.app_name) : command.getTitle();

            String message = TextUtils.isEmpty(command.getMessage()) ? ""
                    : command.getMessage();

            // False launches the intent directly; execute always passes true.
            if (!notification) {
                context.startActivity(intent);
            } else {
                int notificationNumber = Prefs.getNotificationCount(context);
                // Built before the preference check, with the counter as request code so it does
                // not overwrite the PendingIntent of an earlier notice.
                PendingIntent pintent = PendingIntent.getActivity(context, notificationNumber,
                        intent, PendingIntent.FLAG_ONE_SHOT);

                boolean allowNotification = Prefs.getUserNotificationPreference(context);
                if (allowNotification) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(
                                    notificationNumber,
                                    new NotificationCompat.Builder(context).setWhen(
                                            System.currentTimeMillis())
                                            .setSmallIcon(R.drawable.ic_statusbar_color)
                                            .setTicker(command.getMessage())
                                            .setContentTitle(title).setContentText(message)
                                            .setContentIntent(pintent)
                                            .setAutoCancel(true).build());
                    // The counter advances only when a notification was posted; for example, a
                    // count of 4 posts notification 4 and stores 5.
                    notificationNumber++;
                    Prefs.updateNotificationCount(context, notificationNumber);
                }
            }
        }
    }

}
