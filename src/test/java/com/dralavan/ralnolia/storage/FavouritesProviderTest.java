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

/** Suggestions as the search box asks for them on a device: with its limit (SearchActivityTest asks without). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesProviderTest {

    @Test
    public void searchSuggestionsKeepToTheAskedLimit() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"Samsung Galaxy S7", "Galaxy Note"}) {
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, name);
            resolver.insert(DatabaseContract.SearchSuggest.CONTENT_URI, values);
        }
        Uri limited = DatabaseContract.SearchSuggest.CONTENT_URI.buildUpon()
                .appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "1").build();
        try (Cursor c = resolver.query(limited, null, null, new String[]{"galaxy"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
