package com.ralnolia.framework.api;

import java.util.Map;

/**
 * A user record from /smartknit/api/v1/Users/. No caller reads its fields, so it keeps none.
 */
public class UserProfile {

    public UserProfile(Map<String, Object> m) {
    }
}
