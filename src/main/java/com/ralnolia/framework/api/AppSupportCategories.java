/*
 * Holds one help category, with a code and a title, built from a string-keyed map. Recognized
 * non-null values are copied into like-named fields, and the two text fields default to "" so that
 * their getters never return null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Customer support categories...
 *
 */
public class AppSupportCategories {
	private int id;
	private String help_category = "";
	private String help_category_title = "";
	
	public AppSupportCategories(int id) {
		this.id = id;
	}
	
	/**
	 * A null map leaves id at 0 and both strings empty; an id that is not an Integer fails the
	 * cast.
	 */
	public AppSupportCategories(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("help_category")){
						help_category = (String) mapper.get("help_category");
					}
					if(mapperkey.equals("help_category_title")){
						help_category_title = (String) mapper.get("help_category_title");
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
	
	
	public String getHelpCategoryTitle() {
		return help_category_title;
	}
	
}
