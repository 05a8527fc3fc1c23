/*
 * Converts a JSON object into a news value, handing the JsonUtil map of the node to the news
 * constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.news;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class newsbuilder extends JSONBuilder<news> {

	@Override
	public news build(JSONObject node) {
        // Null for a node reported empty or for a failed conversion.
        Map<String,Object> tag = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				tag = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new news(tag);
	}

}
