/*
 * Names the chat history table and its columns, used by the helper's create statement, inserts,
 * sort order and deletes; the _ID column comes from BaseColumns.
 */
package com.dralavan.ralnolia.chat;

import android.provider.BaseColumns;

public class ChatHistoryContract {

    public ChatHistoryContract() {}

    public static abstract class ChatHistoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "chathistory";
        public static final String COLUMN_NAME_MSG = "msg";
        public static final String COLUMN_NAME_SENT = "sent";
        public static final String COLUMN_NAME_DATE_TIME = "time";
    }

}
