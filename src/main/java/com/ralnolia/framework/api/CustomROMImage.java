package com.ralnolia.framework.api;

import java.util.Map;

/**
 * CustomROMImage class to maintain Custom Rom Image data.
 * 
 */
public class CustomROMImage {
	// Custom Rom Image data members.
	private int id;
	/**
	 * Strings default to "", so missing or null keys read back as "" rather than null.
	 */
	private String image_name = "";
	private String url = "";
	private String thumb_url = "";
	private String source = "";

	/**
	 * Constructor.
	 * @param id
	 */
	public CustomROMImage(int id) {
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public CustomROMImage(Map<String, Object> mapper) {

		// A null map yields id 0 with all strings empty.
		if(mapper != null) {
			for (String key : mapper.keySet())  {

			 	if (mapper.containsKey(key)) {
					// Null values keep the defaults and other keys are ignored.
					if (mapper.get(key) != null)
					{
						// A non-Integer id throws ClassCastException; when built from CustomROM
						// that is caught there and the slot stays null.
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
	 * Gets the ID of this Custom ROM Image.
	 * @return int Image Id
	 */
	public int getId(){
		return this.id;
	}

	/**
	 * Gets the Name of the Image of this Custom ROM.
	 * @return String Image name
	 */	
	public String getImageName(){
		return this.image_name;
	}

	/**
	 * Gets the Image URL of this Custom ROM.
	 * @return Image URL
	 */	
	public String getImageUrl(){
		return this.url;
	}

	/**
	 * Gets the Image Thumb URL of this Custom ROM.
	 * @return String Thumb URL
	 */	
	public String getThumbUrl(){
		return this.thumb_url;
	}

	/**
	 * Gets the Image source of this Custom ROM Image.
	 * @return Image source
	 */	
	public String getImageSource(){
		return this.source;
	}			
}
