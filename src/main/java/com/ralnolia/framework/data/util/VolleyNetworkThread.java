package com.ralnolia.framework.data.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, built on the application context.
 */
public class VolleyNetworkThread {
    private static VolleyNetworkThread mInstance;
    private RequestQueue mRequestQueue;

    private VolleyNetworkThread(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyNetworkThread getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyNetworkThread(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
