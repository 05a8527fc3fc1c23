/*
 * Holds one chat staff member built from a string-keyed map, with a getter per field. The
 * constructor copies recognized non-null values into fields, and several map keys map to
 * differently named fields and getters. Most text fields start as "", so their getters return ""
 * when the key is absent. chat_id and profile_tags start null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/**
 * Chat staff member 
 */
public class ChatStaff {
    private int id;
    private int count;
    private int likes_count;
    private String chat_id;
    private boolean isAvailable;
    /**
     * Defaults of "" mean that a missing or null key gives "" rather than null; chat_id and
     * profile_tags have no such default.
     */
    private String profile_pic = "";
    private String profile_link = "";
    private String profile_caption = "";   	
    private String profile_tags;   	
    private String name = "";
    private String profile_greeting = "";
    
	public ChatStaff(int id) {
		this.id = id;
	}
	
	/**
	 * A null map leaves the counts at 0, availability false and the text fields at their defaults.
	 * A wrongly typed value, such as a Long count, throws ClassCastException.
	 */
	public ChatStaff(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					} 
		    		// The active_sessions_count key fills count, which getCount returns.
		    		if(mapperkey.equals("active_sessions_count")){
		    			count = (Integer) mapper.get("active_sessions_count");
					}
		    		if(mapperkey.equals("chat_id")){
		    			chat_id = (String) mapper.get("chat_id");
		    		}
		    		if(mapperkey.equals("is_available")){
		    			// The Boolean is unboxed into the primitive field, so a missing or null
		    			// is_available leaves false.
		    			isAvailable = (Boolean) mapper.get("is_available");
		    		}
		    		if(mapperkey.equals("profile_link")){
		    			profile_link = (String) mapper.get("profile_link");
		    		}
		    		if(mapperkey.equals("profile_tags")){
		    			profile_tags = (String) mapper.get("profile_tags");
		    		}
		    		if(mapperkey.equals("profile_greeting")){
		    			profile_greeting = (String) mapper.get("profile_greeting");
		    		}
		    		if(mapperkey.equals("profile_pic")){
		    			profile_pic = (String) mapper.get("profile_pic");
		    		}
		    		if(mapperkey.equals("profile_caption")){
		    			profile_caption = (String) mapper.get("profile_caption");
		    		}
		    		if(mapperkey.equals("name")){
		    			name = (String) mapper.get("name");
		    		}
		    		if(mapperkey.equals("likes_count")){
		    			// likes_count must arrive as an Integer and stays 0 when absent.
		    			likes_count = (Integer) mapper.get("likes_count");
		    		}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getLikesCount() {
		return likes_count;
	}
	
	public String getChatId() {
		return chat_id;
	}
	
	public boolean isAvailable() {
		return isAvailable;
	}
	
	public String getProfileCaption() {
		return profile_caption;
	}
	
	public String getProfilePic() {
		return profile_pic;
	}
	
	public String getProfileLink() {
		return profile_link;
	}
	
	public String getProfileTags() {
		return profile_tags;
	}
	
	/**
	 * Returns the value read from the profile_greeting key.
	 */
	public String getSessionGreeting() {
		return profile_greeting;
	}
	
	public String getName() {
		return name;
	}
}
