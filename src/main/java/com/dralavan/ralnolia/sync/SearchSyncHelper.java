/*
 * Refreshes the local search-suggestion table from the server's device list. sync() fetches
 * devices when the last successful refresh is more than 18 hours old or the immediate-sync flag is
 * set. It then rebuilds the table by deleting all rows and inserting one SearchManager suggestion
 * row per device. The stored device count and success time are updated only after a rebuild, so
 * failed or skipped fetches are retried on the next call.
 */
package com.dralavan.ralnolia.sync;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;

import java.io.IOException;

public class SearchSyncHelper {

    private static final String TAG = "SearchSyncHelper";
    Context mContext;
    /**
     * Kept between calls on the same instance, so a later sync() that skips the fetch can still
     * rebuild from the last downloaded list.
     */
    Device[] device;
    private int MAX_SEARCH_LIMIT = 300;
    private static RalnoliaServer server = null;

    SearchSyncHelper(Context context){
        this.mContext = context;
        server = RalnoliaServerFactory.getServer("https://api.sync-server.example",Prefs.getPrefUserToken(mContext),null);
    }

    public void sync(){
        ContentResolver cr = mContext.getContentResolver();
        Uri newSearchUri = DatabaseContract.SearchSuggest.CONTENT_URI;
        ContentValues values = new ContentValues();

        /* Invalidate search cache data every 18 hours */
        long lastAttemptTime = PrefUtils.getLastSearchSyncSucceededTime(mContext);
        long now = TimeUtils.getCurrentTime(mContext);

        // Example: a refresh that succeeded 17 hours ago skips the fetch unless the flag is set,
        // while at 19 hours it fetches.
        if(now - lastAttemptTime > 18 * DateUtils.HOUR_IN_MILLIS || Prefs.getSearchSyncDataStatus(mContext)){
            try {
                device = server.getSearchSuggestionsDevices(null,null);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning here leaves the flag and the success time untouched, so the fetch is
                // attempted again next time.
                return;
            }
            // set the dirty bit back to false
            if(Prefs.getSearchSyncDataStatus(mContext)){
                Prefs.markSearchSyncImmediate(mContext,false);
            }
        }

        if(device != null && device.length > 0){
            // A fetched list smaller than the last stored count is ignored. With 250 stored, 240
            // devices skip the rebuild while 250 or 260 replace the table, and a stored count of 0
            // always allows it.
            if(Prefs.getDeviceCountSearch(mContext) != 0 && (device.length) < Prefs.getDeviceCountSearch(mContext)){
                Log.i(TAG,"No need to update the search database");
                return;
            } else {
                cr.delete(newSearchUri, null,null);
            }

            // values is reused for every row, which works because each pass sets or nulls all five
            // suggestion columns before inserting.
            for(int i=0;i < device.length;i++){

                if(device[i].getGeneral() != null) {
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, device[i].getGeneral().getBrandName() + " " + device[i].getDeviceName());
                    values.put(SearchManager.SUGGEST_COLUMN_ICON_1,device[i].getGeneral().getDeviceImageUrl());
                } else {
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, device[i].getDeviceName());
                    values.putNull(SearchManager.SUGGEST_COLUMN_ICON_1);
                }
                // Price text prefers the best-seller price, then the expected price, and falls
                // back to " NA" when neither object is present. An empty price string gives a
                // blank or " Expected " instead.
                if(device[i].getGeneral() != null && device[i].getGeneral().getBestSeller() != null) {
                    if(!TextUtils.isEmpty(device[i].getGeneral().getBestSeller().getPrice())) {
                        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, " " + mContext.getString(R.string.Rs) + device[i].getGeneral().getBestSeller().getPrice());
                    } else {
                        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, "  ");
                    }
                } else if(device[i].getGeneral() != null && device[i].getGeneral().getExpectedPrice() != null){
                    if(!TextUtils.isEmpty(device[i].getGeneral().getExpectedPrice())) {
                        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, " " + mContext.getString(R.string.Rs) + device[i].getGeneral().getExpectedPrice());
                    } else {
                        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, " Expected ");
                    }

                } else {
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, " NA");
                }
                values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, device[i].getId());
                values.put(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,"device");
                Uri uri = cr.insert(newSearchUri, values);
                Log.d(TAG,(uri == null) ? "Search item not saved" : uri.toString());
            }

            Prefs.setDeviceCountSearch(mContext,device.length);
            PrefUtils.markSearchSyncSucceededNow(mContext);
        }
    }
}
