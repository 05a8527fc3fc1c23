package com.dralavan.ralnolia.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.StubServerRule;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.utils.FeedbackUtils;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Syncs run as the system runs them: through the binder SyncService hands out. */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    private static final String USER = "syncuser_1";

    private final Context mContext = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule mStub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        Prefs.setUserId(mContext, USER);
        PrefUtils.markDataBootstrapDone(mContext);
    }

    private void sync(Bundle extras) throws Exception {
        SyncService service = Robolectric.setupService(SyncService.class);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                service.onBind(new Intent("android.content.SyncAdapter")));
        final CountDownLatch finished = new CountDownLatch(1);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // The adapter takes sync requests from the system only.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, DatabaseContract.CONTENT_AUTHORITY, new Account("someone@gmail.com", "com.google"), extras);
        // The sync thread may post to the main thread (the one-time permission update does).
        for (int i = 0; i < 1200 && !finished.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, finished.getCount());
    }

    private JSONArray uploaded(String collection) throws Exception {
        return StubHttp.get(mStub.getUrl(), "/ralnolia/api/v1/" + collection + "/?search=" + USER)
                .getJSONArray("results");
    }

    private int unsynced(android.net.Uri uri, String flag) {
        try (Cursor c = mContext.getContentResolver().query(uri, null, flag + " = 0", null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void syncUploadsFavouriteFeedbackAndComparisonAndMarksThemSynced() throws Exception {
        new DeviceFavouritesDatabaseHelper(mContext).CreateDeviceFavourite("{}", 4, 1);
        FeedbackUtils.saveDeviceFeedback(mContext, "SM-G930F", 4, 3, 2, 5, 1, "fine", 6, "camera", "battery");
        ContentValues compare = new ContentValues();
        compare.put("devices", "1/3");
        compare.put("device_names", "Galaxy S7/Moto G4 Plus");
        compare.put("category", "popular");
        compare.put("device_count", 2);
        compare.put("time_updated", TimeUtils.getCurrentTime(mContext));
        mContext.getContentResolver().insert(DatabaseContract.DeviceCompare.CONTENT_URI, compare);

        sync(new Bundle());

        JSONObject favourite = uploaded("favourites").getJSONObject(0);
        assertEquals(4, favourite.getInt("device_id"));
        assertEquals("True", favourite.getString("favourite_mark"));
        JSONObject compared = uploaded("compares").getJSONObject(0);
        assertEquals("1/3", compared.getString("id_set"));
        assertEquals("Galaxy S7/Moto G4 Plus", compared.getString("model_set"));
        JSONObject feedback = null;
        JSONArray me = uploaded("me");
        for (int i = 0; i < me.length(); i++) {
            if ("deviceFeedback".equals(me.getJSONObject(i).getString("type"))) feedback = me.getJSONObject(i);
        }
        assertEquals("SM-G930F", feedback.getString("device_id"));
        assertEquals(4, feedback.getInt("happiness"));
        assertEquals("fine", feedback.getString("comments"));
        // The stored time is a long; the date sent is the day the feedback was given.
        assertEquals(TimeUtils.formatShortDate(mContext, new Date(TimeUtils.getCurrentTime(mContext))),
                feedback.getString("last_updated"));

        assertEquals(0, unsynced(DatabaseContract.Favourites.CONTENT_URI, "synced"));
        assertEquals(0, unsynced(DatabaseContract.DeviceFeedback.CONTENT_URI, "sync_flag"));
        assertEquals(0, unsynced(DatabaseContract.DeviceCompare.CONTENT_URI, "sync_flag"));
    }

    @Test
    public void searchOnlySyncFillsSuggestionsAndUploadsNothing() throws Exception {
        new DeviceFavouritesDatabaseHelper(mContext).CreateDeviceFavourite("{}", 4, 1);
        Bundle extras = new Bundle();
        extras.putBoolean(SyncAdapter.EXTRA_SYNC_SEARCH_DATA_ONLY, true);

        sync(extras);

        try (Cursor c = mContext.getContentResolver().query(DatabaseContract.SearchSuggest.CONTENT_URI,
                null, null, new String[]{"galaxy"}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(c.getColumnIndex("suggest_text_1")).contains("Galaxy"));
            assertEquals("device", c.getString(c.getColumnIndex("suggest_intent_extra_data")));
        }
        assertEquals(0, uploaded("favourites").length());
        assertEquals(1, unsynced(DatabaseContract.Favourites.CONTENT_URI, "synced"));
    }
}
