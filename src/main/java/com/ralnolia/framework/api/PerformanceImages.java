package com.ralnolia.framework.api;

import java.util.Map;

/**
 * PerformanceImages class to maintain Performance Image data.
 * 
 */
public class PerformanceImages {
	// Performance Image data members.
	private int id;
	/**
	 * Strings start as "", so a missing or null key reads back as "" and never as null.
	 */
	private String image_name = "";
	private String url = "";
	private String thumb_url = "";
	private String source = "";

	/**
	 * Constructor.
	 * @param id
	 */
	public PerformanceImages(int id) {
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public PerformanceImages(Map<String, Object> mapper) {

		// A null map gives id 0 with every string empty.
		if(mapper != null) {
			for (String key : mapper.keySet())  {

			 	if (mapper.containsKey(key)) {
					// Null values keep these defaults; keys other than the five below are ignored.
					if (mapper.get(key) != null)
					{
						// A non-Integer id throws ClassCastException out of the constructor.
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("image_name"))
							this.image_name = (String)mapper.get("image_name");
						if(key.equals("url"))
							this.url = (String)mapper.get("url");
						if(key.equals("thumb_url"))
							this.thumb_url = (String)mapper.get("thumb_url");
						if(key.equals("source"))
							this.source = (String)mapper.get("source");
					}
				}
			 }
		}
	}	
	
	/**
	 * Gets the ID of this Performance Image.
	 * @return int Performance Image Id
	 */
	public int getId(){
		return this.id;
	}

	/**
	 * Gets the Name of the Image of this Performance.
	 * @return String Image name
	 */	
	public String getImageName(){
		return this.image_name;
	}

	/**
	 * Gets the Image URL of this Performance.
	 * @return Image URL
	 */	
	public String getImageUrl(){
		return this.url;
	}

	/**
	 * Gets the Image Thumb URL of this Performance.
	 * @return String Thumb URL
	 */	
	public String getThumbUrl(){
		return this.thumb_url;
	}

	/**
	 * Gets the Image source of this Performance Image.
	 * @return Image source
	 */	
	public String getImageSource(){
		return this.source;
	}			
}
