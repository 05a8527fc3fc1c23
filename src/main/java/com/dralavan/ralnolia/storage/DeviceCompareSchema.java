package com.dralavan.ralnolia.storage;

import android.provider.BaseColumns;

/**
 * This class defines tables for the database used in device comparison section
 */
public final class DeviceCompareSchema {

    public DeviceCompareSchema() {
    }

    /* Inner class that defines the table contents */
    public static abstract class DeviceCompareEntry implements BaseColumns {
        /**
         * These names are spliced into the SQL in DeviceCompareDatabaseHelper. An existing file
         * picks up a rename only after a version bump recreates the table.
         */
        public static final String TABLE_NAME = "devicecompare";
        public static final String COLUMN_NAME_DEVICE = "device";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_MARKED_COMPARE = "marked";
    }
}
