/*
 * Produces a ChatStaffCategory from a JSON object, converting the node's fields to a map with
 * JsonUtil and passing that map to the constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.ChatStaffCategory;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Chat Staff Category Builder
 *
 */
public class ChatStaffCategoryBuilder extends JSONBuilder<ChatStaffCategory> {

	@Override
	public ChatStaffCategory build(JSONObject node) {
        Map<String,Object> chatstaffcategory = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				chatstaffcategory = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached even after an exception, so the result may wrap a null map.
		return new ChatStaffCategory(chatstaffcategory);
	}
}
