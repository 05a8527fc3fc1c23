/*
 * Converts a JSON object into a CustomROMImage. The node becomes a map through JsonUtil, and the
 * constructor wraps that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.CustomROMImage;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class CustomROMImageBuilder extends JSONBuilder<CustomROMImage> {

	@Override
	public CustomROMImage build(JSONObject node) {
        // Keeps null unless isEmptyObject passes the node and toMap returns.
        Map<String,Object> customImage = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				customImage = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new CustomROMImage(customImage);
	}

}
