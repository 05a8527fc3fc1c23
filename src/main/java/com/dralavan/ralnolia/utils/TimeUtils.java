package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Turns a "yyyy-MM-dd" date into its month and year, e.g. "Mar 2016"; null or any other text
     * gives "".
     */
    public static String formatLaunchMonth(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        in.setLenient(false);
        try {
            Date parsed = in.parse(date);
            return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            Log.d(TAG, "Not a launch date: " + date);
            return "";
        }
    }

    /**
     * The date in the device's short date format.
     */
    public static String formatShortDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * How long ago the timestamp (epoch milliseconds) was, e.g. "5 minutes ago".
     */
    public static CharSequence getTimeAgo(long timestamp, Context context) {
        return DateUtils.getRelativeTimeSpanString(timestamp, getCurrentTime(context),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
