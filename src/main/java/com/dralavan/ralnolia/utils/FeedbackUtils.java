/*
 * Saves one device-feedback survey by inserting a row through the content resolver. Only when the
 * insert returns a URI does it mirror the answers into preferences and mark feedback as available.
 */
package com.dralavan.ralnolia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dralavan.ralnolia.storage.DatabaseContract;

public class FeedbackUtils {
    private static final String TAG = "FeedbackUtils";

    /**
     * The columns are not filled in parameter order: rating goes to happiness, rating_1 to
     * brand_rating, and q1 to q3 to camera, battery and performance feedback. A null comments
     * becomes an empty string, while pros and cons are stored as given.
     */
    public static void saveDeviceFeedback(Context context, String deviceId, int rating, int q1Answer,
                                    int q2Answer, int q3Answer, int rating_1,
                                    String comments, int oldness, String pros, String cons) {

            String mComments = comments;
            if (mComments == null) {
                mComments = "";
            }
            String answers = deviceId + ", " + rating + ", " + q1Answer + ", " +
                    q2Answer + ", " + q3Answer + ", " + mComments + ", " + oldness + ", " + pros  + ", " + cons;
            Log.d(TAG, answers);
            ContentValues values = new ContentValues();
            values.put("device_id", deviceId);
            values.put("time_updated", TimeUtils.getCurrentTime(context));
            values.put("brand_rating", rating_1);
            values.put("cam_feedback", q1Answer);
            values.put("bat_feedback", q2Answer);
            values.put("perf_feedback", q3Answer);
            values.put("happiness", rating);
            // This field indicates that it needs to be synced.
            values.put("sync_flag", 0);
            values.put("comments", mComments);
            values.put("oldness", oldness);
            values.put("pros", pros);
            values.put("cons", cons);
            // insert returns null when no row was stored, and the preference writes below depend
            // on that, so preferences never hold answers from a failed save.
            Uri uri = context.getContentResolver()
                    .insert(DatabaseContract.DeviceFeedback.CONTENT_URI, values);

            Log.d(TAG, uri == null ? "No feedback was saved" : uri.toString());

            if (uri != null) {
                Prefs.MarkedFeedbackAvailable(context);

                // Store the details in preferences for later use.
                Prefs.setOverallHappiness(context, rating);
                Prefs.setCameraRating(context, q1Answer);
                Prefs.setBatteryRating(context, q2Answer);
                Prefs.setPerformanceRating(context, q3Answer);
                Prefs.setBrandSupportRating(context, rating_1);
                Prefs.setCustomerComments(context, mComments);
                Prefs.setDevice_oldness_metric(context, oldness);
                Prefs.setCustomerPros(context, pros);
                Prefs.setCustomerCons(context, cons);
            }

    }
}
