package com.dralavan.ralnolia.utils;

import com.ralnolia.framework.data.util.App;

/**
 * Records screen views and events in the app's log while analytics are enabled.
 */
public class AnalyticsController {

    private static final String TAG = "Analytics";

    private static boolean isEnabled() {
        return PrefUtils.isAnalyticsEnabled(App.getContext());
    }

    public static void sendScreenView(String screenLabel) {
        if (isEnabled()) {
            Log.i(TAG, "screen: " + screenLabel);
        }
    }

    public static void sendEvent(String category, String action, String label) {
        if (isEnabled()) {
            Log.i(TAG, "event: " + category + " / " + action + " / " + label);
        }
    }

    public static void sendEvent(String category, String action, String label, long value) {
        if (isEnabled()) {
            Log.i(TAG, "event: " + category + " / " + action + " / " + label + " = " + value);
        }
    }
}
