/*
 * Holds a chat caption with its tags, copied from a string-keyed map. Absent or null values leave
 * the strings null and id 0, and other keys are ignored.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Chat caption categories...
 *
 */
public class ChatStaffCaption {
	private int id;
	private String profile_caption;
	private String profile_tags;
	
	public ChatStaffCaption(int id) {
		this.id = id;
	}
	
	/**
	 * Values are cast directly; an id that is not an Integer throws ClassCastException. A null map
	 * yields id 0 and null strings.
	 */
	public ChatStaffCaption(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("profile_caption")){
						profile_caption = (String) mapper.get("profile_caption");
					}
					if(mapperkey.equals("profile_tags")){
						profile_tags = (String) mapper.get("profile_tags");
					}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}

	public String getProfileCaption() {
		return profile_caption;
	}
	
	
	public String getProfileTags() {
		return profile_tags;
	}
	
}
