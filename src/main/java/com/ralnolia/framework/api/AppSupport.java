/*
 * Holds one help entry built from a string-keyed map. The map constructor copies the recognized
 * keys into like-named fields, skipping null values and ignoring other keys. Because every text
 * field starts as an empty string, the getters never return null unless the map itself held no
 * usable value for id, which then stays 0.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Support Faqs 
 *
 */
public class AppSupport {
	private int id;
	/**
	 * Text fields default to "", so a missing or null-valued key yields "" from the getter.
	 */
	private String help_category = "";
	private String help_title = "";
	private String help_description_brief = "";   	
	private String help_description_detail = "";   	
	private String help_image = "";
	
	public AppSupport(int id) {
		this.id = id;
	}
	
	/**
	 * Values are cast directly; an id that is not an Integer, or a text value that is not a
	 * String, throws ClassCastException.
	 */
	public AppSupport(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("help_title")){
						help_title = (String) mapper.get("help_title");
					}
					if(mapperkey.equals("help_image")){
						help_image = (String) mapper.get("help_image");
					}
					if(mapperkey.equals("help_description_brief")){
						help_description_brief = (String) mapper.get("help_description_brief");
					}
					if(mapperkey.equals("help_description_detail")){
						help_description_detail = (String) mapper.get("help_description_detail");
					}
					if(mapperkey.equals("help_category")){
						help_category = (String) mapper.get("help_category");
					}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}

	public String getHelpCategory() {
		return help_category;
	}
	
	
	public String getHelpTitle() {
		return help_title;
	}
	
	public String getHelpDescriptionBrief() {
		return help_description_brief;
	}
	public String getHelpDescriptionDetail() {
		return help_description_detail;
	}
	
	public String getHelpImage() {
		return help_image;
	}
}
