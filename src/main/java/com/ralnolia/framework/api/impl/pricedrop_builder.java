/*
 * Builds a pricedrop from a JSON object by turning the node into a map with JsonUtil and wrapping
 * that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.pricedrop;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class pricedrop_builder extends JSONBuilder<pricedrop> {

	@Override
	public pricedrop build(JSONObject node) {
        Map<String,Object> goal = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				goal = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Errors are printed, which leaves goal null for the constructor.
			e.printStackTrace();
		}
		
		return new pricedrop(goal);
	}

}
