/*
 * Builds WSError values from an error JSON object or from a bare message, and supplies a default
 * message and status when fields are missing.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.json.JSONBuilder;

import org.json.JSONObject;

/**
 * This class converts the WSError json object into a WSError object.
 *
 */
public class WSErrorBuilder extends JSONBuilder<WSError> {
	
	public WSError build(String path, JSONObject node) {
		
		String msg = null;
		
		Integer status = -1;
		// Status is parsed only after detail has been read, so a missing detail leaves both values
		// at their initial settings.
		try {
			msg = node.getString("detail");
			status = Integer.parseInt(node.getString("status_code"));
		} catch (Exception e) {
			// ignored
		}
		
		if(msg == null) {
			msg = "Failure";
		}
		// A status_code of "abc" leaves -1 here, and so does a literal "-1". Both end up as status
		// 1.
		if(status == -1) {
			status = Integer.parseInt("1");
		}
		
		return new WSError(path, msg, status);
	}

	public WSError build(String path, String msg) {
		
		Integer status = Integer.parseInt("1");
			
		return new WSError(path, msg, status);
	}

	@Override
	public WSError build(JSONObject node) {
		return build("", node);
	}
	
}
