package com.ralnolia.framework.data.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for RalnoliaServerImpl: GET with query parameters, POST/PUT with a JSON body, DELETE. A
 * non-null api key goes as the Authorization header ("token <key>"). The body is returned as text,
 * also for an error status, since the server's error body ("status":"error") is what callers read.
 */
public class UrlUtil {

    public static String doGet(String url, Map<String, String> params, String apiKey) throws IOException {
        String query = query(params);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, null, apiKey);
    }

    public static String doPost(String url, Map<String, Object> body, String apiKey) throws IOException, JSONException {
        return request("POST", url, json(body), apiKey);
    }

    public static String doPut(String url, Map<String, Object> body, String apiKey) throws IOException, JSONException {
        return request("PUT", url, json(body), apiKey);
    }

    public static String doDelete(String url) throws IOException {
        return request("DELETE", url, null, null);
    }

    /** The "id" parameter as a URL path segment. */
    public static String buildIdQuery(Map<String, String> params) throws IOException {
        return URLEncoder.encode(params.get("id"), "UTF-8");
    }

    public static String buildUrl(String url, Map<String, String> params) throws IOException {
        return url + "?" + query(params);
    }

    /** k=v pairs, URL-encoded and joined with '&'; null values are left out. */
    private static String query(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    /** Strings, numbers and booleans stay as they are; anything else (an Editable) goes as its text. */
    private static String json(Map<String, Object> body) throws JSONException {
        JSONObject object = new JSONObject();
        if (body != null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                Object v = e.getValue();
                object.put(e.getKey(), (v == null || v instanceof Number || v instanceof Boolean) ? v : String.valueOf(v));
            }
        }
        return object.toString();
    }

    private static String request(String method, String url, String body, String apiKey) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (apiKey != null) {
                conn.setRequestProperty("Authorization", apiKey);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
