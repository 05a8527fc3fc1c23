/*
 * Reads and writes the app's flags and timestamps in the default SharedPreferences of the given
 * Context, with one key constant per value. Each mark or set method writes with commit, so the
 * value is on disk when it returns. The matching getter reads the same key with a fixed default
 * when nothing has been stored yet. Listeners can be registered on the same preferences file to
 * react when any of these keys changes.
 */
package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Simplify access to preferences stored in {@link android.content.SharedPreferences}.
 */
public class PrefUtils {

    /**
     * Each key string is the storage identity of its value, so renaming one leaves earlier saved
     * values unreadable under the new name.
     */
    public static final String PREF_DATA_BOOTSTRAP_DONE = "pref_data_bootstrap_done";
    public static final String PREF_WELCOME_DONE = "pref_welcome_done";
    public static final String PREF_LAST_SYNC_ATTEMPTED = "pref_last_sync_attempted";
    public static final String PREF_LAST_SYNC_SUCCEEDED = "pref_last_sync_succeeded";

    public static final String PREF_ANALYTICS_ENABLED = "pref_analytics_enabled";

    public static final String PREF_CUR_SYNC_INTERVAL = "pref_cur_sync_interval";

    public static final String PREF_LAST_SEARCH_SYNC_SUCCEEDED = "pref_last_search_sync_succeeded";

    private static final String TAG = "PrefUtils";

    public static void markDataBootstrapDone(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and returns whether it succeeded, and that result is ignored
        // here; apply would instead write in the background.
        sp.edit().putBoolean(PREF_DATA_BOOTSTRAP_DONE, true).commit();
    }

    public static boolean isDataBootstrapDone(final Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until markDataBootstrapDone has run, including on a fresh install.
        return sharedPreferences.getBoolean(PREF_DATA_BOOTSTRAP_DONE, false);
    }

    public static boolean isWelcomeDone(final Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(PREF_WELCOME_DONE, false);
    }

    public static void markWelcomeDone(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    public static long getLastSyncAttemptedTime(final Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // 0 means no attempt has been recorded; markSyncAttemptedNow is the only writer of this
        // key in this class.
        return sharedPreferences.getLong(PREF_LAST_SYNC_ATTEMPTED, 0);
    }

    public static void markSyncAttemptedNow(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_SYNC_ATTEMPTED, TimeUtils.getCurrentTime(context)).commit();
    }

    public static long getLastSyncSucceededTime(final Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(PREF_LAST_SYNC_SUCCEEDED, 0);
    }

    public static void markSyncSucceededNow(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_SYNC_SUCCEEDED, TimeUtils.getCurrentTime(context)).commit();
    }

    public static boolean isAnalyticsEnabled(final Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so analytics counts as enabled until something stores false under this
        // key, and no method in this class does.
        return sharedPreferences.getBoolean(PREF_ANALYTICS_ENABLED, true);
    }

    public static long getCurSyncInterval(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until setCurSyncInterval stores a value. The class does not check the
        // interval, so any long, including zero or a negative value, is kept as given.
        return sp.getLong(PREF_CUR_SYNC_INTERVAL, 0);
    }

    public static void setCurSyncInterval(final Context context, final long interval) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_CUR_SYNC_INTERVAL, interval).commit();
    }

    public static long getLastSearchSyncSucceededTime(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Kept apart from PREF_LAST_SYNC_SUCCEEDED, so a search sync and a general sync each have
        // their own last-success time; 0 means none yet.
        return sp.getLong(PREF_LAST_SEARCH_SYNC_SUCCEEDED, 0);
    }

    public static void markSearchSyncSucceededNow(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_SEARCH_SYNC_SUCCEEDED, TimeUtils.getCurrentTime(context)).commit();
    }

    /**
     * The listener is registered on the whole default preferences file, so it hears changes to
     * every key in it, not only the ones defined here.
     */
    public static void registerOnSharedPreferenceChangeListener(final Context context,
                                                                SharedPreferences.OnSharedPreferenceChangeListener listener) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Pass the same listener instance given to registerOnSharedPreferenceChangeListener so it is
     * matched and removed.
     */
    public static void unregisterOnSharedPreferenceChangeListener(final Context context,
                                                                  SharedPreferences.OnSharedPreferenceChangeListener listener) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
