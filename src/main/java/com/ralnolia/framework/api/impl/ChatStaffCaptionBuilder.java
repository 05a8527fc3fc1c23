/*
 * Creates a ChatStaffCaption from a JSON object. JsonUtil turns the node into a map, and the
 * constructor receives that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.ChatStaffCaption;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Chat Staff Caption Builder
 *
 */
public class ChatStaffCaptionBuilder extends JSONBuilder<ChatStaffCaption> {

	@Override
	public ChatStaffCaption build(JSONObject node) {
        Map<String,Object> chatstaffcaption = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				chatstaffcaption = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// An exception from the emptiness check or from toMap is printed, and the null map is
			// passed on.
			e.printStackTrace();
		}
		
		return new ChatStaffCaption(chatstaffcaption);
	}
}
