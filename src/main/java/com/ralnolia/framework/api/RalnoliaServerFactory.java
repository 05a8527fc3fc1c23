package com.ralnolia.framework.api;

import com.ralnolia.framework.api.impl.RalnoliaServerBridge;

/**
 * Hands out a new server client per call, carrying the given token. When the system property
 * "ralnolia.server" is set (e.g. http://127.0.0.1:8080) it replaces the scheme and host of the base
 * URL; unset, the base URL stands.
 */
public class RalnoliaServerFactory {

    public static RalnoliaServer getServer(String baseUrl, String apiKey, String sharedSecret) {
        return RalnoliaServerBridge.create(serverUrl(baseUrl), apiKey, sharedSecret);
    }

    /**
     * The URL with its scheme and host replaced by "ralnolia.server" when that is set.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("ralnolia.server");
        if (server != null && !server.isEmpty()) {
            url = server + url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", "");
        }
        return url;
    }
}
