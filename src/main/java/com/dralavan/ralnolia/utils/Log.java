package com.dralavan.ralnolia.utils;

public class Log {

    /*
     * Define logging level.
     */
    static final int DEBUG_LEVEL = 1;
    static final int WARNING_LEVEL = 2;
    static final int ERROR_LEVEL = 3;
    /**
     * LEVEL is ERROR_LEVEL, so d and w stay silent even when DEBUG is on. Each needs LEVEL at or
     * below its own level.
     */
    static final int LEVEL = ERROR_LEVEL;

    /**
     * While this is false, d, w and i never print. Only the e methods always reach
     * android.util.Log.
     */
    private static final boolean DEBUG = false;

    /**
     * Send a DEBUG log message
     */
    public static void d(String TAG, String msg) {

        if (DEBUG && LEVEL <= DEBUG_LEVEL) {
            android.util.Log.d(TAG, msg);
        }
    }

    /**
     * Send a WARNING log message
     */
    public static void w(String TAG, String msg) {

        if (DEBUG && LEVEL <= WARNING_LEVEL) {
            android.util.Log.w(TAG, msg);
        }
    }

    /**
     * Send an ERROR log message
     */
    public static void e(String TAG, String msg, Throwable tr) {

        android.util.Log.e(TAG, msg, tr);
    }

    /**
     * Send an ERROR log message
     */
    public static void e(String TAG, String msg) {

        android.util.Log.e(TAG, msg);
    }

    /**
     * Send an INFO log message
     */
    public static void i(String TAG, String msg) {

        if (DEBUG) {
            android.util.Log.i(TAG, msg);
        }
    }
}
