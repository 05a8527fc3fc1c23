package com.ralnolia.framework.api;

import android.text.SpannableStringBuilder;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The client as the app gets it from RalnoliaServerFactory, against a loopback server that answers
 * each request with the next queued reply and records what it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RalnoliaServerTest {
    private HttpServer mHttp;
    private String mBase;
    private final Deque<Object[]> mReplies = new ArrayDeque<>();
    private final List<String> mSeen = new ArrayList<>();

    @Before
    public void start() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", exchange -> {
            mSeen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + read(exchange.getRequestBody()));
            Object[] reply = mReplies.remove();
            byte[] out = ((String) reply[1]).getBytes("UTF-8");
            exchange.sendResponseHeaders((Integer) reply[0], out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        mHttp.start();
        mBase = "http://127.0.0.1:" + mHttp.getAddress().getPort();
        System.setProperty("ralnolia.server", mBase);
    }

    @After
    public void stop() {
        System.clearProperty("ralnolia.server");
        mHttp.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private RalnoliaServer server() {
        return RalnoliaServerFactory.getServer("https://api.example", "token abc", null);
    }

    @Test
    public void listsFollowNextPages() throws Exception {
        mReplies.add(new Object[] {200, "{\"count\":2,\"next\":\"" + mBase
                + "/ralnolia/api/v1/devices/?summary=True&offset=1\",\"results\":[{\"id\":7,\"brand\":2}]}"});
        mReplies.add(new Object[] {200, "{\"count\":2,\"next\":null,\"results\":[{\"id\":8,\"brand\":3}]}"});

        Device[] devices = server().getDevices(null, null, null, "True", null);

        assertEquals("GET /ralnolia/api/v1/devices/?summary=True token abc ", mSeen.get(0));
        assertEquals("GET /ralnolia/api/v1/devices/?summary=True&offset=1 token abc ", mSeen.get(1));
        assertEquals(2, devices.length);
        assertEquals(8, devices[1].getId());
    }

    @Test
    public void errorReplyBecomesWSError() throws Exception {
        mReplies.add(new Object[] {404, "{\"status\":\"error\",\"detail\":\"No such device\",\"status_code\":\"404\"}"});
        try {
            server().getDeviceInfo("99", null);
            fail();
        } catch (WSError e) {
            assertEquals("No such device", e.getMessage());
        }
        assertEquals("GET /ralnolia/api/v1/devices/?id=99 token abc ", mSeen.get(0));
    }

    @Test
    public void postSendsJsonBody() throws Exception {
        mReplies.add(new Object[] {201, "{\"id\":5}"});
        Map<String, Object> values = new HashMap<>();
        values.put("user_ref", "u1");
        values.put("device_id", 7);
        values.put("favourite_mark", true);
        values.put("comments", new SpannableStringBuilder("typed"));

        assertEquals("{\"id\":5}", server().addFavourites(values));

        String seen = mSeen.get(0);
        assertTrue(seen.startsWith("POST /ralnolia/api/v1/favourites/ token abc {"));
        JSONObject body = new JSONObject(seen.substring(seen.indexOf('{')));
        assertEquals(7, body.get("device_id"));
        assertEquals(true, body.get("favourite_mark"));
        assertEquals("typed", body.get("comments"));
        assertFalse(body.has("api_sig"));
    }
}
