/*
 * Manages the app's local SQLite database and the operations on its device-favourites table.
 * onCreate builds ten tables, and onUpgrade drops and rebuilds all of them, then asks for a fresh
 * sync when an account exists. CreateDeviceFavourite first calls isDeviceExist. On a hit, that
 * call also bumps the row's activity count and timestamp, and the row is then updated through
 * UpdateDeviceFavourite; otherwise a new row is inserted. The reads filter on the entry id or on
 * the marked flag being 1, and RemoveDeviceFavourite deletes by row id. Each method gets the
 * database from the helper, and several close it before returning.
 */
package com.dralavan.ralnolia.storage;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dralavan.ralnolia.sync.SyncHelper;
import com.dralavan.ralnolia.utils.AccountUtils;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one Context for timestamps, the account lookup and prefs. The database name and version
 * passed to the superclass decide when onCreate or onUpgrade runs.
 */
public class DeviceFavouritesDatabaseHelper extends SQLiteOpenHelper{

    private static final String TAG = "DeviceFavouritesDatabaseHelper";

    /**
     * Table names used in the SQL here. FAVOURITES holds the same string as
     * DeviceFavouritesEntry.TABLE_NAME, so the two refer to the same table in queries.
     */
    interface Tables {
        String FAVOURITES = "devicefavourites";
        String SEARCH_SUGGEST = "search_suggestion";
        String APP_INFO = "applicationinfo";
        String ANDROID_INFO = "androidinfo";
        String HARDWARE_INFO = "hardwareinfo";
        String STORAGE_INFO = "storageinfo";
        String DEVICE_FEEDBACK = "devicefeedback";
        String DEVICE_COMPARE = "devicecompare";
        String FACEBOOK_FRIENDS = "facebookfriends";
        String INSTALLED_APP = "installedapps";
    }

    /**
     * WHERE clauses with one placeholder each. The argument is a number written as text with no
     * wildcard characters, so LIKE matches rows whose column reads the same, e.g. entry id 42
     * against "42". isFavourite and MarkUnmark select by entry id, UpdateRemove by row id and
     * query_selection by the marked flag.
     */
    String isFavourite_selection = DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID
            + " LIKE ?";
    String UpdateRemove_selection = DeviceFavouritesSchema.DeviceFavouritesEntry._ID
            + " LIKE ?";
    String MarkUnmark_selection = DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID
            + " LIKE ?";
    String query_selection = DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE
            + " LIKE ?";

    /**
     * Columns that queryFavourites reads into each DeviceFavourites_Model.
     */
    String[] projection = {
            DeviceFavouritesSchema.DeviceFavouritesEntry._ID,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_DEVICE,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE
    };

    /**
     * Includes the activity count because isDeviceExist reads it from this cursor and then
     * increments it.
     */
    String[] isDeviceFavouriteprojection = {
            DeviceFavouritesSchema.DeviceFavouritesEntry._ID,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ACTIVITY_COUNT
    };

    /**
     * Small column set for queryFavouriteDeviceCount, which only counts the returned rows.
     */
    String[] favouritelistprojection = {
            DeviceFavouritesSchema.DeviceFavouritesEntry._ID,
            DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE
    };

    /**
     * Newest timestamp first, so queryFavourites lists the most recently touched entries at the
     * top.
     */
    String sortOrder = DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP + " DESC";
    /**
     * Value written to the marked column. isDeviceFavourite returns true only for 1, and the count
     * and list queries match the text "1".
     */
    private static final int FAVOURITE = 1;
    private static final int UNFAVOURITE = 0;
    /**
     * Used for the current time, the active-account lookup and prefs. onUpgrade checks it for null
     * before touching prefs.
     */
    private Context mContext;

    public DeviceFavouritesDatabaseHelper(Context context) {
        // No database work happens here. The superclass opens the file, and runs onCreate or
        // onUpgrade, on the first getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Raising this number makes every existing install run onUpgrade, which drops and rebuilds all
     * tables and loses their rows. A number lower than the installed one reaches onDowngrade
     * instead.
     */
    public static final int DATABASE_VERSION = 39;
    public static final String DATABASE_NAME = "devicefavourites.db";

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";

    /**
     * _ID is declared INTEGER PRIMARY KEY, so it is the SQLite row id that RemoveDeviceFavourite
     * deletes by. entryid is the id that the other lookups match. isDeviceExist writes count, and
     * CreateDeviceFavourite and UpdateDeviceFavourite write synced.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + Tables.FAVOURITES + " (" +
                    DeviceFavouritesSchema.DeviceFavouritesEntry._ID + " INTEGER PRIMARY KEY"+ COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID + INTEGER_TYPE + COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_DEVICE + TEXT_TYPE + COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE + INTEGER_TYPE + COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ACTIVITY_COUNT + INTEGER_TYPE + COMMA_SEP +
                    DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_SYNCED + INTEGER_TYPE + " )";

    private Gson gson= new Gson();

    /**
     * Drops only the favourites table; onUpgrade drops the other nine with separate statements.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + Tables.FAVOURITES;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file does not yet exist, and again from onUpgrade after every
        // table is dropped. Any table the upgrade drops must be created here, or it is missing
        // afterwards.
        db.execSQL(SQL_CREATE_ENTRIES);

        // Column names match the Android SearchManager suggestion column names, such as
        // suggest_text_1 and suggest_intent_data.
        db.execSQL("CREATE TABLE "+Tables.SEARCH_SUGGEST+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "suggest_intent_data INTEGER,"+
                        "suggest_intent_extra_data TEXT,"+
                        "suggest_icon_1 TEXT,"+
                        "suggest_text_2 TEXT,"+
                        "suggest_text_1 TEXT "+" )");

        // app_name, category and package_name are NOT NULL, so an insert lacking any of them
        // fails.
        db.execSQL("CREATE TABLE "+Tables.APP_INFO+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "app_name TEXT NOT NULL,"+
                        "category TEXT NOT NULL,"+
                        "install_date TEXT,"+
                        "uninstall_date INTEGER,"+
                        "app_state TEXT,"+
                        "app_status TEXT,"+
                        "app_type TEXT,"+
                        "version TEXT,"+
                        "app_external TEXT,"+
                        "app_game TEXT,"+
                        "app_installed TEXT,"+
                        "app_last_updated TEXT,"+
                        "json_object TEXT,"+
                        "package_name TEXT NOT NULL"+")");

        db.execSQL("CREATE TABLE "+Tables.ANDROID_INFO+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "build_info TEXT,"+
                        "sdk INTEGER,"+
                        "json_object TEXT,"+
                        "imei TEXT,"+
                        "line_number TEXT,"+
                        "network_country TEXT,"+
                        "operator TEXT,"+
                        "operator_name TEXT,"+
                        "network_type TEXT,"+
                        "phone_type TEXT,"+
                        "sim_operator TEXT,"+
                        "software_version TEXT,"+
                        "sim_operator_name TEXT,"+
                        "subscriber_id TEXT,"+
                        "sim_state TEXT,"+
                        "roaming TEXT,"+
                        "firmware TEXT"+")");

        db.execSQL("CREATE TABLE "+Tables.HARDWARE_INFO+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "android_id TEXT,"+
                        "bluetooth_mac TEXT,"+
                        "wifi_mac TEXT,"+
                        "brand TEXT,"+
                        "model TEXT,"+
                        "cpu_info TEXT,"+
                        "build_date TEXT,"+
                        "alt_productnames TEXT,"+
                        "display_info TEXT,"+
                        "json_object TEXT,"+
                        "chipset TEXT,"+
                        "cpu_freq TEXT,"+
                        "cpu_cores TEXT,"+
                        "device_id TEXT"+")");

        db.execSQL("CREATE TABLE "+Tables.STORAGE_INFO+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "a_internal TEXT,"+
                        "t_internal TEXT,"+
                        "p_sdcard TEXT,"+
                        "a_sdcard TEXT,"+
                        "a_ram TEXT,"+
                        "t_ram TEXT,"+
                        "json_object TEXT,"+
                        "c_apk TEXT,"+
                        "s_apk TEXT,"+
                        "c_zip TEXT,"+
                        "s_zip TEXT,"+
                        "s_music TEXT,"+
                        "c_music TEXT,"+
                        "s_video TEXT,"+
                        "c_video TEXT,"+
                        "s_other TEXT,"+
                        "c_other TEXT,"+
                        "s_picture TEXT,"+
                        "c_picture TEXT,"+
                        "s_doc TEXT,"+
                        "c_doc TEXT,"+
                        "s_theme TEXT,"+
                        "c_theme TEXT,"+
                        "my_location TEXT,"+
                        "my_location_tine TEXT,"+
                        "c_lowlight TEXT,"+
                        "s_lowlight TEXT,"+
                        "f_aperture TEXT,"+
                        "c_front TEXT,"+
                        "s_front TEXT,"+
                        "c_back TEXT,"+
                        "s_back TEXT,"+
                        "b_aperture TEXT,"+
                        "bat_level TEXT,"+
                        "bat_scale TEXT,"+
                        "i_charging TEXT,"+
                        "way_charging TEXT,"+
                        "bat_temp TEXT,"+
                        "t_sdcard TEXT"+")");

        // sync_flag defaults to 0, so a feedback row inserted without it starts unflagged.
        // devicecompare and facebookfriends have the same default.
        db.execSQL("CREATE TABLE "+Tables.DEVICE_FEEDBACK+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "bat_feedback INTEGER,"+
                        "brand_rating INTEGER,"+
                        "cam_feedback INTEGER,"+
                        "comments TEXT,"+
                        "happiness INTEGER,"+
                        "device_id TEXT,"+
                        "time_updated INTEGER,"+
                        "pros TEXT,"+
                        "cons TEXT,"+
                        "oldness INTEGER,"+
                        "sync_flag INTEGER NOT NULL DEFAULT 0" + COMMA_SEP +
                        "perf_feedback INTEGER"+")");

        db.execSQL("CREATE TABLE "+Tables.DEVICE_COMPARE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "devices TEXT,"+
                        "device_names TEXT,"+
                        "category TEXT,"+
                        "device_thumbnail TEXT,"+
                        "device_brand TEXT,"+
                        "sync_flag INTEGER NOT NULL DEFAULT 0,"+
                        "device_count INTEGER,"+
                        "time_updated INTEGER"+")");

        db.execSQL("CREATE TABLE "+ Tables.FACEBOOK_FRIENDS +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "facebook_id TEXT,"+
                        "facebook_name TEXT,"+
                        "sync_flag INTEGER NOT NULL DEFAULT 0,"+
                        "json_object TEXT,"+
                        "time_updated TEXT"+")");

        // sponsored_flag and op_status also default to 0, and package_name is the only required
        // column in this table.
        db.execSQL("CREATE TABLE "+Tables.INSTALLED_APP +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "app_name TEXT,"+
                        "install_date TEXT,"+
                        "app_status TEXT,"+
                        "sponsored_flag INTEGER NOT NULL DEFAULT 0,"+
                        "json_object TEXT,"+
                        "op_status INTEGER NOT NULL DEFAULT 0,"+
                        "package_name TEXT NOT NULL"+")");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Treats every upgrade as a full reset: no rows are migrated. A pending or running sync
        // for the active account is cancelled before the tables are dropped.
        Log.d(TAG, "onUpgrade() from "+oldVersion+" to "+newVersion);

        Account account = AccountUtils.getActiveAccount(mContext);
        if (account != null) {
            Log.i(TAG, "Cancelling any pending syncs for account");
            ContentResolver.cancelSync(account, "com.dralavan.ralnolia.provider");
        }
        // Always true here, so the resync below depends only on whether an active account exists.
        boolean dataInvalidated = true;

        // Drop all tables and recreate them
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.HARDWARE_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.ANDROID_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.APP_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.SEARCH_SUGGEST);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.STORAGE_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.DEVICE_FEEDBACK);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.DEVICE_COMPARE);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.FACEBOOK_FRIENDS);
        db.execSQL("DROP TABLE IF EXISTS "+Tables.INSTALLED_APP);
        // Recreates all ten tables, empty.
        onCreate(db);

        // Without an account, nothing is requested. With one, the search sync is flagged as
        // immediate in prefs and a manual search sync is requested to refill the data.
        if (dataInvalidated && account != null) {
            Log.i(TAG, "DB upgrade complete. Requesting resync.");
            if (mContext != null) {
                Prefs.markSearchSyncImmediate(mContext, true);
                SyncHelper.requestManualSyncSearch(account);
            }
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Defers to the default SQLiteOpenHelper handling, which refuses a downgrade by throwing
        // an exception.
        super.onDowngrade(db, oldVersion, newVersion);
    }



    /**
     * Upserts a favourite by entry id. For an existing row, isDeviceExist has already raised the
     * activity count and refreshed the timestamp; the row then gets the given device text and
     * favourite value, with synced reset to 0. A new row does not use the favourite argument: it
     * is stored as FAVOURITE with activity count 0 and synced 0. Example: entry 42 is absent, so
     * it is inserted with marked 1 and count 0. Called again with favourite 0, its count becomes 1
     * and marked becomes 0.
     */
    public void CreateDeviceFavourite(String device,int entry_id,int favourite){
        SQLiteDatabase db = getWritableDatabase();
        long newRowId;
        if(isDeviceExist(entry_id)){
            Log.i(TAG,"CreateDeviceFavourite"+entry_id+"Available in database Just update");
            newRowId=UpdateDeviceFavourite(device,entry_id,favourite);
        }else {
            // Create a new map of values, where column names are the keys
            Log.i(TAG,"CreateDeviceFavourite"+" device entry creation");
            ContentValues values = new ContentValues();
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_DEVICE, device);
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID, entry_id);
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP,TimeUtils.getCurrentTime(mContext));
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_SYNCED,0);
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ACTIVITY_COUNT,0);
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE, FAVOURITE);

            // Insert the new row, returning the primary key value of the new row
            newRowId = db.insert(
                    DeviceFavouritesSchema.DeviceFavouritesEntry.TABLE_NAME,
                    null,
                    values);
        }
            // newRowId holds either an insert's row id (-1 on failure) or an update's changed-row
            // count, so a value above 0 means success in both cases.
            Log.i(TAG, "CreateDeviceFavourite" + ((newRowId > 0) ? "Success" : "Fail"));
            db.close();

    }

    /**
     * Returns whether any row has this entry id, and is not read-only. When a row exists, it sets
     * the activity count to one more than the first matching row's value, stamps the current time,
     * and writes both to every row with that entry id. Example: a stored count of 3 becomes 4.
     */
    private boolean isDeviceExist(int entry_id){
        int entry_count=0;
        String[] selectionArgs = { String.valueOf(entry_id) };
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;
        values = new ContentValues();

        Cursor cr= db.query(
                Tables.FAVOURITES,  // The table to query
                isDeviceFavouriteprojection,             // The columns to return
                isFavourite_selection,                              // The columns for the WHERE clause
                selectionArgs,                          // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );
        // Positions the cursor so the getInt below can read the first row. On an empty cursor, the
        // count check keeps that read from happening.
        cr.moveToFirst();
        if(cr.getCount()>0) {
            entry_count=cr.getCount();
        }
        Log.i(TAG, "isDeviceExist="+((entry_count>0)? "already exist":"not exist"));
        if(entry_count>0){
            int activity_count=cr.getInt(cr.getColumnIndex(DeviceFavouritesSchema
                    .DeviceFavouritesEntry.COLUMN_NAME_ACTIVITY_COUNT));
            activity_count=activity_count+1;
            Log.i(TAG, "Activity count ="+activity_count);
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry
                    .COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
            values.put(DeviceFavouritesSchema.DeviceFavouritesEntry
                    .COLUMN_NAME_ACTIVITY_COUNT, activity_count);
            // Matches by entry id, the same key the query above used.
            db.update(Tables.FAVOURITES, values, MarkUnmark_selection,
                    selectionArgs);

            cr.close();
            return true;
        }else {
            cr.close();
            return false;
        }
    }

    /**
     * Updates every row with this entry id, refreshing the timestamp and setting synced to 0.
     * Returns the number of changed rows, 0 if none match, and closes the database before
     * returning to CreateDeviceFavourite.
     */
    private int UpdateDeviceFavourite(String device,int entry_id,int favourite){
        String[] selectionArgs = {String.valueOf(entry_id)};
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP,TimeUtils.getCurrentTime(mContext));
        values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_DEVICE, device);
        values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE, favourite);
        values.put(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_SYNCED,0);
        int count = db.update(Tables.FAVOURITES, values, MarkUnmark_selection,
                selectionArgs);
        Log.i(TAG, "UpdateDeviceFavourite"+((count>0)? "Success":"Fail")+"with value"+favourite);
        db.close();
        return count;
    }

    /**
     * Reads the marked flag of the first row with this entry id. A missing row counts as not
     * favourite, and only a stored 1 gives true.
     */
    public boolean isDeviceFavourite(int device_id){
        int favourite_value=0;
        String[] selectionArgs = { String.valueOf(device_id) };
        SQLiteDatabase db = getReadableDatabase();

        Cursor cr= db.query(
                Tables.FAVOURITES,  // The table to query
                isDeviceFavouriteprojection,             // The columns to return
                isFavourite_selection,                              // The columns for the WHERE clause
                selectionArgs,                          // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );
        cr.moveToFirst();
        if(cr.getCount()>0) {
            favourite_value=cr.getInt(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE));
        }
        cr.close();

        Log.i(TAG, "isDeviceFavourite="+((favourite_value>0)? "Favourite":"Unfavourite"));
        return (favourite_value==1);
    }

    /**
     * Counts rows whose marked flag matches "1". An empty result returns 0.
     */
    public int queryFavouriteDeviceCount(){
        int count =0;
        String[] selectionArgs = { String.valueOf(1) };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr= db.query(
                Tables.FAVOURITES,  // The table to query
                favouritelistprojection,             // The columns to return
                query_selection,                              // The columns for the WHERE clause
                selectionArgs,                          // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );
        cr.moveToFirst();
        if(cr.getCount()>0) {
            count=cr.getCount();
        }
        cr.close();
        return count;
    }

    /**
     * Builds one DeviceFavourites_Model per row marked 1, newest first. The model id is the table
     * row id, which RemoveDeviceFavourite expects, and device_id is the entry id. With no rows,
     * isAfterLast is true after moveToFirst, so the loop is skipped and an empty list is returned.
     */
    public List<DeviceFavourites_Model> queryFavourites(){
        String[] selectionArgs = { String.valueOf(1) };
        ArrayList<DeviceFavourites_Model> item= new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cr= db.query(
                Tables.FAVOURITES,  // The table to query
                projection,             // The columns to return
                query_selection,                              // The columns for the WHERE clause
                selectionArgs,                          // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                sortOrder                               // The sort order
        );
        cr.moveToFirst();
        while(!cr.isAfterLast() ) {
            Log.i(TAG,String.valueOf(cr.getCount()));

            int id= cr.getInt(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry._ID));
            DeviceFavourites_Model favourite_item= new DeviceFavourites_Model(id);
            String raw_data=cr.getString(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_DEVICE));
            favourite_item.setDevice(raw_data);
            favourite_item.setTimestamp(cr.getLong(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_TIMESTAMP)));
            favourite_item.setIs_favourite(cr.getInt(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_MARKED_FAVOURITE)));
            favourite_item.setDevice_id(cr.getInt(cr.getColumnIndex(DeviceFavouritesSchema.DeviceFavouritesEntry.COLUMN_NAME_ENTRY_ID)));
            item.add(favourite_item);
            cr.moveToNext();
        }
        cr.close();
        db.close();
        return item;
    }

    /**
     * Deletes by table row id (_ID), not by entry id, so pass the id from a
     * DeviceFavourites_Model. An unknown id deletes nothing and only logs Fail.
     */
    public void RemoveDeviceFavourite(int rowId){
        String[] selectionArgs = {String.valueOf(rowId)};
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(Tables.FAVOURITES, UpdateRemove_selection,
                selectionArgs);
        Log.i(TAG, "RemoveDeviceFavourite"+((count>0)? "Success":"Fail"));
        db.close();
    }
    // Deletes the entire database file
    public static void deleteDatabase(Context context) {
        // Static, so it can run without a helper instance. It removes all ten tables at once, and
        // a later open creates a fresh file and runs onCreate again.
        context.deleteDatabase(DATABASE_NAME);
    }

}
