package com.dralavan.ralnolia;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps every test off graph.facebook.com (robolectric.properties applies it to all): the Facebook
 * SDK's Graph connections go to the local responder named by "test.graph", plainly, since the JDK's
 * HttpURLConnection refuses the chunked mode that the SDK sets on a GET; without one they fail.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class ShadowGraphRequest {
    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        String graph = System.getProperty("test.graph");
        if (graph == null) {
            throw new IOException("no Graph responder in tests");
        }
        return (HttpURLConnection) new URL(graph + url.getFile()).openConnection();
    }
}
