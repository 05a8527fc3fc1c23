package com.dralavan.ralnolia.notifications;

import android.content.Context;
import android.content.Intent;

import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.StubServerRule;
import com.dralavan.ralnolia.activities.HomeScreens;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A token refresh: the new token is kept in Prefs and sent with the user's record. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule mStub = new StubServerRule();

    @Test
    public void aRefreshedTokenReachesTheServer() throws Exception {
        Prefs.setUserId(mContext, "user2_b7c2");
        PrefUtils.markDataBootstrapDone(mContext);

        Robolectric.setupService(VendorInstanceIDListenerService.class).onTokenRefresh();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).handleIntent();

        final String token = Prefs.getGCMToken(mContext);
        assertTrue(token.length() > 0);
        HomeScreens.idleUntil(() -> token.equals(user("user2_b7c2").optString("gcm_id")));
    }

    private JSONObject user(String name) throws Exception {
        return StubHttp.get(mStub.getUrl(), "/smartknit/api/v1/Users/?search=" + name)
                .getJSONArray("results").getJSONObject(0);
    }
}
