/*
 * Reads the user id and the stored IMEI string from the app's default shared preferences.
 */
package com.ralnolia.framework.data.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CommonPrefs {

    public static final String PREF_IMEI_NUMBER = "imei-number";
    public static final String PREF_USER_ID = "user_id";

    public static String getPrefsUserId(Context ctx){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(PREF_USER_ID, "");
    }

    /**
     * Unlike the user id, a missing value comes back as null, so callers must check for null
     * rather than an empty string.
     */
    public static String getImeiId(Context ctx){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(PREF_IMEI_NUMBER, null);
    }

}
