/*
 * Converts a JSON object into a User by turning the node into a field map with JsonUtil and
 * wrapping that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.User;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * User builder
 */
public class UserBuilder extends JSONBuilder<User> {

    @Override
    public User build(JSONObject node) {
        Map<String, Object> user = null;

        try {
            if (!JsonUtil.isEmptyObject(node)) {
                user = JsonUtil.toMap(node);
            }
        } catch (Exception e) {
            // Printed, not thrown, so a User wrapping a null map is still returned.
            e.printStackTrace();
        }

        return new User(user);
    }
}
