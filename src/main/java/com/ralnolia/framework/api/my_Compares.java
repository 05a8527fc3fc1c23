/*
 * Holds one saved comparison: its category, the compared entries as the Strings id_set and
 * model_set, a count and a thumbnail. It is built from an id or from a name-to-value map and read
 * through getters only.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class my_Compares {
	private int id;
	private String category;
	private String id_set;
	private String model_set;
	private int compare_count;
	private String thumbnail;

	// Constructor
	public my_Compares(int id) {
		this.id = id;	
	}

	/**
	 * Copies non-null values for known keys and ignores the rest. Missing keys leave the Strings
	 * null and the ints 0.
	 */
	@SuppressWarnings("unchecked")
	public my_Compares(Map<String, Object> mapper) {
		if (mapper != null) {
			for (String key : mapper.keySet()) {
				if (mapper.containsKey(key)) {
					if (mapper.get(key) != null) {
						if (key.equals("id")) {
							id = (int) mapper.get("id");
						}
						if(key.equals("category")){
							category = (String) mapper.get("category");
						}
						if(key.equals("id_set")){
							id_set = (String) mapper.get("id_set");
						}
						if(key.equals("model_set")){
							model_set = (String) mapper.get("model_set");
						}
						if(key.equals("compare_count")){
							// Requires an Integer, like id; other numeric types throw
							// ClassCastException.
							compare_count = (int) mapper.get("compare_count");
						}
						if(key.equals("thumbnail")){
							thumbnail = (String) mapper.get("thumbnail");
						}
					}
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getId_set() {
		return id_set;
	}

	public String getModel_set() {
		return model_set;
	}

	public int getCompare_count() {
		return compare_count;
	}

	public String getThumbnail() {
		return thumbnail;
	}

}
