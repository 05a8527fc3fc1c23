package com.ralnolia.framework.api;

import java.util.ArrayList;
import java.util.Map;

/**
 * CustomROM class to maintain Custom Rom data.
 * 
 */
public class CustomROM {
	// Custom Rom data members.
	private int id;
	/**
	 * No default here, so getROMName returns null when the map lacks "rom_name" or holds null for
	 * it.
	 */
	private String rom_name;
	/**
	 * These text fields start as empty strings, so their getters return "" rather than null when a
	 * key is absent or null.
	 */
	private String download_url = "";
	private String key_features = "";
	private String instructions = "";
	private String credits = "";
	private String rom_logo = "";
	private String key_description = "";
	private String description_url = "";
	private String update_date = "";
	private String rom_version = "";
	/**
	 * Stays 0 unless the map supplies a non-null "views" value.
	 */
	private Integer views = 0;
	/**
	 * Stays null unless "images" is present and non-null; an empty list gives a zero-length array
	 * instead.
	 */
	private CustomROMImage [] images = null;
	private CustomROMDev [] devs = null;
	private Device device = null;

	/**
	 * Constructor.
	 * @param id
	 */
	public CustomROM(int id) {
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	@SuppressWarnings("unchecked")
	public CustomROM(Map<String, Object> mapper) {

		// A null map leaves every field at its default, with id 0.
		if(mapper != null) {
			ArrayList<Map> images_mapper;
			ArrayList<Map> devs_mapper;
			for (String key : mapper.keySet())  { 
			 	if (mapper.containsKey(key)) {
					// Null values are skipped and keep the defaults above; keys not matched below
					// are ignored.
					if (mapper.get(key) != null)
					{
						// Each value must already have the cast type; an id held as a Long or
						// Double throws ClassCastException, which is not caught here.
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("rom_name"))
							this.rom_name = (String)mapper.get("rom_name");
						if(key.equals("rom_logo"))
							this.rom_logo = (String)mapper.get("rom_logo");
						if(key.equals("download_url"))
							this.download_url = (String)mapper.get("download_url");
						if(key.equals("key_features"))
							this.key_features = (String)mapper.get("key_features");
						if(key.equals("key_description"))
							this.key_description = (String)mapper.get("key_description");
						if(key.equals("instructions"))
							this.instructions = (String)mapper.get("instructions");
						if(key.equals("credits"))
							this.credits = (String)mapper.get("credits");
						if(key.equals("views"))
							this.views = (Integer)mapper.get("views");
						if(key.equals("update_date"))
							this.update_date = (String)mapper.get("update_date");
						if(key.equals("rom_version"))
							this.rom_version = (String)mapper.get("rom_version");
						if(key.equals("description_url"))
							this.description_url = (String)mapper.get("description_url");
						if(key.equals("device")){
							Map<String, Object> device_mapper = (Map<String, Object>)mapper.get("device");
							this.device = new Device(device_mapper);
						}
						if(key.equals("images")){
							// This cast sits outside the try, so a non-list "images" value throws
							// out of the constructor.
							images_mapper = (ArrayList<Map>)mapper.get("images");
							int i = 0;
							try {
								// The array is sized before filling; if one element fails, the
								// exception is printed, the loop stops, and that slot and all
								// later ones stay null.
								this.images = new CustomROMImage[images_mapper.size()];
								for(Map custom_mapper : images_mapper){
									this.images[i] = new CustomROMImage(custom_mapper);
									i++;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
				        }
						if(key.equals("devs")){
							devs_mapper = (ArrayList<Map>)mapper.get("devs");
							int i = 0;
							try {
								// Same as for images: a failing element leaves null entries at the
								// end of a full-length array.
								this.devs = new CustomROMDev[devs_mapper.size()];
								for(Map custom_mapper : devs_mapper){
									this.devs[i] = new CustomROMDev(custom_mapper);
									i++;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}							
				        }
					}
				}
			 }
		}
	}	
	
	/**
	 * Gets the ID of this Custom ROM.
	 * @return int Rom Id
	 */
	public int getId(){
		return this.id;
	}

	/**
	 * Gets the ROM Name of this Custom ROM.
	 * @return String ROM name
	 */	
	public String getROMName(){
		return this.rom_name;
	}

	/**
	 * Gets the key features of this Custom ROM.
	 * @return String key features
	 */	
	public String getKeyFeatures(){
		return this.key_features;
	}

	/**
	 * Gets the Instruction of this Custom ROM.
	 * @return String Instruction
	 */	
	public String getInstructions(){
		return this.instructions;
	}

	/**
	 * Gets the download URL of this Custom ROM.
	 * @return String downloadURL
	 */	
	public String getDownloadUrl(){
		return this.download_url;
	}

	/**
	 * Gets the credits of this Custom ROM.
	 * @return String credits
	 */	
	public String getCredits(){
		return this.credits;
	}

	/**
	 * Gets the ROM logo URL of this Custom ROM.
	 * @return String rom Logo URL
	 */	
	public String getROMLogo(){
		return this.rom_logo;
	}			

	/**
	 * Gets the key description of this Custom ROM.
	 * @return String key description
	 */	
	public String getKeyDescription(){
		return this.key_description;
	}

	/**
	 * Gets the views count of this Custom ROM.
	 * @return Integer views count
	 */	
	public Integer getViewsCount(){
		return this.views;
	}

	/**
	 * Gets the update date of this Custom ROM.
	 * @return String update date
	 */	
	public String getUpdateDate(){
		return this.update_date;
	}

	/**
	 * Gets the ROM version of this Custom ROM.
	 * @return String version
	 */	
	public String getROMVersion(){
		return this.rom_version;
	}

	/**
	 * Gets the description URL of this Custom ROM.
	 * @return String description URL
	 */	
	public String getDescriptionUrl(){
		return this.description_url;
	}

	/**
	 * Gets the Custom ROM image list this Custom ROM.
	 * @return CustomROMImage[] custom rom images
	 */	
	public CustomROMImage[] getCustomROMImage(){
		// May return null, or an array holding null entries after a failed element.
		return this.images;
	}
	
	/**
	 * Gets the Custom ROM Developers list this Custom ROM.
	 * @return CustomROMDev[] custom rom developers
	 */	
	public CustomROMDev[] getCustomROMDevs(){
		return this.devs;
	}
	
	/**
	 * Gets the device of this Custom ROM.
	 * @return Device Device
	 */	
	public Device getDevice(){
		return this.device;
	}
}
