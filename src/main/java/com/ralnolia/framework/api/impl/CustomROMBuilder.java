/*
 * Turns a JSON object into a CustomROM by converting the node to a map with JsonUtil and wrapping
 * that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.CustomROM;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class CustomROMBuilder extends JSONBuilder<CustomROM>{

	@Override
	public CustomROM build(JSONObject node) {
        // Left null for a node reported empty or for a failed conversion.
        Map<String,Object> customRom = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				customRom = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new CustomROM(customRom);
	}

}
