/*
 * Holds one chat staff category, with id, name, picture and description, copied from a
 * string-keyed map. Only recognized keys with non-null values are stored, so missing fields read
 * as null and id as 0.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Chat staff categories...
 *
 */
public class ChatStaffCategory {
	private int id;
	private String category_name;
	private String category_pic;
	private String category_description;
	
	public ChatStaffCategory(int id) {
		this.id = id;
	}
	
	/**
	 * The loop skips null values and ignores other keys. A value of the wrong type, for example an
	 * id that is not an Integer, throws ClassCastException during the copy.
	 */
	public ChatStaffCategory(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("category_name")){
						category_name = (String) mapper.get("category_name");
					}
					if(mapperkey.equals("category_pic")){
						category_pic = (String) mapper.get("category_pic");
					}
					if(mapperkey.equals("category_description")){
						category_description = (String) mapper.get("category_description");
					}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}

	public String getCategoryName() {
		return category_name;
	}

	/**
	 * Returns the category_pic value as given, or null when it was absent.
	 */
	public String getCategoryPic() {
		return category_pic;
	}

	public String getCategoryDescription() {
		return category_description;
	}

}
