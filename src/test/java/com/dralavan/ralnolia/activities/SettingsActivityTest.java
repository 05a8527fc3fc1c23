package com.dralavan.ralnolia.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.notifications.VendorGcmListenerService;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.Prefs;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.RalnoliaServerFactory;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's switches reach the server, and notifications off keeps pushes out of sight. The
 * Facebook sign-in hosted here is kept and registered with the server. The Facebook SDK's Graph
 * requests go to a local responder (see ShadowGraphRequest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends HomeScreens {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private static HttpServer sGraph;

    @BeforeClass
    public static void startGraph() throws IOException {
        // Asha's Facebook profile (she is now Asha Menon) answers every Graph request.
        final byte[] me = ("{\"id\":\"1001\",\"name\":\"Asha Menon\",\"gender\":\"female\","
                + "\"age_range\":{\"min\":21},\"updated_time\":\"2026-12-01T10:00:00+0000\"}").getBytes("UTF-8");
        sGraph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sGraph.createContext("/", ex -> {
            ex.sendResponseHeaders(200, me.length);
            ex.getResponseBody().write(me);
            ex.close();
        });
        sGraph.start();
        System.setProperty("test.graph", "http://127.0.0.1:" + sGraph.getAddress().getPort());
    }

    @AfterClass
    public static void stopGraph() {
        System.clearProperty("test.graph");
        sGraph.stop(0);
    }

    @Test
    public void aChangedSettingIsSentToTheServerAndGatesNotifications() throws Exception {
        // Asha (user1_a1f3) shares her phone with her friend 90001 until she turns it off.
        Prefs.setUserId(mContext, "user1_a1f3");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat share = (SwitchCompat) activity.findViewById(R.id.settings_friends_share);
        SwitchCompat notifications = (SwitchCompat) activity.findViewById(R.id.settings_notifications);
        assertTrue(share.isChecked() && notifications.isChecked());

        share.performClick();
        idleUntil(() -> {
            for (FaceBookFriends f : RalnoliaServerFactory.getServer("https://api.example", null, null)
                    .getFacebookFriends("90001", null, null)) {
                if (f.getFacebook_friend_id().equals("10001")) {
                    return !f.getShare_with_friends();
                }
            }
            return false;
        });

        notifications.performClick();
        idleUntil(() -> {
            JSONArray rows = StubHttp.get(System.getProperty("ralnolia.server"),
                    "/ralnolia/api/v1/me/?user=user1_a1f3&model=" + Build.MODEL).getJSONArray("results");
            JSONObject last = rows.getJSONObject(rows.length() - 1);
            return last.has("notification") && !last.getBoolean("notification");
        });

        // A push is still kept for the inbox, but posts no notification.
        Bundle push = new Bundle();
        push.putString("message", "{\"action\":\"notification\",\"data\":{\"format\":\"1.0.00\"}}");
        Robolectric.setupService(VendorGcmListenerService.class).onMessageReceived("sender", push);
        assertEquals(1, new GcmMessageDatabaseHelper(mContext).queryUnreadMessageCount());
        assertEquals(0, shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void facebookSignInIsKeptAndRegisteredWithTheServer() throws Exception {
        // Asha (user1_a1f3) signs in; the SDK's login result comes back as FacebookActivity returns it.
        Prefs.setUserId(mContext, "user1_a1f3");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "1001",
                Arrays.asList("public_profile", "user_friends"), null, null, null, null, null);
        Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = request.getDeclaredConstructor(LoginBehavior.class, Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request, AccessToken.class);
        newRequest.setAccessible(true);
        tokenResult.setAccessible(true);
        Object login = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, Collections.singleton("user_friends"),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth");
        activity.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, login, token)));

        // Signed up, then the profile fetched and sent: the server has the user's Facebook side.
        idleUntil(() -> fbUser().getString("facebook_updated").equals("2026-12-01T10:00:00+0000"));
        JSONObject user = fbUser();
        assertEquals("1001", user.getString("facebook_id"));
        assertEquals("Asha Menon", user.getString("facebook_username"));
        assertEquals("Menon", user.getString("last_name"));
        assertEquals("https://graph.facebook.com/1001/picture/?type=large", user.getString("pic_url"));
        assertEquals("21+", user.getString("age_range"));
        // The chat signs in with the SHA-1 of the Facebook id.
        assertEquals("dd01903921ea24941c26a48f2cec24e0bb0e8cc7", Prefs.getUserPwd(mContext));
    }

    private static JSONObject fbUser() throws Exception {
        return StubHttp.get(System.getProperty("ralnolia.server"), "/smartknit/api/v1/Users/?search=user1_a1f3")
                .getJSONArray("results").getJSONObject(0);
    }
}
