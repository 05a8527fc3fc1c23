package com.dralavan.ralnolia.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.models.HomeScreenAdapter;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServerFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeScreens {

    /** The stub's home preference puts upcoming before news (the order without one is the reverse). */
    @Test
    public void homeRowsComeFromTheServerInItsPreferenceOrder() {
        MainActivity activity = startHome();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        HomeScreenAdapter adapter = (HomeScreenAdapter) list.getAdapter();

        List<String> rows = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            String key = adapter.isPositionHeader1(i);
            if (key.endsWith("_header")) {
                rows.add(key.substring(0, key.length() - "_header".length()));
                assertFalse(activity.getHomeAdapterData().get(rows.get(rows.size() - 1)).isEmpty());
            }
        }
        assertEquals(Arrays.asList("top-launches", "upcoming-launches", "latest-news", "latest-reviews",
                "top-comparsions", "top-apps", "top-games"), rows);
    }

    @Test
    public void theGamesRowShowsFreeOnlyForAZeroPrice() {
        RecyclerView games = (RecyclerView) homeRow(startHome(), 17).findViewById(R.id.inner_recycler_view);
        layOut(games);

        Map<String, String> prices = new HashMap<>();
        for (int i = 0; i < games.getChildCount(); i++) {
            View row = games.getChildAt(i);
            prices.put(((TextView) row.findViewById(R.id.game_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.game_price)).getText().toString());
        }
        assertEquals("Free", prices.get("Road Racer"));
        assertEquals(games.getContext().getString(R.string.Rs) + " 20.0", prices.get("Puzzle Quest"));
    }

    @Test
    public void theLaunchesRowOpensItsDeviceAndItsFullList() {
        MainActivity activity = startHome();
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        layOut(home);

        ((RecyclerView) home.findViewById(R.id.inner_recycler_view)).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        Device first = (Device) activity.getHomeAdapterData().get("top-launches").get(0);
        assertEquals(first.getId(), detail.getIntExtra("ID", 0));

        home.findViewById(R.id.extra).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(20, list.getIntExtra("RECOMMENDATION_TYPE", 0));
    }

    @Test
    public void theHomeButtonsOpenRecommendAndFriends() {
        MainActivity home = startHome();
        home.findViewById(R.id.recommend).performClick();
        assertEquals(PersonaActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.friends).performClick();
        assertEquals(FriendsListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunStoresTheUserAndTokenTheServerGives() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        startHome();
        idleUntil(() -> Prefs.getPrefUserToken(ctx) != null);

        String userId = Prefs.getUserId(ctx);
        Map<String, Object> login = new HashMap<>();
        login.put("username", userId);
        login.put("password", "guest");
        String token = new JSONObject(RalnoliaServerFactory.getServer("https://server.example", null, null)
                .getUserToken(login)).getString("token");
        assertEquals("token " + token, Prefs.getPrefUserToken(ctx));
        assertTrue(PrefUtils.isDataBootstrapDone(ctx));

        // Later starts keep that user.
        startHome();
        assertEquals(userId, Prefs.getUserId(ctx));
    }

    @Test
    public void shareSendsTheShortInviteLinkAndCountsTheInvite() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        final MainActivity activity = startHome();
        idleUntil(() -> Prefs.getPrefUserToken(ctx) != null);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        final String tiny = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(tiny, tiny.startsWith("https://goo.gl/"));
        assertEquals(tiny, Prefs.getTinyUrl(ctx));

        final String user = Prefs.getUserId(ctx);
        idleUntil(() -> StubHttp.get(sServer.getUrl(), "/ralnolia/api/v1/invite/?search=" + user)
                .getJSONArray("results").length() == 1);
        JSONObject invite = StubHttp.get(sServer.getUrl(), "/ralnolia/api/v1/invite/?search=" + user)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(tiny, invite.getString("tinyUrl"));
        assertTrue(invite.getString("shareUrl").endsWith("utm_medium%3D" + user));
    }
}
