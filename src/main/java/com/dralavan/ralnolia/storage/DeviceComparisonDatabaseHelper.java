package com.dralavan.ralnolia.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dralavan.ralnolia.models.ComparisonListItem;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is for interfacing with database storage for devices with activity.
 */

public class DeviceComparisonDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A separate file from devicecompare.db; the two helpers share no table or rows.
     */
    public static final String DATABASE_NAME = "devicecomparison.db";
    /**
     * Raising this number makes onUpgrade drop the table, losing counts and sync flags.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TAG = DeviceComparisonDatabaseHelper.class.getSimpleName();

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * entryid is not unique. One row per device depends on CreateDeviceCompareList checking
     * isDeviceExist first.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME + " (" +
                    DeviceComparisonSchema.DeviceComparisonEntry._ID + " INTEGER PRIMARY KEY," +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID + INTEGER_TYPE + COMMA_SEP +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_DEVICE + TEXT_TYPE + COMMA_SEP +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE + INTEGER_TYPE + COMMA_SEP +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ACTIVITY_COUNT + INTEGER_TYPE + COMMA_SEP +
                    DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_SYNCED + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME;


    /**
     * The id is bound as text; with no % or _ it matches only the whole value, so 7 does not match
     * 70.
     */
    String isComparison_selection = DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID + " LIKE ?";

    String MarkUnmark_selection = DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID + " LIKE ?";


    /**
     * Bound to "1" in queryCompareList, so rows updated with value 0 drop out of the list but keep
     * their count.
     */
    String query_selection = DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE+ " LIKE ?";

    /**
     * An array specifying which columns to return for the list query.
     */
    String[] projection = {
            DeviceComparisonSchema.DeviceComparisonEntry._ID,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_DEVICE,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE
    };

    /**
     * Must include the count column, because isDeviceExist reads it by name from this cursor.
     */
    String[] isDeviceComparisonProjection = {
            DeviceComparisonSchema.DeviceComparisonEntry._ID,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE,
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ACTIVITY_COUNT
    };

    /**
     * Most recently updated entries come first
     */
    String sortOrder =
            DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * Needed only for TimeUtils.getCurrentTime.
     */
    private Context mContext;
    private Gson gson = new Gson();

    /**
     * This is the constructor for DeviceComparisonDatabaseHelper
     * @param context
     */
    public DeviceComparisonDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * This is called when the database is first created.
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * This is called when the database needs to be upgraded to a newer version.
     * It deletes old database and create new one
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is no migration: a version change loses all stored rows.
        db.execSQL(SQL_DELETE_ENTRIES);

        // Create new table
        onCreate(db);
    }

    /**
     * This is called anytime the database has to be downgraded
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base implementation throws on downgrade, so opening a newer file fails rather than
        // being wiped.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * A new device is inserted with count 0, flag 1 and synced 0, and value is ignored. For an
     * existing device, isDeviceExist first bumps the count, then the update writes value and
     * clears synced. Example: three calls for one device leave count at 2.
     */
    public void CreateDeviceCompareList(String device,int device_id,int value)
    {

        SQLiteDatabase db = getWritableDatabase();
        // Holds the insert row id (-1 on failure) or the update's affected row count (0 if none),
        // so > 0 means success either way.
        long newRowId;
        //Check if the device is exist in database
        if (isDeviceExist(device_id))
        {
            Log.i(TAG, "CreateDeviceCompareList" + device_id +"Available in database Just update");
            //Available in database Just update
            newRowId = UpdateDeviceCompareList(device,device_id,value);//update and return affected rows
        }
        //New Entry For device or entry not exist
        else
        {
            Log.i(TAG, "CreateDeviceCompareList device entry creation");
            ContentValues values = new ContentValues();
            //Insert the device to into the device compare database
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_DEVICE, device);
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID, device_id);
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_SYNCED,0);//zero is not synced -- 1 is synced
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ACTIVITY_COUNT,0);//Initially activity count is zero
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE,1);//Initially marked flag is 1 -- 0 is remove or un marked
            // Insert the new row, returning the primary key value of the new row
            newRowId = db.insert(DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME, null, values);
        }
        Log.i(TAG, "CreateDeviceCompareList" + ((newRowId > 0) ? "Success" : "Fail"));

        db.close();
    }

    /**
     * This function check if the selected device exist in database
     * and, if so, increments its activity count and refreshes its timestamp
     * @param device_id of the selected device
     * @return true if the device present in database ,false if not
     */
    private boolean isDeviceExist(int device_id)
    {
        int id = 0;
        boolean return_value = false;

        // Which row to check, based on the entry id
        String[] selectionArgs = { String.valueOf(device_id) };
        // Writable because this check also updates the row it finds.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        Cursor cr = db.query(
                DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME,  // The table to query
                isDeviceComparisonProjection,      // The columns to return
                isComparison_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                null                               // The sort order
        );
        // Positions on the first match so the count read below comes from it. With duplicate entry
        // ids, that one value is written to every matching row.
        cr.moveToFirst();

        if(cr.getCount() > 0)
        {
            id = cr.getCount();
        }

        Log.i(TAG,"isDeviceExist=" + (id > 0 ? "already exist" :"not exist"));
        if (id > 0)
        {
            // device is in table
            int activity_count = cr.getInt(cr.getColumnIndex(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ACTIVITY_COUNT));
            // Example: a stored count of 4 is written back as 5.
            activity_count = activity_count + 1;
            Log.i(TAG, "Activity count =" + activity_count);
            // set activity count and current time stamp
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
            values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ACTIVITY_COUNT,activity_count);

            // Uses the same entry id selection as UpdateDeviceCompareList, so both writes hit the
            // same rows and the timestamp is set twice.
            db.update(
                    DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME,
                    values,
                    MarkUnmark_selection,
                    selectionArgs);

            cr.close();
            return_value = true;
        }
        else
        {
            cr.close();
            return_value = false;
        }
        return return_value;
    }

    /**
     * If the selected device already present in database update it for comparison
     * @param device
     * @param device_id
     * @param value
     * @return affected_rows length should be 1
     */
    private int UpdateDeviceCompareList(String device,int device_id,int value)
    {
        // Which row to update, based on the entry id
        String[] selectionArgs = { String.valueOf(device_id) };

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
        values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_DEVICE, device);
        values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_MARKED_COMPARE,value);
        // Every update clears synced, so a changed row reads as not synced. The count is left as
        // isDeviceExist set it.
        values.put(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_SYNCED,0);


        int affected_rows = db.update(
                DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME,
                values,
                MarkUnmark_selection,
                selectionArgs);
        Log.i(TAG, "UpdateDeviceCompareList" + ((affected_rows > 0) ? "Success" :"Fail")+ "with value" + value);
        db.close();
        return affected_rows;
    }

    /**
     * This method return list of devices exist in comparison from the database
     * @return ComparisonListItem
     */
    public List<ComparisonListItem> queryCompareList()
    {
        // Which rows to check, based on the marked flag
        String[] selectionArgs = { String.valueOf(1) };

        List<ComparisonListItem>  item = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cr = db.query(
                DeviceComparisonSchema.DeviceComparisonEntry.TABLE_NAME,  // The table to query
                projection,      // The columns to return
                query_selection,                          // The columns for the WHERE clause
                selectionArgs,                       // The values for the WHERE clause
                null,                               // don't group the rows
                null,                             // don't filter by row groups
                sortOrder                               // The sort order
        );
        // On an empty cursor the loop body never runs and an empty list is returned.
        cr.moveToFirst();
        while (!cr.isAfterLast())
        {
            Log.i(TAG, String.valueOf(cr.getCount()));
            int id = cr.getInt(cr.getColumnIndex(DeviceComparisonSchema.DeviceComparisonEntry._ID));
            // The item id is the _ID row id, not the device id. Count, flag and synced are not
            // copied into the item.
            ComparisonListItem compare_list_item = new ComparisonListItem(id);
            String raw_data = cr.getString(cr.getColumnIndex(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_DEVICE));
            compare_list_item.setDevice(raw_data);
            compare_list_item.setTimestamp(cr.getLong(cr.getColumnIndex(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_TIMESTAMP)));
            compare_list_item.setDevice_id(cr.getInt(cr.getColumnIndex(DeviceComparisonSchema.DeviceComparisonEntry.COLUMN_NAME_ENTRY_ID)));
            item.add(compare_list_item);//adding to list
            cr.moveToNext();//Move cursor to Next
        }
        cr.close();

        db.close();

        return item;
    }

}
