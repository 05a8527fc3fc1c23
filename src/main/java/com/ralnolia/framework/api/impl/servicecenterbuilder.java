/*
 * Builds a servicecenter from a JSON object by converting the node to a map with JsonUtil and
 * wrapping that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.servicecenter;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class servicecenterbuilder extends JSONBuilder<servicecenter> {

	
	@Override
	public servicecenter build(JSONObject node) {
        Map<String,Object> fans = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				fans = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Only printed, so the method still returns, with fans null.
			e.printStackTrace();
		}
		
		return new servicecenter(fans);
	}

}
