/*
 * Converts a JSON object into an AppSupportCategories value by turning the node into a map with
 * JsonUtil and passing that map to the constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.AppSupportCategories;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * AppSupportCategories builder
 *
 */
public class AppSupportCategoriesBuilder extends JSONBuilder<AppSupportCategories> {

	@Override
	public AppSupportCategories build(JSONObject node) {
        Map<String,Object> appsupportcategories = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				appsupportcategories = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty node or a conversion failure still yields an object, built from a null map.
		return new AppSupportCategories(appsupportcategories);
	}
}
