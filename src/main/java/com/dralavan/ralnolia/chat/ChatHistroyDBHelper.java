/*
 * Owns the SQLite file that holds chat history, one row per message with its text, a sent flag and
 * a timestamp. onCreate builds the table from the contract names, while onUpgrade drops and
 * rebuilds it, losing every row. writeToDb inserts one row, readFromDb returns all rows oldest
 * first as DbChatMsg objects or null when there are none, and clearTable deletes the rows but
 * keeps the table.
 */
package com.dralavan.ralnolia.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ChatHistroyDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "ChatHistroyDBHelper";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "chathistory.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Column order is _ID, msg, sent, time; readFromDb reads msg and sent by positions 1 and 2, so
     * reordering here breaks reads.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ChatHistoryContract.ChatHistoryEntry.TABLE_NAME + " (" +
                    ChatHistoryContract.ChatHistoryEntry._ID + " INTEGER PRIMARY KEY," +
                    ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_MSG + TEXT_TYPE + COMMA_SEP +
                    ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_SENT + TEXT_TYPE + COMMA_SEP +
                    ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_DATE_TIME + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ChatHistoryContract.ChatHistoryEntry.TABLE_NAME;

    /**
     * Compared with the stored text of the sent column; any other value reads back as not sent.
     */
    private static final String SENT_TRUE = "1";

    public ChatHistroyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    public void writeToDb(String msg, boolean sent, long ts) {
        // Rows with a null message or a zero timestamp are silently skipped.
        if(msg != null && ts != 0) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_MSG, msg);
            values.put(ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_SENT, sent);
            values.put(ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_DATE_TIME, ts);
            Log.d(TAG, values.toString());
            db.insert(ChatHistoryContract.ChatHistoryEntry.TABLE_NAME, null, values);
        }
    }

    public ArrayList<DbChatMsg> readFromDb() {
        ArrayList<DbChatMsg> chatMsgs = new ArrayList<DbChatMsg>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        // Ascending time puts the oldest message first; rows with equal times have no set order.
        String sortOrder = ChatHistoryContract.ChatHistoryEntry.COLUMN_NAME_DATE_TIME + " ASC";
        cursor = db.query(ChatHistoryContract.ChatHistoryEntry.TABLE_NAME, null, null, null, null,
                null, sortOrder);
        if(cursor == null || cursor.getCount() == 0) {
            Log.e(TAG, "No history found");
            if(cursor != null) {
                cursor.close();
            }
            // An empty table returns null, not an empty list, so callers must check for null.
            chatMsgs = null;
        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A null projection returns every column in table order, which is why index 1 is
                // the message and index 2 the sent flag.
                chatMsgs.add(new DbChatMsg(cursor.getString(1),
                        cursor.getString(2).equals(ChatHistroyDBHelper.SENT_TRUE) ? true : false));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return chatMsgs;
    }

    public void clearTable() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(ChatHistoryContract.ChatHistoryEntry.TABLE_NAME, null, null);
    }

    /**
     * Inner class, so each instance keeps a reference to the helper that created it.
     */
    public class DbChatMsg {

        private boolean sent;
        private String msg;

        public DbChatMsg(String msg, boolean sent) {
            this.sent = sent;
            this.msg = msg;
        }

        public String getMsg(){
            return msg;
        }

        public boolean getSent(){
            return sent;
        }
    }
}
