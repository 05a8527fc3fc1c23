/*
 * Sets up crash reporting, a shared Volley request queue and an image loader when the process
 * starts, and keeps persona data in static fields shared across the app. The persona collections
 * are replaced whole by the setters and emptied together by clearPersonaData.
 */
package com.ralnolia.framework.data.util;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(formUri = "https://acra.example/acra/_design/acra-storage/_update/report/",
        reportType = HttpSender.Type.JSON, httpMethod = HttpSender.Method.POST)

public class App extends Application {

    private static Context mContext;
    private ImageLoader mImageloader;

    private static Map<String, List<Object>> mPersonaAdapterData = new LinkedHashMap<>();
    private static Map<String, Integer> mPersonaPositionMap = new LinkedHashMap<>();
    private static List<Object> mPersonaScores = new ArrayList<>();


    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the ACRA block, since getContext() below reads this field.
        mContext = this;
        // Any failure in crash-reporter setup or the user-id lookup is swallowed, so the network
        // setup below still runs.
        try {
            ACRA.init(this);
            ACRA.getErrorReporter().putCustomData("user_ref", CommonPrefs.getPrefsUserId(getContext()));
        }catch (Exception e){

        }

        mRequestQueue = VolleyNetworkThread.getInstance(mContext.getApplicationContext()).getRequestQueue();
        // The loader sends its requests through the same queue created above, so it must be built
        // after it.
        mImageloader = new ImageLoader(mRequestQueue, new LruBitmapCache(LruBitmapCache.getCacheSize(mContext.getApplicationContext())));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time app
        // code starts.
        MultiDex.install(this);
    }

    public static Context getContext(){
        return mContext;
    }

    public static void setPersonaAdapterData(Map<String, List<Object>> data){
        mPersonaAdapterData = data;
    }

    public static Map<String, List<Object>> getPersonaAdapterData(){
        return mPersonaAdapterData;
    }

    public static void setPersonaPositionMap(Map<String, Integer> data){
        mPersonaPositionMap = data;
    }

    public static Map<String, Integer> getPersonaPositionMap(){
        return mPersonaPositionMap;
    }

    public static void setPersonaScores(List<Object> data){
        mPersonaScores = data;
    }
    public static List<Object> getPersonaScores(){
        return mPersonaScores;
    }

    /**
     * Clears the current collections in place, so a collection a caller passed to a setter is
     * emptied too; the null checks cover setters given null.
     */
    public static void clearPersonaData(){
        if(mPersonaAdapterData!=null){
            mPersonaAdapterData.clear();
        }
        if(mPersonaPositionMap!=null) {
            mPersonaPositionMap.clear();
        }
        if(mPersonaScores!=null){
            mPersonaScores.clear();
        }
    }

    public ImageLoader getmImageloader() {
        return mImageloader;
    }


}
