/*
 * Turns a JSON object into an AndroidNews by copying the node's fields into a map through JsonUtil
 * and handing that map to the AndroidNews constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Android news builder
 *
 */
public class AndroidNewsBuilder extends JSONBuilder<AndroidNews> {

	@Override
	public AndroidNews build(JSONObject node) {
        // Stays null when isEmptyObject reports the node empty, or when the check or toMap throws.
        Map<String,Object> androidnews = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				androidnews = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new AndroidNews(androidnews);
	}
}
