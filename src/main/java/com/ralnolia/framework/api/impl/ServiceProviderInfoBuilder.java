/*
 * Builds a ServiceProviderInfo from a JSON object. JsonUtil converts the node into a map, which is
 * passed to the constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.ServiceProviderInfo;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * service provider builder
 *
 */
public class ServiceProviderInfoBuilder extends JSONBuilder<ServiceProviderInfo> {

	@Override
	public ServiceProviderInfo build(JSONObject node) {

        // Null for a node reported empty, or when the check or the conversion throws.
        Map<String,Object> meta = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				meta = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new ServiceProviderInfo(meta);
	}
}
