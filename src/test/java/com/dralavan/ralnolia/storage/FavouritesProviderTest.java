package com.dralavan.ralnolia.storage;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouritesProviderTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insertFavourite(int entryId, int synced) {
        ContentValues values = new ContentValues();
        values.put("entryid", entryId);
        values.put("device", "{\"id\":" + entryId + "}");
        values.put("marked", 1);
        values.put("count", 0);
        values.put("synced", synced);
        values.put("timestamp", 1000L);
        assertEquals(DatabaseContract.Favourites.buildFavouriteUri(Integer.toString(entryId)),
                mResolver.insert(DatabaseContract.Favourites.CONTENT_URI, values));
    }

    private int count(String selection, String... args) {
        Cursor c = mResolver.query(DatabaseContract.Favourites.CONTENT_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void favouritesInsertQueryUpdateDelete() {
        insertFavourite(11, 0);
        insertFavourite(12, 0);
        insertFavourite(13, 1);
        assertEquals(2, count("synced = 0"));

        ContentValues synced = new ContentValues();
        synced.put("synced", 1);
        assertEquals(1, mResolver.update(DatabaseContract.Favourites.CONTENT_URI, synced,
                "entryid = ?", new String[]{"12"}));
        assertEquals(1, count("synced = 0"));

        Cursor c = mResolver.query(DatabaseContract.Favourites.CONTENT_URI, new String[]{"_id"},
                "entryid = ?", new String[]{"11"}, null);
        c.moveToFirst();
        Uri item = DatabaseContract.Favourites.buildFavouriteUri(c.getString(0));
        c.close();
        assertEquals(1, mResolver.delete(item, null, null));
        assertEquals(0, count("synced = 0"));
        assertEquals(2, count(null));
    }

    @Test
    public void searchSuggestionsMatchTypedTextAnywhere() {
        for (String name : new String[]{"Moto G", "Samsung Galaxy S7", "Galaxy Note"}) {
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, name);
            values.put(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, "device");
            mResolver.insert(DatabaseContract.SearchSuggest.CONTENT_URI, values);
        }
        Uri limited = DatabaseContract.SearchSuggest.CONTENT_URI.buildUpon()
                .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "1").build();
        Cursor c = mResolver.query(limited, null, null, new String[]{"galaxy"}, null);
        assertEquals(1, c.getCount());
        c.close();

        c = mResolver.query(DatabaseContract.SearchSuggest.CONTENT_URI, null, null,
                new String[]{"S7"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Samsung Galaxy S7",
                c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
        c.close();
    }
}
