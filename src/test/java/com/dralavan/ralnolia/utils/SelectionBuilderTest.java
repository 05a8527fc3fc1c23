package com.dralavan.ralnolia.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectionBuilderTest {

    private SQLiteDatabase mDb;

    @Before
    public void setUp() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT, kind TEXT)");
        mDb.execSQL("INSERT INTO t (name, kind) VALUES ('a', 'x'), ('b', 'x'), ('c', 'y')");
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    @Test
    public void whereClausesJoinWithAndAndEmptyOnesAddNothing() {
        Cursor c = new SelectionBuilder().table("t")
                .where("kind=?", "x")
                .where(null)
                .where("name=? OR name=?", "b", "c")
                .query(mDb, false, new String[]{"name"}, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("b", c.getString(0));
        c.close();

        ContentValues values = new ContentValues();
        values.put("kind", "z");
        assertEquals(3, new SelectionBuilder().table("t").where("", (String[]) null).update(mDb, values));
        assertEquals(1, new SelectionBuilder().table("t").where("name=?", "a").delete(mDb));
    }

    @Test(expected = IllegalArgumentException.class)
    public void argumentsWithoutSelectionAreRefused() {
        new SelectionBuilder().table("t").where(null, "x");
    }

    @Test
    public void mappedColumnIsReturnedWithAndWithoutColumns() {
        SelectionBuilder builder = new SelectionBuilder().table("t").where("name=?", "c")
                .map("alias", "name");
        Cursor c = builder.query(mDb, true, new String[]{"alias"}, null, null);
        c.moveToFirst();
        assertEquals("c", c.getString(0));
        c.close();

        c = builder.query(mDb, true, null, null, null);
        c.moveToFirst();
        assertEquals("c", c.getString(c.getColumnIndexOrThrow("alias")));
        assertEquals("y", c.getString(c.getColumnIndexOrThrow("kind")));
        c.close();
    }
}
