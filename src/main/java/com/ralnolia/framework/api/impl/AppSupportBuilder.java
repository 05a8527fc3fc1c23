/*
 * Builds an AppSupport from a JSON object. JsonUtil turns the node's fields into a map, and that
 * map is passed to the AppSupport constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.AppSupport;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * AppSupport builder
 *
 */
public class AppSupportBuilder extends JSONBuilder<AppSupport> {

	@Override
	public AppSupport build(JSONObject node) {
        Map<String,Object> appsupport = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				appsupport = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// A failed check or conversion only prints the trace, so the map passed on stays null.
			e.printStackTrace();
		}
		
		return new AppSupport(appsupport);
	}
}
