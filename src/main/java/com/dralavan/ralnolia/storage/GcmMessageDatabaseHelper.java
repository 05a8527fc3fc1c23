/*
 * Keeps received push messages in a single-table SQLite file and turns them back into typed
 * objects. InsertMessage stores the action, the raw data string, the current time and a read mark
 * of 0. RemoveMessage and upDateMessage each address one row by _ID, and queryUnreadMessageCount
 * counts rows whose mark is still 0. queryMessages reads every row newest first and parses its
 * data with Gson into the model class registered for the lower-cased action, dropping rows it
 * cannot parse. The write methods and queryMessages each open the database and close it before
 * returning.
 */
package com.dralavan.ralnolia.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.notifications.model.AnnouncementModel;
import com.dralavan.ralnolia.notifications.model.AppUpdateModel;
import com.dralavan.ralnolia.notifications.model.BaseModel;
import com.dralavan.ralnolia.notifications.model.ChatModel;
import com.dralavan.ralnolia.notifications.model.NotificationModel;
import com.dralavan.ralnolia.notifications.model.OfferModel;
import com.dralavan.ralnolia.notifications.model.RecommendationModel;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcmMessageDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "GcmMessageDatabaseHelper";
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "gcmreader.db";
    /**
     * Keys are lower-case actions. Each value is used only for its runtime class, which tells Gson
     * what type to build. The map is unmodifiable, so supporting a new action means adding an
     * entry here.
     */
    private static final Map<String, BaseModel> MODEL_RECEIVERS;
    static {
        Map<String, BaseModel> receivers = new HashMap<String, BaseModel>();
        receivers.put("announcement", new AnnouncementModel());
        receivers.put("recommendation", new RecommendationModel());
        receivers.put("notification", new NotificationModel());
        receivers.put("chat", new ChatModel());
        receivers.put("appupdate", new AppUpdateModel());
        receivers.put("offers", new OfferModel());
        MODEL_RECEIVERS = Collections.unmodifiableMap(receivers);
    }


    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Yields CREATE TABLE gcm (_id INTEGER PRIMARY KEY,entryid INTEGER,action TEXT,data
     * TEXT,timestamp INTEGER,marked INTEGER ). Because _id is INTEGER PRIMARY KEY it is the rowid,
     * and SQLite assigns it when an insert omits it.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + GcmMessageschema.GcmMessageEntry.TABLE_NAME + " (" +
                    GcmMessageschema.GcmMessageEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    GcmMessageschema.GcmMessageEntry.COLUMN_NAME_ENTRY_ID + INTEGER_TYPE + COMMA_SEP +
                    GcmMessageschema.GcmMessageEntry.COLUMN_NAME_ACTION + TEXT_TYPE + COMMA_SEP +
                    GcmMessageschema.GcmMessageEntry.COLUMN_NAME_DATA + TEXT_TYPE + COMMA_SEP +
                    GcmMessageschema.GcmMessageEntry.COLUMN_NAME_TIMESTAMP + INTEGER_TYPE + COMMA_SEP +
                    GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ + INTEGER_TYPE  + " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + GcmMessageschema.GcmMessageEntry.TABLE_NAME;

    private Context mContext;
    private Gson gson = new Gson();


    /**
     * LIKE without wildcards compares the whole value, so row id 12 binds as '12' and matches only
     * _id 12. The same clause serves both removal and update.
     */
    String remove_selection = GcmMessageschema.GcmMessageEntry._ID+ " LIKE ?";
    /**
     * Used with the argument '0' to find rows whose marked value is 0.
     */
    String query_selection = GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ+ " LIKE ?";
    String[] projection = new String[]{GcmMessageschema.GcmMessageEntry._ID, GcmMessageschema.GcmMessageEntry.COLUMN_NAME_ACTION, GcmMessageschema.GcmMessageEntry.COLUMN_NAME_DATA, GcmMessageschema.GcmMessageEntry.COLUMN_NAME_TIMESTAMP, GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ};
    String sortOrder = GcmMessageschema.GcmMessageEntry.COLUMN_NAME_TIMESTAMP + " DESC";
    public GcmMessageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base implementation throws SQLiteException, so opening the file with a version lower
        // than the stored one fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    public void InsertMessage(String action, String data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_ACTION, action);
        values.put(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_DATA, data);
        // The timestamp comes from TimeUtils using the context kept by the constructor. New rows
        // start with marked 0, which queryUnreadMessageCount counts as unread.
        values.put(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_TIMESTAMP, TimeUtils.getCurrentTime(mContext));
        values.put(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ, 0);
        // insert reports failure by returning -1 instead of throwing.
        db.insert(GcmMessageschema.GcmMessageEntry.TABLE_NAME, null, values);
        db.close();
    }
    public void RemoveMessage(int rowId){
        String[] selection_args = new String[]{String.valueOf(rowId)};

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes at most the one row whose _id equals rowId; an id with no matching row deletes
        // nothing.
        db.delete( GcmMessageschema.GcmMessageEntry.TABLE_NAME,remove_selection, selection_args);
        db.close();
    }

    public void upDateMessage(int rowId, int newMark){
        String[] selection_args = new String[]{String.valueOf(rowId)};
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // newMark is stored as given, and only the value 0 counts as unread within this class.
        values.put(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ,newMark);
        db.update(GcmMessageschema.GcmMessageEntry.TABLE_NAME, values, remove_selection, selection_args);
        db.close();
    }
    public int queryUnreadMessageCount(){
        int count = 0;
        String[] selection_args = new String[]{String.valueOf(0)};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.query(GcmMessageschema.GcmMessageEntry.TABLE_NAME,
                projection,
                query_selection,
                selection_args,
                null,
                null,
                sortOrder
        );
        cr.moveToFirst();
        // getCount is 0 for an empty result, so count stays 0 when there are no unread rows.
        if(cr.getCount() > 0) {
            count = cr.getCount();
        }
        cr.close();
        return count;
    }

    public List<GcmMessage_Model> queryMessages(){
        List<GcmMessage_Model> item =  new ArrayList<GcmMessage_Model>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.query(GcmMessageschema.GcmMessageEntry.TABLE_NAME,
                projection,
                null,
                null,
                null,
                null,
                sortOrder
        );
        // On an empty table, moveToFirst leaves the cursor after the last row and the body never
        // runs. Each continue below still advances the cursor through the loop's update step.
        for(cr.moveToFirst(); !cr.isAfterLast() ;cr.moveToNext()) {
            Log.i(TAG, String.valueOf(cr.getCount()));
            String action = cr.getString(cr.getColumnIndex(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_ACTION));
            GcmMessage_Model message = new GcmMessage_Model(action);
            message.setId(cr.getInt(cr.getColumnIndex(GcmMessageschema.GcmMessageEntry._ID)));
            String raw_message = cr.getString(cr.getColumnIndex(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_DATA));
            message.setMessage(raw_message);
            // Lower-casing makes the lookup case-insensitive, so an action of Offers finds the
            // offers entry and is parsed as OfferModel.
            action = action.toLowerCase();
            BaseModel model = MODEL_RECEIVERS.get(action);

            try {
                if(model != null) {
                    // Only the stored model's class is used, and Gson builds a fresh instance from
                    // raw_message. A row with an unknown action or malformed JSON is left out of
                    // the result.
                    model = gson.fromJson(raw_message, model.getClass());
                }else{
                    continue;
                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                continue;
            }
            message.setContent(model);
            message.setTimestamp(cr.getLong(cr.getColumnIndex(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_TIMESTAMP)));
            // The marked column is copied into the message as stored, so 0 means unread.
            message.setNew_marker(cr.getInt(cr.getColumnIndex(GcmMessageschema.GcmMessageEntry.COLUMN_NAME_MARKED_READ)));

            item.add(message);

        }
        cr.close();
        db.close();
        return item;
    }


}
