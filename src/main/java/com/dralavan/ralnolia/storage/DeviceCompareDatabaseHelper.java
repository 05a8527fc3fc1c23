package com.dralavan.ralnolia.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is for creating and modifying database for devices added for comparison
 */
public class DeviceCompareDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file; changing it opens a new, empty file and leaves the old rows
     * unread.
     */
    public static final String DATABASE_NAME = "devicecompare.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * every saved device.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TAG = DeviceCompareDatabaseHelper.class.getSimpleName();

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * entryid has no UNIQUE constraint, so there is one row per device only because AddtoCompare
     * checks isDeviceExist before inserting. _ID is the SQLite row id and is the key
     * RemoveDeviceAddedForCompare deletes by.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME + " (" +
                    DeviceCompareSchema.DeviceCompareEntry._ID + " INTEGER PRIMARY KEY," +
                    DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID + INTEGER_TYPE + COMMA_SEP +
                    DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_DEVICE + TEXT_TYPE + COMMA_SEP +
                    DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME;

    /**
     * Inserts always write MARK_COMPARE, and the count and list queries filter on it. A row
     * holding any other value stays in the table but is hidden from both.
     */
    private static final int MARK_COMPARE = 1;
    private static final int UNMARK_COMPARE = 0;

    /**
     * The id is bound as text. With no % or _ in it, LIKE matches only the whole value, so 42
     * matches 42 but not 420.
     */
    String isaddedForCompare_selection = DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID + " LIKE ?";

    /**
     * Matches the _ID row id, not the device id. Callers must pass the id taken from the list
     * query.
     */
    String UpdateRemove_selection = DeviceCompareSchema.DeviceCompareEntry._ID + " LIKE ?";

    /**
     * Same exact-match rule as the entry id check; every row with this entry id is updated.
     */
    String MarkUnmark_selection = DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID + " LIKE ?";


    /**
     * Bound to String.valueOf(MARK_COMPARE), which is "1", so only rows flagged 1 match.
     */
    String query_selection = DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE+ " LIKE ?";

//This projection is for query
    String[] projection = {
            DeviceCompareSchema.DeviceCompareEntry._ID,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_DEVICE,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE
    };

    /**
     * Must include the marked column, because isDeviceAlreadyAddedforCompare reads it by name and
     * getColumnIndex gives -1 for a column not in the projection.
     */
    String[] isDeviceMarkedForCompareprojection = {
            DeviceCompareSchema.DeviceCompareEntry._ID,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE
    };

    /**
     * Only the row count of this query is used; the column values are never read.
     */
    String[] Comparelistprojection = {
            DeviceCompareSchema.DeviceCompareEntry._ID,
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE
    };

    /**
     * Both insert and update write the current time, so re-adding a device moves it to the top of
     * the list.
     */
    String sortOrder =
            DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * Needed only for TimeUtils.getCurrentTime.
     */
    private Context mContext;
    private Gson gson = new Gson();

    public DeviceCompareDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is no migration: a version change loses all stored rows.
        db.execSQL(SQL_DELETE_ENTRIES);

        // Create new table
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base implementation throws on downgrade, so opening a file with a higher version
        // fails instead of being wiped.
        super.onDowngrade(db, oldVersion, newVersion);
    }



    /**
     * Inserts a marked row for a new device_id, or updates device text, timestamp and flag for an
     * existing one. value applies only to the update; a new device is always inserted with
     * MARK_COMPARE, even when value is 0.
     */
    public void AddtoCompare(String device,int device_id,int value)
    {

        SQLiteDatabase db = getWritableDatabase();
        // Holds the new row id from insert (-1 on failure) or the affected row count from update
        // (0 if nothing matched), so > 0 means success in both cases.
        long newRowId;
       //Check if the device is exist in database
        if (isDeviceExist(device_id))
        {
            Log.i(TAG, "AddtoCompare" + device_id +"Available in database Just update");
            //Available in database Just update
            newRowId = UpdateDeviceForCompare(device,device_id,value);//update and return affected rows
        }
        //New Entry For device
        else
        {
            Log.i(TAG, "AddtoCompare device entry creation");
            ContentValues values = new ContentValues();
            //Insert the device to into the device compare database
            values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_DEVICE, device);
            values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID, device_id);
            values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
            values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE,MARK_COMPARE);
            // Insert the new row, returning the primary key value of the new row
            newRowId = db.insert(DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME, null, values);
        }
        Log.i(TAG, "AddtoCompare" + ((newRowId > 0) ? "Success" : "Fail"));

        db.close();
    }

    /**
     * This function check if the selected device exist in database
     * @param device_id of the selected device
     * @return true if the device present in database ,false if not
     */
    private boolean isDeviceExist(int device_id)
    {
        int id = 0;
        // Which row to check, based on the entry id
        String[] selectionArgs = { String.valueOf(device_id) };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.query(
                DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,  // The table to query
                isDeviceMarkedForCompareprojection,      // The columns to return
                isaddedForCompare_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                null                               // The sort order
        );
        cr.moveToFirst();

        // Any row with this entry id counts, whether flagged 1 or 0, so an unmarked device is
        // updated rather than inserted a second time.
        if(cr.getCount() > 0)
        {
            id = cr.getCount();
        }

        cr.close();

        Log.i(TAG,"isDeviceExist=" + (id > 0 ? "already exist" :"not exist"));
        return id > 0;
    }

    /**
     * If the selected device already present in database update it for comparison
     * @param device
     * @param device_id
     * @param value
     * @return affected_rows length should be 1
     */
    private int UpdateDeviceForCompare(String device,int device_id,int value)
    {
        // Which row to update, based on the entry id
        String[] selectionArgs = { String.valueOf(device_id) };

        SQLiteDatabase db = getWritableDatabase();
        // entryid and _ID are left alone, so the row keeps the id the list handed out. Only a
        // value of 1 makes it visible to the count and list queries again.
        ContentValues values = new ContentValues();
        values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
        values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_DEVICE, device);
        values.put(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE,value);


        int affected_rows = db.update(
                DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,
                values,
                MarkUnmark_selection,
                selectionArgs);
        Log.i(TAG, "UpdateDeviceForCompare" + ((affected_rows > 0) ? "Success" :"Fail")+ "with value" + value);
        db.close();
        return affected_rows;
    }

    /**
     * This is for checking if the device is already marked for comparison
     * @param device_id of the query device
     * @return true if yes false if not
     */
    public boolean isDeviceAlreadyAddedforCompare(int device_id)
    {
        // Stays 0 when no row matches, so an unknown device reads as not added.
        int flag_value = 0;
        // Which row to check, based on the entry id
        String[] selectionArgs = { String.valueOf(device_id) };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.query(
                DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,  // The table to query
                isDeviceMarkedForCompareprojection,      // The columns to return
                isaddedForCompare_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                null                               // The sort order
        );
        cr.moveToFirst();
        // If several rows share the entry id, only the first row's flag is read.
        if(cr.getCount() > 0)
        {
            flag_value = cr.getInt(
                    cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE));
        }
        cr.close();
        Log.i(TAG,"isDeviceAlreadyAddedforCompare=" + (flag_value > 0 ? "Marked for compare" : "Not marked"));
        // Only a stored flag of exactly 1 counts as added.
        return flag_value == 1;
    }

    /**
     * Query database to return device have marked for comparison count
     * @return Selected devices count
     */
    public int queryCompareDevicesCount()
    {
        // Stays 0 when nothing is marked.
        int count = 0;
        // Which rows to check, based on the marked flag
        String[] selectionArgs = { String.valueOf(MARK_COMPARE) };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.query(
                DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,  // The table to query
                Comparelistprojection,      // The columns to return
                query_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                null                               // The sort order
        );
        cr.moveToFirst();

        if(cr.getCount() > 0)
        {
            count = cr.getCount();
        }
        cr.close();
        return count;
    }

    /**
     * This method return list of devices marked for comparison from the database
     * @return list of device marked for comparison
     */
    public List<DeviceCompare_Model> queryDevicesInCompareList()
    {
        // Which rows to check, based on the marked flag
        String[] selectionArgs = { String.valueOf(MARK_COMPARE) };

        // Returned empty when no row is marked.
        List<DeviceCompare_Model>  item = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.query(
                DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,  // The table to query
                projection,      // The columns to return
                query_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                sortOrder                               // The sort order
        );
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cr.moveToFirst();
        while (!cr.isAfterLast())
        {
            Log.i(TAG, String.valueOf(cr.getCount()));
            int id = cr.getInt(cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry._ID));
            // The model id is the _ID row id, the key RemoveDeviceAddedForCompare expects. The
            // device id is stored separately through setDevice_id.
            DeviceCompare_Model Compare_item = new DeviceCompare_Model(id);
            String raw_data = cr.getString(cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_DEVICE));
            Compare_item.setDevice(raw_data);
            Compare_item.setTimestamp(cr.getLong(cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_TIMESTAMP)));
            Compare_item.setIs_marked_compare_flag(cr.getInt(cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_MARKED_COMPARE)));
            Compare_item.setDevice_id(cr.getInt(cr.getColumnIndex(DeviceCompareSchema.DeviceCompareEntry.COLUMN_NAME_ENTRY_ID)));
            item.add(Compare_item);//adding to list
            cr.moveToNext();//Move cursor to Next
        }
        cr.close();

        db.close();

        return item;
    }
    /**
     * The device removed from the list
     * @param rowId
     */
    public void RemoveDeviceAddedForCompare(int rowId)
    {
        // Which row to delete, based on the row id
        String[] selectionArgs = { String.valueOf(rowId) };

        // Deletes the row outright rather than setting the flag to 0. A later AddtoCompare for the
        // same device inserts a fresh row with a new _ID.
        SQLiteDatabase db = getWritableDatabase();

        int affected_rows = db.delete(DeviceCompareSchema.DeviceCompareEntry.TABLE_NAME,
                UpdateRemove_selection,
                selectionArgs);

        // Zero affected rows means no row had that _ID.
        Log.i(TAG, "RemoveDeviceAddedForCompare" + ((affected_rows > 0) ? "Success" :"Fail"));

        db.close();
    }

}
