/*
 * Pushes favourite marks that the local store has not yet synced to the server. sync() queries
 * rows with synced 0 and loads each into a DeviceFavourites_Model, which CreateFavouriteEntry
 * converts and addFavourites posts. Accepted ids are gathered during the loop and written back
 * with synced 1 only after the cursor is closed. The first failed post ends the loop, so that row
 * and the rest are retried on a later run.
 */
package com.dralavan.ralnolia.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceFavourites_Model;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteSyncHelper {

    private static final String TAG = "FavouriteSyncHelper";
    Context mContext;
    String MarkUnmark_selection = "_id LIKE ?";
    /**
     * Static, so every constructor call swaps in a new client shared by all instances.
     */
    private static RalnoliaServer server = null;

    FavouriteSyncHelper(Context context){
        this.mContext = context;
        server = RalnoliaServerFactory.getServer("https://api.sync-server.example",Prefs.getPrefUserToken(mContext),null);
    }

    public void sync(){
        ContentResolver cr = mContext.getContentResolver();
        Uri newFavouritesUri = DatabaseContract.Favourites.CONTENT_URI;

        Cursor c = cr.query(newFavouritesUri,
                null,
                "synced = 0",
                null,
                null);

        Log.d(TAG,"Number of unsynced Favourite items: " + c.getCount());

        List<Integer> favourites = new ArrayList<>();

        while(c.moveToNext()){

            int id_index = c.getColumnIndex("_id");
            int favourite_id = c.getInt(id_index);

            DeviceFavourites_Model favourite_item = new DeviceFavourites_Model(favourite_id);
            favourite_item.setDevice(c.getString(c.getColumnIndex("device")));
            favourite_item.setDevice_id(c.getInt(c.getColumnIndex("entryid")));
            // marked is stored as an int, and CreateFavouriteEntry later treats any value above
            // zero as a favourite.
            favourite_item.setIs_favourite(c.getInt(c.getColumnIndex("marked")));
            favourite_item.setFavourite_count(c.getInt(c.getColumnIndex("count")));
            favourite_item.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));

            Map<String, Object> server_map = CreateFavouriteEntry(favourite_item);
            String response;
            try {
                response = server.addFavourites(server_map);
            } catch (Exception e) {
                e.printStackTrace();
                // Ending here rather than continuing means nothing after a failed row, in query
                // order, is posted in this pass.
                break;
            } catch (WSError wsError) {
                wsError.printStackTrace();
                break;
            }
            Log.d(TAG,"response " + response);

            favourites.add(favourite_id);

        }
        c.close();

        ContentValues contentValues = new ContentValues();
        // Clears the pending state row by row through each row's own URI; rows not in the list
        // keep synced 0.
        contentValues.put("synced",1);
        for(Integer favouriteId : favourites){
            cr.update(DatabaseContract.Favourites.buildFavouriteUri(String.valueOf(favouriteId)),contentValues,null,null);
        }
    }

    /**
     * Only the user id, entryid, count and mark go to the server. The mark becomes the string
     * "True" or "False", so marked 1 gives "True" and 0 gives "False".
     */
    private Map<String,Object> CreateFavouriteEntry(DeviceFavourites_Model item){
        Map<String,Object> inner_map = new HashMap<>();

        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id",item.getDevice_id());
        inner_map.put("favourite_count",item.getFavourite_count());
        inner_map.put("favourite_mark", item.getIs_favourite()>0 ? "True":"False");

        return inner_map;
    }

    private Map<String,Object> UpdateFavouriteEntry(DeviceFavourites_Model item){
        Map<String,Object> inner_map = new HashMap<>();

        return inner_map;
    }
}
