/*
 * Builds a ChatStaff from a JSON object by converting the node into a field map with JsonUtil and
 * wrapping that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.ChatStaff;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Chat Staff Builder
 */
public class ChatStaffBuilder extends JSONBuilder<ChatStaff> {

	@Override
	public ChatStaff build(JSONObject node) {
        // Null unless isEmptyObject passes the node and the conversion succeeds.
        Map<String,Object> chatstaff = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				chatstaff = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new ChatStaff(chatstaff);
	}
}
