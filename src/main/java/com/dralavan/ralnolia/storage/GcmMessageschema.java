/*
 * Names the push message table and its columns. GcmMessageDatabaseHelper builds its CREATE TABLE
 * statement, selections and projection from these constants.
 */
package com.dralavan.ralnolia.storage;

import android.provider.BaseColumns;

public final class GcmMessageschema {

    public GcmMessageschema() {
    }
    /**
     * Inherits _ID from BaseColumns, which the helper uses as the table's primary key.
     */
    public static abstract class GcmMessageEntry implements BaseColumns {
        public static final String TABLE_NAME = "gcm";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_ACTION = "action";
        public static final String COLUMN_NAME_DATA = "data";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_MARKED_READ = "marked";

    }

}
