package com.ralnolia.framework.api;

import java.util.Map;

public class ServiceProvider {
	/**
	 * id defaults to 0 and the strings to null when their keys are absent or null.
	 */
	private int id;
	private String service_outlet_name;
	private String service_outlet_description;
	private String service_outlet_thumbnail;
	private String service_website; 
	private String rt_code; 

	
	/**
	 * Constructor.
	 * @param id
	 */
	public ServiceProvider(int id){
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public ServiceProvider(Map<String, Object> mapper) {
		// A null map leaves every field at its default.
		if(mapper != null) {						
			for (String key : mapper.keySet())  { 
			 	if (mapper.containsKey(key)) {
					// Null values are skipped, keeping the defaults; unknown keys are ignored.
					if (mapper.get(key) != null)
					{
						// A non-Integer id throws ClassCastException out of the constructor.
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("service_outlet_name"))
							this.service_outlet_name = (String)mapper.get("service_outlet_name");
						if(key.equals("service_outlet_description"))
							this.service_outlet_description = (String)mapper.get("service_outlet_description");
						if(key.equals("service_outlet_thumbnail"))
							this.service_outlet_thumbnail = (String)mapper.get("service_outlet_thumbnail");
						if(key.equals("service_website"))
							this.service_website = (String)mapper.get("service_website");
						// The code is stored as given; nothing here checks its format.
						if(key.equals("rt_code"))
							this.rt_code = (String)mapper.get("rt_code");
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
	 * Gets the Service Provider Name.
	 * @return
	 */
	public String getServiceProviderName(){
		return this.service_outlet_name;
	}
	
	/**
	 * Gets the Service Provider description.
	 * @return
	 */
	public String getServiceProviderDescription(){
		return this.service_outlet_description;
	}
	
	/**
	 * Gets the Service Provider thumbnail.
	 * @return
	 */
	public String getServiceProviderThumbnail(){
		return this.service_outlet_thumbnail;
	}
	
	/**
	 * Gets the website.
	 * @return
	 */
	public String getServiceProviderWebsite(){
		return this.service_website;
	}
	
	/**
	 * Gets the code.
	 * @return
	 */
	public String getServiceProviderCode(){
		// Returns null when "rt_code" was not supplied.
		return this.rt_code;
	}	  
}
