package com.ralnolia.framework.api;

import java.util.Map;

/**
 * CustomROMDev class to maintain Custom Rom Developer data.
 * 
 */
public class CustomROMDev {
	// Custom Rom Developer data members.
	private int id;
	/**
	 * Strings default to "" so getters return "" when a key is missing or null; id defaults to 0.
	 */
	private String first_name = "";
	private String last_name = "";
	private String profile_name = "";
	private String profile_pic_url = "";
	private String profile_link = "";

	/**
	 * Constructor.
	 * @param id
	 */
	public CustomROMDev(int id) {
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public CustomROMDev(Map<String, Object> mapper) {

		// A null map yields a developer with id 0 and all-empty strings.
		if(mapper != null) {
			for (String key : mapper.keySet())  {

			 	if (mapper.containsKey(key)) {
					// Null values keep the defaults; keys not matched below are ignored.
					if (mapper.get(key) != null)
					{
						// The value must be an Integer; any other type throws ClassCastException,
						// which CustomROM catches and prints, leaving that slot null.
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("first_name"))
							this.first_name = (String)mapper.get("first_name");
						if(key.equals("last_name"))
							this.last_name = (String)mapper.get("last_name");
						if(key.equals("profile_name"))
							this.profile_name = (String)mapper.get("profile_name");
						if(key.equals("profile_pic_url"))
							this.profile_pic_url = (String)mapper.get("profile_pic_url");
						if(key.equals("profile_link"))
							this.profile_link = (String)mapper.get("profile_link");
					}
				}
			 }
		}
	}	
	
	/**
	 * Gets the ID of this Custom ROM Developer .
	 * @return int Developer Id
	 */
	public int getId(){
		return this.id;
	}

	/**
	 * Gets the First name of this Custom ROM Developer.
	 * @return String First name
	 */	
	public String getFirstName(){
		return this.first_name;
	}

	/**
	 * Gets the last name of this Custom ROM Developer.
	 * @return Last name
	 */	
	public String getLastName(){
		return this.last_name;
	}

	/**
	 * Gets the profile name of this Custom ROM Developer.
	 * @return String Profile name
	 */	
	public String getProfileName(){
		return this.profile_name;
	}

	/**
	 * Gets the Profile pic of this Custom ROM Developer.
	 * @return Profile pic URL
	 */	
	public String getProfilePic(){
		return this.profile_pic_url;
	}

	/**
	 * Gets the Profile link of this Custom ROM Developer.
	 * @return Profile link URL
	 */	
	public String getProfileLink(){
		return this.profile_link;
	}			
}
