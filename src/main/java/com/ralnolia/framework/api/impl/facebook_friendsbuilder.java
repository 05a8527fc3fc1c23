/*
 * Turns a JSON object into a FaceBookFriends by converting the node to a map with JsonUtil and
 * passing that map to the constructor.
 */
package com.ralnolia.framework.api.impl;

import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.util.Map;

import org.json.JSONObject;

public class facebook_friendsbuilder extends JSONBuilder<FaceBookFriends> {

	@Override
	public FaceBookFriends build(JSONObject node) {
        // Null unless isEmptyObject passes the node and it converts.
        Map<String,Object> fbadd = null;
        
		try {
			if(!JsonUtil.isEmptyObject(node)){
				fbadd = JsonUtil.toMap(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new FaceBookFriends(fbadd);
	}

}
