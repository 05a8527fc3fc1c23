package com.ralnolia.framework.json;

import org.json.JSONObject;

/**
 * Turns one JSON object from the server into a model.
 */
public abstract class JSONBuilder<T> {

    public abstract T build(JSONObject node);
}
