package com.ralnolia.framework.api;

import java.util.Map;

public class DeviceImages {
	private int id;
	/**
	 * No defaults here, so absent or null keys leave these fields null.
	 */
	private String thumb_url;
	private String internal_thumb_url;
	private String url;
	private String internal_url;
	private String source;
	
	/**
	 * 	Constructor.
	 * @param id
	 */
	public DeviceImages(int id){
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public DeviceImages(Map<String, Object> mapper) {
		if(mapper != null) {						
			for (String key : mapper.keySet())  { 
			 	if (mapper.containsKey(key)) {
					if (mapper.get(key) != null)
					{
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("thumb_url"))
							this.thumb_url = (String)mapper.get("thumb_url");
						if(key.equals("internal_thumb_url"))
							this.internal_thumb_url = (String)mapper.get("internal_thumb_url");
						if(key.equals("url"))
							this.url = (String)mapper.get("url");
						if(key.equals("internal_url"))
							this.internal_url = (String)mapper.get("internal_url");
						if(key.equals("source"))
							this.source = (String)mapper.get("source");						
					}
				}
			 }
		}
	}
	
	/**
	 * Gets the id.
	 * @return
	 */
	public int getId(){
		return this.id;
	}
	
	/**
	 * Gets the thumb_url, preferring the internal one when set.
	 * @return
	 */
	public String getThumbUrl(){
		// An internal URL counts as set only when non-null and non-empty; with internal_thumb_url
		// "" and thumb_url "t.jpg", this returns "t.jpg".
		if(this.internal_thumb_url != null && !this.internal_thumb_url.equals(""))
			return this.internal_thumb_url;
		
		// Returns null when neither thumb URL was supplied.
		return this.thumb_url;
	}
	
	/**
	 * Gets the url, preferring the internal one when set.
	 * @return
	 */
	public String getUrl(){
		// Same rule as getThumbUrl: a null or empty internal_url falls back to url.
		if(this.internal_url != null && !this.internal_url.equals(""))
			return this.internal_url;
		
		return this.url;
	}
}
