/*
 * Maps a JSON object onto an AppVersion. JsonUtil converts the node to a map, which becomes the
 * constructor argument.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.AppVersion;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class AppVersionBuilder extends JSONBuilder<AppVersion> {

	@Override
	public AppVersion build(JSONObject node) {
        Map<String,Object> appversion = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				appversion = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Errors are printed, not thrown, so callers get an AppVersion either way.
			e.printStackTrace();
		}
		
		return new AppVersion(appversion);
	}
}
