/*
 * Names the comparison-list table and its columns, and DeviceComparisonDatabaseHelper builds its
 * CREATE TABLE statement and every query from these constants.
 */
package com.dralavan.ralnolia.storage;

import android.provider.BaseColumns;

public class DeviceComparisonSchema {


    public DeviceComparisonSchema() {
    }


    /**
     * The _ID column comes from BaseColumns and is the table's INTEGER PRIMARY KEY.
     */
    public static abstract class DeviceComparisonEntry implements BaseColumns {
        public static final String TABLE_NAME = "devicecomparelist";
        public static final String COLUMN_NAME_DEVICE = "device";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_MARKED_COMPARE = "marked";
        /**
         * Goes up by one each time the helper finds the device already stored.
         */
        public static final String COLUMN_NAME_ACTIVITY_COUNT = "count";
        public static final String COLUMN_NAME_SYNCED = "synced";

    }
}
