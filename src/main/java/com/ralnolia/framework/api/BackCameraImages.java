/*
 * Holds one image record, with id, thumbnail URL, URL and source, copied from a string-keyed map.
 * Null values and unrecognized keys are skipped, so missing fields stay null and id stays 0.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class BackCameraImages {
	private int id;
	private String thumb_url;
	private String url;
	private String source;
	
	public BackCameraImages(int id) {
		this.id = id;
	}
	
	/**
	 * Each value is cast directly; an id that is not an Integer throws ClassCastException.
	 */
	public BackCameraImages(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					} 
		    		if(mapperkey.equals("thumb_url")){
		    			thumb_url = (String) mapper.get("thumb_url");
					}
		    		// The plain url key fills the field returned by getImageUrl, and source fills
		    		// the one returned by getImageSource.
		    		if(mapperkey.equals("url")){
		    			url = (String) mapper.get("url");
		    		}
		    		if(mapperkey.equals("source")){
		    			source = (String) mapper.get("source");
		    		}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}
	
	
	
	public String getThumbUrl() {
		return thumb_url;
	}
	
	public String getImageUrl() {
		return url;
	}
	
	public String getImageSource() {
		return source;
	}
	
}
