/*
 * Uploads device feedback entries that are still marked unsynced and reports whether the whole
 * pass went through. sync() queries rows with sync_flag 0 and copies each column into a
 * DeviceFeedback_Model. CreateFeedbackEntry builds the request from it, and addDeviceInfo posts it
 * as "deviceFeedback". Ids the server accepted are flagged sync_flag 1 after the cursor closes,
 * even when a later post failed, and the return value is false as soon as any post throws.
 */
package com.dralavan.ralnolia.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceFeedback_Model;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackSyncHelper {

    private static final String TAG = "FeedbackSyncHelper";
    Context mContext;
    String MarkUnmark_selection = "_id LIKE ?";
    /**
     * Static field, so constructing another helper replaces the client for every existing
     * instance.
     */
    private static RalnoliaServer server = null;

    FeedbackSyncHelper(Context context){
        this.mContext = context;
        server = RalnoliaServerFactory.getServer("https://api.sync-server.example",Prefs.getPrefUserToken(mContext),null);
    }

    public boolean sync(){
        ContentResolver cr = mContext.getContentResolver();
        Uri newFeedbackUri = DatabaseContract.DeviceFeedback.CONTENT_URI;

        Cursor c = cr.query(newFeedbackUri,
                null,
                "sync_flag = 0",
                null,
                null);

        Log.d(TAG,"Number of unsynced feedback items: " + c.getCount());

        List<Integer> feedbackItems = new ArrayList<>();
        // Stays true when there are no unsynced rows, so an empty table counts as a successful
        // sync.
        boolean success = true;

        while(c.moveToNext()){

            int id_index = c.getColumnIndex("_id");
            int feedback_id = c.getInt(id_index);

            DeviceFeedback_Model item = new DeviceFeedback_Model(feedback_id);
            item.setBattery_feedback(c.getInt(c.getColumnIndex("bat_feedback")));
            item.setCamera_feedback(c.getInt(c.getColumnIndex("cam_feedback")));
            item.setPerformance_feedback(c.getInt(c.getColumnIndex("perf_feedback")));
            item.setDevice_id(c.getString(c.getColumnIndex("device_id")));
            item.setLastupdated(c.getLong(c.getColumnIndex("time_updated")));
            item.setBrand_rating(c.getInt(c.getColumnIndex("brand_rating")));
            item.setOverall_happiness(c.getInt(c.getColumnIndex("happiness")));
            item.setComment(c.getString(c.getColumnIndex("comments")));
            item.setPros(c.getString(c.getColumnIndex("pros")));
            item.setCons(c.getString(c.getColumnIndex("cons")));
            // The oldness column is stored through setPurchase_date and later sent as month_old.
            item.setPurchase_date(c.getInt(c.getColumnIndex("oldness")));

            Map<String, Object> server_map = CreateFeedbackEntry(item);
            String response;
            try {
                response = server.addDeviceInfo("deviceFeedback",server_map);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure stops the loop, so false means at least one row, and every row after
                // it, is left for a later sync.
                success = false;
                break;
            } catch (WSError wsError) {
                wsError.printStackTrace();
                success = false;
                break;
            }
            Log.d(TAG,"response " + response);

            feedbackItems.add(feedback_id);

        }
        c.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_flag",1);
        // Runs after the cursor is closed, and each accepted id gets its own item URI update.
        for(Integer feedbackId : feedbackItems){
            cr.update(DatabaseContract.DeviceFeedback.buildFeedbackInfoUri(String.valueOf(feedbackId)),contentValues,null,null);
        }

        return success;
    }

    /**
     * Builds the feedback payload, taking the brand name from preferences rather than from the
     * row. Each free-text field that is null or empty is sent as "NA", so the server always
     * receives a value for comments, pros and cons.
     */
    private Map<String,Object> CreateFeedbackEntry(DeviceFeedback_Model item){
        Map<String,Object> inner_map = new HashMap<>();

        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id",item.getDevice_id());
        inner_map.put("brand_name",Prefs.getManufacturer(mContext));
        inner_map.put("brand_rating",item.getBrand_rating());
        inner_map.put("happiness",item.getOverall_happiness());
        inner_map.put("battery_feedback",item.getBattery_feedback());
        inner_map.put("camera_feedback",item.getCamera_feedback());
        inner_map.put("performance_feedback",item.getPerformance_feedback());
        if ( TextUtils.isEmpty(item.getComment())){
            inner_map.put("comments","NA");
        } else {
            inner_map.put("comments", item.getComment());
        }
        if ( TextUtils.isEmpty(item.getPros())){
            inner_map.put("pros","NA");
        } else {
            inner_map.put("pros", item.getPros());
        }
        if ( TextUtils.isEmpty(item.getCons())){
            inner_map.put("cons","NA");
        } else {
            inner_map.put("cons", item.getCons());
        }
        inner_map.put("month_old", item.getPurchase_date());
        // time_updated is read as epoch milliseconds and sent as the short date string TimeUtils
        // produces, not as the raw number.
        Date date = new Date(item.getLastupdated());
        String feedback_date = TimeUtils.formatShortDate(mContext,date);
        inner_map.put("last_updated",feedback_date);

        return inner_map;
    }
}
