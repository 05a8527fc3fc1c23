/*
 * Builds a UserProfile from a JSON object, converting the node to a map with JsonUtil and passing
 * that map to the UserProfile constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.UserProfile;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * User Profile builder
 *
 */
public class UserProfileBuilder extends JSONBuilder<UserProfile> {

	@Override
	public UserProfile build(JSONObject node) {
        // Stays null when the node is reported empty or toMap fails.
        Map<String,Object> userprofile = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				userprofile = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new UserProfile(userprofile);
	}
}
