package com.ralnolia.framework.api;

import java.util.Map;

/**
 * A user record from /smartknit/api/v1/Users/: id, username, username_ref.
 */
public class UserProfile {
    private int id;
    private String username;
    private String username_ref;

    public UserProfile(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        id = (int) Device.num(m, "id", id);
        username = Device.str(m, "username", username);
        username_ref = Device.str(m, "username_ref", username_ref);
    }
}
