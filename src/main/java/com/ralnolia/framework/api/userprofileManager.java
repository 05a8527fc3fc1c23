package com.ralnolia.framework.api;

/**
 * The reply to creating a user, read by Gson: username becomes the app's user id.
 */
public class userprofileManager {
    private String username;

    public String getUsername() {
        return username;
    }
}
