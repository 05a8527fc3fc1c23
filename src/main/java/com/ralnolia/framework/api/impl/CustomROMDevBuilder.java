/*
 * Builds a CustomROMDev from a JSON object, passing the map JsonUtil produces from the node to the
 * CustomROMDev constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.CustomROMDev;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class CustomROMDevBuilder extends JSONBuilder<CustomROMDev>{

	@Override
	public CustomROMDev build(JSONObject node) {
        Map<String,Object> customDev = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				customDev = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Failures are only printed, and the build continues with a null map.
			e.printStackTrace();
		}
		
		return new CustomROMDev(customDev);
	}

}
