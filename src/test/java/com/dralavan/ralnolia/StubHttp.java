package com.dralavan.ralnolia;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Plain HTTP to the stub server, so a test reads back what the app sent. */
public class StubHttp {

    public static JSONObject get(String base, String pathAndQuery) throws Exception {
        return call(base + pathAndQuery, null);
    }

    public static JSONObject post(String base, String path, String body) throws Exception {
        return call(base + path, body);
    }

    private static JSONObject call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
