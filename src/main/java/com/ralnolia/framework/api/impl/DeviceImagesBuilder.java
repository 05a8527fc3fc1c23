/*
 * Builds a DeviceImages value from a JSON object by converting the node to a map with JsonUtil and
 * passing the map to the constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.DeviceImages;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Device images builder
 *
 */
public class DeviceImagesBuilder extends JSONBuilder<DeviceImages> {

	@Override
	public DeviceImages build(JSONObject node) {
        Map<String,Object> deviceimages = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				deviceimages = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// May receive a null map when the node was reported empty or the conversion failed.
		return new DeviceImages(deviceimages);
	}
}
