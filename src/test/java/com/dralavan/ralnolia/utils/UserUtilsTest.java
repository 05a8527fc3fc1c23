package com.dralavan.ralnolia.utils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.StubServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The first-run identity against the stub server: a new user, then its token, both kept in Prefs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserUtilsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule mStub = new StubServerRule();

    @Test
    public void newUserIsCreatedAndGetsItsTokenFromTheServer() throws Exception {
        new UserUtils(mContext).createUUIDUser();
        for (int i = 0; i < 200 && !Prefs.hasUserIdGenerated(mContext); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored id is the server's name for the user created with the random id kept here.
        String userId = Prefs.getUserId(mContext);
        JSONObject user = StubHttp.get(mStub.getUrl(), "/smartknit/api/v1/Users/?search=" + userId)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(userId, user.getString("username"));
        assertEquals(Prefs.getRandomNumber(mContext), user.getString("random_id"));

        new UserUtils(mContext).getAuthToken();
        for (int i = 0; i < 200 && Prefs.getPrefUserToken(mContext) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server hands the same user the same key again.
        String key = StubHttp.post(mStub.getUrl(), "/ralnolia/api/v1/api-token-auth/",
                "{\"username\":\"" + userId + "\",\"password\":\"guest\"}").getString("token");
        assertEquals("token " + key, Prefs.getPrefUserToken(mContext));
    }
}
