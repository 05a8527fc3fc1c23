package com.dralavan.ralnolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news, reviews, Android news, apps and games screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndAppsTest extends HomeScreens {

    private static Activity start(Class<? extends Activity> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the list's loader and returns the list once its adapter is set. */
    private static RecyclerView filled(Activity activity, int listId) {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null);
        layOut(list);
        return list;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void newsAndReviewsFillByCategoryAndByIdSet() throws Exception {
        Activity news = start(NewsActivity.class, "CATEGORY", "latest-news");
        assertEquals(7, filled(news, R.id.my_recycler_view).getAdapter().getItemCount());
        assertEquals("Latest news", ((AppCompatActivity) news).getSupportActionBar().getTitle());

        RecyclerView someNews = filled(start(NewsActivity.class, "news_list", "2,5"), R.id.my_recycler_view);
        assertEquals(2, someNews.getAdapter().getItemCount());

        assertEquals(5, filled(start(NewsActivity.class, "CATEGORY", "latest-reviews"), R.id.my_recycler_view)
                .getAdapter().getItemCount());
        RecyclerView someReviews = filled(start(NewsActivity.class, "reviews_list", "1"), R.id.my_recycler_view);
        assertEquals(Arrays.asList("Galaxy S7 review"), texts(someReviews, R.id.article_title));
    }

    @Test
    public void androidNewsFillsAndAnItemOpensItsPage() throws Exception {
        Activity activity = start(AndroidNewsActivity.class, "CATEGORY", "recommended-android-news");
        RecyclerView list = filled(activity, R.id.my_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://android-news.example/1", page.getStringExtra("URL"));
    }

    @Test
    public void appsAndGamesFillByRecommendationCategoryAndIdSet() throws Exception {
        RecyclerView apps = filled(start(AppActivity.class, "CATEGORY", "top-apps", "RECOMMENDATION_CATEGORY", "CA"),
                R.id.app_recycler_view);
        assertEquals(Arrays.asList("Battery Saver", "Photo Studio"), texts(apps, R.id.app_name));

        RecyclerView someApps = filled(start(AppActivity.class, "apps_list", "3"), R.id.app_recycler_view);
        assertEquals(1, someApps.getAdapter().getItemCount());
        RecyclerView toolApps = filled(start(AppActivity.class, "rec_app_list", "Tools"), R.id.app_recycler_view);
        assertEquals(Arrays.asList("Battery Saver", "Files Go"), texts(toolApps, R.id.app_name));

        RecyclerView games = filled(start(AppActivity.class, "CATEGORY", "top-games", "RECOMMENDATION_CATEGORY", "PA"),
                R.id.app_recycler_view);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals(1, filled(start(AppActivity.class, "games_list", "5"), R.id.app_recycler_view)
                .getAdapter().getItemCount());
    }

    @Test
    public void appTapRecordsTheClickAndOpensTheStore() throws Exception {
        Activity activity = start(AppActivity.class, "CATEGORY", "top-apps", "RECOMMENDATION_CATEGORY", "CA");
        filled(activity, R.id.app_recycler_view).getChildAt(0).performClick();

        final WebView web = (WebView) activity.findViewById(R.id.webView);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://play.example/1", shadowOf(web).getLastLoadedUrl());

        Cursor clicked = activity.getContentResolver().query(DatabaseContract.InstalledApplications.CONTENT_URI,
                new String[]{DatabaseContract.InstalledApplications.PACKAGE_NAME,
                        DatabaseContract.InstalledApplications.SPONSORED_FLAG}, null, null, null);
        assertTrue(clicked.moveToFirst());
        assertEquals("com.example.batterysaver", clicked.getString(0));
        assertEquals(1, clicked.getInt(1));
        assertEquals(1, clicked.getCount());
        clicked.close();

        // The app's link redirects to the store, which the screen hands to the system.
        String store = "https://play.google.com/store/apps/details?id=com.example.batterysaver";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, store));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(store, intent.getDataString());
    }
}
