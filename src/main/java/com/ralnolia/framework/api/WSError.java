package com.ralnolia.framework.api;

/**
 * An error reported by the server ("status":"error") for a request path. Unchecked, so callers
 * catch it beside IOException; getMessage() gives the server's detail.
 */
public class WSError extends Error {
    private final String path;
    private final Integer status;

    public WSError(String path, String msg, Integer status) {
        super(msg);
        this.path = path;
        this.status = status;
    }
}
