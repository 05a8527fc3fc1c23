/*
 * Holds one user's profile fields, set either from an id alone or from a name-to-value map. There
 * are no setters, so the values stay as they were at construction.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class User {
	private int id;
	private String first_name;
	private String last_name;
	private String name;
	private String facebook_id;
	private String email_address;
	private String dob;
	private String gender;
	private String location;
	private String profile_pic;
	private String alias;
	
	// Constructor
	public User(int id) {
		this.id = id;	
	}

	/**
	 * Assigns each non-null value whose key names a field; other keys are ignored and a null map
	 * leaves every field unset. name is read from its own key and is not built from first_name and
	 * last_name.
	 */
	@SuppressWarnings("unchecked")
	public User(Map<String, Object> mapper) {
		if (mapper != null) {
			for (String key : mapper.keySet()) {
				if (mapper.containsKey(key)) {
					if (mapper.get(key) != null) {
						if (key.equals("id")) {
							// Requires an Integer value. Any other numeric type throws
							// ClassCastException on this cast.
							id = (int) mapper.get("id");
						}
						if(key.equals("first_name")){
							first_name = (String) mapper.get("first_name");
						}
						if(key.equals("last_name")){
							last_name = (String) mapper.get("last_name");
						}
						if(key.equals("name")){
							name = (String) mapper.get("name");
						}
						if(key.equals("facebook_id")){
							facebook_id = (String) mapper.get("facebook_id");
						}
						if(key.equals("email_address")){
							email_address = (String) mapper.get("email_address");
						}
						if(key.equals("dob")){
							dob = (String) mapper.get("dob");
						}
						if(key.equals("gender")){
							gender = (String) mapper.get("gender");
						}
						if(key.equals("location")){
							location = (String) mapper.get("location");
						}
						if(key.equals("profile_pic")){
							profile_pic = (String) mapper.get("profile_pic");
						}
						if(key.equals("alias")){
							alias = (String) mapper.get("alias");
						}
					}
				}
			}
		}
	}

	public int getId() {
		return id;
	}
	public String getFirstName() {
		return first_name;
	}
	public String getLastName() {
		return last_name;
	}
	public String getFacebookId() {
		return facebook_id;
	}
	public String getName() {
		return name;
	}

	public String getEmailAddress() {
		return email_address;
	}
	/**
	 * Returns the value read from the "location" key.
	 */
	public String getLoaction() {
		return location;
	}

	public String getDob() {
		return dob;
	}
	
	public String getAlias() {
		return alias;
	}
	public String getGender() {
		return gender;
	}
	public String getProfilePic() {
		return profile_pic;
	}
	
}
