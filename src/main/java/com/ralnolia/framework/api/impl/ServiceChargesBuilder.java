/*
 * Turns a JSON object into a ServiceCharges by converting the node into a map with JsonUtil and
 * wrapping that map.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.ServiceCharges;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class ServiceChargesBuilder extends JSONBuilder<ServiceCharges>  {

	@Override
	public ServiceCharges build(JSONObject node) {
        Map<String,Object> charges = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				charges = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			// Exceptions end here as a printed trace, which leaves charges null.
			e.printStackTrace();
		}
		
		return new ServiceCharges(charges);
	}

}
