package com.dralavan.ralnolia.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends HomeScreens {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void aSearchShowsTheServersNewsAndReviewsAndKeepsTheQuery() {
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(mContext, SearchActivity.class)
                .putExtra(SearchManager.QUERY, "moto");
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("News", "Moto Z Play review round-up", "Moto G4 Plus price cut",
                "Reviews", "Moto G4 Plus review", "Moto Z Play review"), titles(list));

        list.getChildAt(4).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://reviews.example/2", page.getStringExtra("URL"));

        // "more" on the reviews header lists all the reviews for the query.
        list.getChildAt(3).findViewById(R.id.extra).performClick();
        idleUntil(() -> {
            RecyclerView more = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
            return more != null && more.getAdapter() != null;
        });
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        Cursor recent = mContext.getContentResolver().query(
                Uri.parse("content://" + "com.dralavan.ralnolia.controller.RecentSuggestionsProvider" + "/suggestions"),
                new String[]{"query"}, null, null, null);
        assertTrue(recent.moveToFirst());
        assertEquals("moto", recent.getString(0));
        recent.close();
    }

    @Test
    public void theNewsFoundStayWhenTheReviewsFailToLoad() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
        data.remove("reviews");
        File file = File.createTempFile("no-reviews", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer noReviews = StubServer.start(0, file.getPath());
        System.setProperty("ralnolia.server", noReviews.getUrl());
        try {
            Intent search = new Intent(Intent.ACTION_SEARCH).setClass(mContext, SearchActivity.class)
                    .putExtra(SearchManager.QUERY, "moto");
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_recycler_view);
            idleUntil(() -> list.getAdapter() != null);
            assertEquals(Arrays.asList("News", "Moto Z Play review round-up", "Moto G4 Plus price cut"),
                    titles(list));
        } finally {
            System.setProperty("ralnolia.server", sServer.getUrl());
            noReviews.stop();
        }
    }

    /** The title of each row of the laid-out results, headers included. */
    private static List<String> titles(RecyclerView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.article_title);
            rows.add((text != null ? text : (TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    /** The suggestion is asked for and launched as the search box does, from the searchable configuration. */
    @Test
    public void aDeviceSuggestionOpensTheDevice() throws Exception {
        for (int id : new int[]{3, 4}) {
            ContentValues values = new ContentValues();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, id == 3 ? "Motorola Moto G4 Plus" : "Motorola Moto Z Play");
            values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, id);
            values.put(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, "device");
            mContext.getContentResolver().insert(DatabaseContract.SearchSuggest.CONTENT_URI, values);
        }
        ComponentName searchActivity = new ComponentName(mContext, SearchActivity.class);
        SearchableInfo searchable = SearchableInfo.getActivityMetaData(mContext,
                mContext.getPackageManager().getActivityInfo(searchActivity, PackageManager.GET_META_DATA), 0);
        Cursor suggestions = ((SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE))
                .getSuggestions(searchable, "z play");
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        Intent view = new Intent(searchable.getSuggestIntentAction())
                .setData(Uri.parse(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
                .putExtra(SearchManager.EXTRA_DATA_KEY,
                        suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)))
                .setComponent(searchable.getSearchActivity());
        suggestions.close();

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, view).setup().get();
        Intent device = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(4, device.getIntExtra("ID", 0));
        assertTrue(activity.isFinishing());
    }
}
