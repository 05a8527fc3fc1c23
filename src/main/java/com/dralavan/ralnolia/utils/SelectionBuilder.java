package com.dralavan.ralnolia.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the table, WHERE clause and arguments of one query, update or delete. Each where() adds a
 * clause, joined to the others with AND; map() shows a column under another name in query results.
 */
public class SelectionBuilder {

    private String mTable = null;
    private Map<String, String> mProjectionMap = new LinkedHashMap<String, String>();
    private StringBuilder mSelection = new StringBuilder();
    private ArrayList<String> mSelectionArgs = new ArrayList<String>();

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * An empty selection adds nothing; arguments without a selection are refused.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            Collections.addAll(mSelectionArgs, selectionArgs);
        }
        return this;
    }

    /**
     * Query results show the column or expression toClause under the name fromColumn.
     */
    public SelectionBuilder map(String fromColumn, String toClause) {
        mProjectionMap.put(fromColumn, toClause + " AS " + fromColumn);
        return this;
    }

    private String getTable() {
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
        return mTable;
    }

    private String getSelection() {
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    /**
     * Without columns every column is returned, together with the mapped ones.
     */
    private String[] mapColumns(String[] columns) {
        if (columns == null) {
            if (mProjectionMap.isEmpty()) {
                return null;
            }
            ArrayList<String> all = new ArrayList<String>();
            all.add("*");
            all.addAll(mProjectionMap.values());
            return all.toArray(new String[all.size()]);
        }
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String target = mProjectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] columns, String orderBy,
                        String limit) {
        return db.query(distinct, getTable(), mapColumns(columns), getSelection(), getSelectionArgs(),
                null, null, orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(getTable(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(getTable(), getSelection(), getSelectionArgs());
    }
}
