/*
 * Names the device-favourites table and its columns. The database helper builds its CREATE
 * statement, projections and WHERE clauses from these constants, and BaseColumns supplies the _ID
 * row-id column.
 */
package com.dralavan.ralnolia.storage;

import android.provider.BaseColumns;

public final class DeviceFavouritesSchema {

    /* Inner class that defines the table contents */
    public static abstract class DeviceFavouritesEntry implements BaseColumns {
        /**
         * Same string as the helper's Tables.FAVOURITES.
         */
        public static final String TABLE_NAME = "devicefavourites";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_DEVICE = "device";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_MARKED_FAVOURITE = "marked";
        public static final String COLUMN_NAME_ACTIVITY_COUNT="count";
        public static final String COLUMN_NAME_SYNCED = "synced";

    }
}
