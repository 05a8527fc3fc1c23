/*
 * Turns a JSON object into a reviews value, passing the map JsonUtil builds from the node to the
 * constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class reviewsbuilder extends JSONBuilder<reviews> {

	@Override
	public reviews build(JSONObject node) {
        // Stays null if the node is reported empty or toMap throws.
        Map<String,Object> valuables = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				valuables = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new reviews(valuables);
	}

}
