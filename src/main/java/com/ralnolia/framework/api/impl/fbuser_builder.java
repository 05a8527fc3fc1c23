/*
 * Builds an fb_user from a JSON object, wrapping the map that JsonUtil produces from the node.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.fb_user;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class fbuser_builder extends JSONBuilder<fb_user> {


	@Override
	public fb_user build(JSONObject node) {
        Map<String,Object> feed = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				feed = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Printed only, so construction then proceeds with feed still null.
			e.printStackTrace();
		}
		
		return new fb_user(feed);
	}

}
