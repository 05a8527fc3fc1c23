/*
 * Uploads locally stored device comparisons that are still marked unsynced to the sync server, one
 * row at a time. sync() reads rows with sync_flag 0 through the content resolver and turns each
 * into a DeviceCompare. CreateEntry flattens that item into a request map, which is posted with
 * addCompares. Ids of rows the server accepted are collected and flagged as synced only after the
 * cursor is closed, so a failing upload leaves that row and all later rows for the next run.
 */
package com.dralavan.ralnolia.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceCompare;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareSyncHelper {

    private static final String TAG = "CompareSyncHelper";
    Context mContext;
    /**
     * Static, so each constructor call replaces the server client seen by every instance of this
     * class.
     */
    private static RalnoliaServer server = null;

    CompareSyncHelper(Context context){
        this.mContext = context;
        server = RalnoliaServerFactory.getServer("https://api.sync-server.example",Prefs.getPrefUserToken(mContext),null);
    }

    public void sync(){
        ContentResolver cr = mContext.getContentResolver();
        Uri newDeviceCompareUri = DatabaseContract.DeviceCompare.CONTENT_URI;

        Cursor c = cr.query(newDeviceCompareUri,
                null,
                "sync_flag = 0",
                null,
                null);

        Log.d(TAG,"Number of unsynced Compare items: " + c.getCount());

        List<Integer> compareItems = new ArrayList<>();

        while(c.moveToNext()){

            int id_index = c.getColumnIndex("_id");
            int compare_id = c.getInt(id_index);

            int count_index = c.getColumnIndex("device_count");
            int count = c.getInt(count_index);

            DeviceCompare compareitem = new DeviceCompare(compare_id);
            compareitem.setDevices(c.getString(c.getColumnIndex("devices")));
            compareitem.setCategory(c.getString(c.getColumnIndex("category")));
            compareitem.setDevice_compare_count(c.getInt(c.getColumnIndex("device_count")));
            compareitem.setDevice_models(c.getString(c.getColumnIndex("device_names")));
            compareitem.setTimestamp(c.getLong(c.getColumnIndex("time_updated")));

            Map<String, Object> server_map = CreateEntry(compareitem);
            String response;
            try {
                response = server.addCompares(server_map);
            } catch (Exception e) {
                e.printStackTrace();
                // Stopping at the first failure keeps the remaining rows unsynced, while rows
                // already posted in this pass are still flagged below.
                break;
            } catch (WSError wsError) {
                wsError.printStackTrace();
                break;
            }
            Log.d(TAG,"response " + response);

            compareItems.add(compare_id);

        }
        c.close();

        // The same ContentValues is applied to each accepted row through its own item URI, setting
        // sync_flag to 1 so the next query skips it.
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_flag",1);
        for(Integer compareId : compareItems){
            cr.update(DatabaseContract.DeviceCompare.buildCompareUri(String.valueOf(compareId)),contentValues,null,null);
        }
    }

    /**
     * Builds the map for addCompares from the item plus the current user id. The slash-separated
     * device and model strings are sent whole under id_set and model_set, and the item's timestamp
     * is not included.
     */
    private Map<String,Object> CreateEntry(DeviceCompare item){

        Map<String,Object> inner_map = new HashMap<>();
        String[] idArray;
        String[] modeArray;

        inner_map.put("user_ref", Prefs.getUserId(mContext));
        idArray = item.getDevices().split("/");
        modeArray = item.getDevice_models().split("/");
        inner_map.put("id_set", item.getDevices());
        inner_map.put("model_set", item.getDevice_models());
        inner_map.put("category",item.getCategory());
        inner_map.put("compare_count",item.getDevice_compare_count());

        return inner_map;
    }
}
