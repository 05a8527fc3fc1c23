package com.ralnolia.framework.api;

/**
 * An error reported by the server ("status":"error") for a request path. Unchecked, so callers
 * catch it beside IOException; getMessage() gives the server's detail, the one part callers read.
 */
public class WSError extends Error {

    public WSError(String path, String msg, Integer status) {
        super(msg);
    }
}
