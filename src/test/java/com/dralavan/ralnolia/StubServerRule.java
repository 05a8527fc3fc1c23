package com.dralavan.ralnolia;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import stubs.server.StubServer;

/**
 * The replacement REST server on a free loopback port, with "ralnolia.server" pointing every
 * RalnoliaServerFactory client at it while the rule holds.
 */
public class StubServerRule extends ExternalResource {

    private StubServer mServer;

    @Override
    protected void before() throws IOException {
        mServer = StubServer.start(0, null);
        System.setProperty("ralnolia.server", mServer.getUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("ralnolia.server");
        mServer.stop();
    }

    public String getUrl() {
        return mServer.getUrl();
    }
}
