package com.ralnolia.framework.api;

import java.util.Map;

/**
 * ScreenImages class to maintain Screen Image data.
 * 
 */
public class ScreenImages {
	// Screen Image data members.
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
	public ScreenImages(int id) {
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public ScreenImages(Map<String, Object> mapper) {

		// A null map gives id 0 with every string empty.
		if(mapper != null) {
			for (String key : mapper.keySet())  {

			 	if (mapper.containsKey(key)) {
					// Null values keep these defaults; unmatched keys are ignored.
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
	 * Gets the ID of this Screen Image.
	 * @return int Screen Image Id
	 */
	public int getId(){
		return this.id;
	}

	/**
	 * Gets the Name of this Screen Image.
	 * @return String Image name
	 */	
	public String getImageName(){
		return this.image_name;
	}

	/**
	 * Gets the Image URL of this Screen Image.
	 * @return Image URL
	 */	
	public String getImageUrl(){
		return this.url;
	}

	/**
	 * Gets the Image Thumb URL of this Screen Image.
	 * @return String Thumb URL
	 */	
	public String getThumbUrl(){
		return this.thumb_url;
	}

	/**
	 * Gets the Image source of this Screen Image.
	 * @return Image source
	 */	
	public String getImageSource(){
		return this.source;
	}			
}
