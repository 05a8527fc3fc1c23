package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.RalnoliaServer;

/**
 * Lets RalnoliaServerFactory (package api) build the package-private RalnoliaServerImpl.
 */
public class RalnoliaServerBridge {

    public static RalnoliaServer create(String baseUrl, String apiKey, String sharedSecret) {
        return new RalnoliaServerImpl(baseUrl, apiKey, sharedSecret);
    }
}
