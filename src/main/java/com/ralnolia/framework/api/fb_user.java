/*
 * Holds a social-network user record: id, names, username, gender, picture URL, age range, update
 * stamp and a linked profile number. The map constructor copies the keys it recognises and the
 * getters return the values. String fields start as "", so unset ones read back empty rather than
 * null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class fb_user {
	private int id;
	/**
	 * Starts as "" rather than null, like the other String fields here.
	 */
	private String  facebook_id="";        
	private String  first_name="";        
	private String last_name="";                   
	private String  facebook_username="";   
	private String  gender="";              
	private String  pic_url="";            
	private String   age_range="";          
	private String  facebook_updated="";  
	private int userprofile;
	
	
	public fb_user(int id) {
		this.id = id;	
	}

	/**
	 * Assigns each non-null value whose key matches a field; other keys are skipped. A null map
	 * leaves id and userprofile at 0 and the Strings at "".
	 */
	@SuppressWarnings("unchecked")
	public fb_user(Map<String, Object> mapper) {
		if (mapper != null) {
			for (String key : mapper.keySet()) {
				if (mapper.containsKey(key)) {
					if (mapper.get(key) != null) {
						if (key.equals("id")) {
							// This cast and the one for userprofile both need Integer values. A
							// Long or Double throws ClassCastException.
							id = (int) mapper.get("id");
						}
						if(key.equals("facebook_id")){
							facebook_id = (String) mapper.get("facebook_id");
						}
						if(key.equals("first_name")){
							first_name = (String) mapper.get("first_name");
						}
						if(key.equals("last_name")){
							last_name = (String) mapper.get("last_name");
						}
						if(key.equals("facebook_username")){
							facebook_username = (String) mapper.get("facebook_username");
						}
						if(key.equals("gender")){
							gender = (String) mapper.get("gender");
						}
						if(key.equals("pic_url")){
							pic_url = (String) mapper.get("pic_url");
						}
						if(key.equals("age_range")){
							age_range = (String) mapper.get("age_range");
						}
						if(key.equals("facebook_updated")){
							facebook_updated = (String) mapper.get("facebook_updated");
						}
						if(key.equals("userprofile")){
							// Stored as a plain int, so it reads 0 when the key is missing or
							// null.
							userprofile = (int) mapper.get("userprofile");
						}
						
					}
				}
			}
		}
	}


	public int getId() {
		return id;
	}

	public String getFacebook_id() {
		return facebook_id;
	}


	public String getFirst_name() {
		return first_name;
	}


	public String getLast_name() {
		return last_name;
	}


	public String getFacebook_username() {
		return facebook_username;
	}


	public String getGender() {
		return gender;
	}


	public String getPic_url() {
		return pic_url;
	}


	public String getAge_range() {
		return age_range;
	}


	public String getFacebook_updated() {
		return facebook_updated;
	}


	public int getUserprofile() {
		return userprofile;
	}

}
