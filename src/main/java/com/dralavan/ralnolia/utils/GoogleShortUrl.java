package com.dralavan.ralnolia.utils;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.ralnolia.framework.api.RalnoliaServerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks Google's URL shortener for a short link to a long URL. The reply holds the short link
 * under "id". RalnoliaServerFactory points it at "ralnolia.server" when that is set.
 */
public class GoogleShortUrl {

    private static final String TAG = "GoogleShortUrl";
    private static final String SHORTENER_URL = "https://www.googleapis.com/urlshortener/v1/url";

    private String mLongUrl;

    public GoogleShortUrl(String longUrl) {
        mLongUrl = longUrl;
    }

    /**
     * The shortener's JSON reply, or null when the request fails.
     */
    public JSONObject getJSONFromUrl() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    RalnoliaServerFactory.serverUrl(SHORTENER_URL)).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(new JSONObject().put("longUrl", mLongUrl).toString().getBytes("UTF-8"));
                out.close();
                InputStream in = connection.getInputStream();
                String body = CharStreams.toString(new InputStreamReader(in, Charsets.UTF_8));
                in.close();
                return new JSONObject(body);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "No short link for " + mLongUrl, e);
            return null;
        }
    }
}
