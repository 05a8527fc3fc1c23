package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

    private static final String TAG = "Utils";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static void showSnackMsg(Context context, View view, String msg) {
        showSnackMsg(context, view, msg, false);
    }

    /**
     * A long message stays for Snackbar.LENGTH_LONG, any other for LENGTH_SHORT.
     */
    public static void showSnackMsg(Context context, View view, String msg, boolean isLong) {
        Snackbar snack = Snackbar.make(view, msg, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(context.getResources().getColor(R.color.snackbar_white));
        snack.show();
    }

    public static float dpToPixels(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int pixelsToDp(Context context, int pixels) {
        return (int) (pixels / context.getResources().getDisplayMetrics().density);
    }

    public static int getThemeAttributeDimensionSize(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Text longer than maxLength is cut to maxLength characters, the last of them an ellipsis.
     */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - 1) + "\u2026";
    }

    public static String getProcessorCores(int cores) {
        return DeviceUtils.getProcessorCores(cores);
    }

    /**
     * Returns the asset's text, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            try {
                return CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8));
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset " + fileName, e);
            return null;
        }
    }
}
