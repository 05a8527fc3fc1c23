/*
 * Holds a service center listing built only from a string-keyed map, with read-only getters for
 * its contact, address, location and brand fields. Each non-null entry whose key names a field is
 * cast and copied, and other keys are ignored. The brand entry accepts an integer id or a nested
 * map, as in news.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class servicecenter  {
	private int id;
	private String brand_name;
	private String service_center_name;
	private String address;
	/**
	 * zipcode is primitive, so a missing value reads as 0, while the boxed geo_location stays null
	 * when absent.
	 */
	private int zipcode;
	private String city_location;
	private String state_location;
	private Double geo_location;
	private String hours_of_operation;
	private String contact_name;
	private String contact_number;
	private String specific_info;
	private brand brand;
	
	@SuppressWarnings("unchecked")
	public servicecenter (Map<String, Object> mapper) {
		if(mapper == null) return;
		for(String key : mapper.keySet()){
			if(!mapper.containsKey(key)) continue;
			if(mapper.get(key) == null) continue;
			if(key.equals("id")) {
				this.id = (Integer) mapper.get("id");
			}
			if(key.equals("brand_name")) {
				this.brand_name = (String) mapper.get("brand_name");
			}
			if(key.equals("service_center_name")) {
				this.service_center_name = (String) mapper.get("service_center_name");
			}
			if(key.equals("address")) {
				this.address = (String) mapper.get("address");
			}
			if(key.equals("zipcode")) {
				this.zipcode = (Integer) mapper.get("zipcode");
			}
			if(key.equals("city_location")) {
				this.city_location = (String) mapper.get("city_location");
			}
			if(key.equals("state_location")) {
				this.state_location = (String) mapper.get("state_location");
			}
			// Requires a Double, so an integral number delivered as an Integer, such as 12, makes
			// this cast throw ClassCastException.
			if(key.equals("geo_location")) {
				this.geo_location = (Double) mapper.get("geo_location");
			}
			if(key.equals("hours_of_operation")) {
				this.hours_of_operation = (String) mapper.get("hours_of_operation");
			}
			if(key.equals("contact_name")) {
				this.contact_name = (String) mapper.get("contact_name");
			}
			if(key.equals("contact_number")) {
				this.contact_number = (String) mapper.get("contact_number");
			}
			if(key.equals("specific_info")) {
				this.specific_info = (String) mapper.get("specific_info");
			}
			if(key.equals("brand")) {
				// An Integer goes as a brand id to the int constructor. Any other value is cast to
				// a map and passed to the map constructor.
				Object id = mapper.get("brand");
				if(id instanceof Integer){
					this.brand = new brand( ((Integer)id).intValue() );
				} else {
					Map<String, Object> brand_mapper = (Map<String, Object>) mapper.get("brand");
					if(brand_mapper != null) {
						this.brand = new brand(brand_mapper);
					} 
				}
			}
		}
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getService_center_name() {
		return service_center_name;
	}

	public String getAddress() {
		return address;
	}

	public int getZipcode() {
		return zipcode;
	}

	public String getCity_location() {
		return city_location;
	}

	public String getState_location() {
		return state_location;
	}

	public Double getGeo_location() {
		return geo_location;
	}

	public String getHours_of_operation() {
		return hours_of_operation;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_number() {
		return contact_number;
	}

	public String getSpecific_info() {
		return specific_info;
	}

	public brand getBrand() {
		return brand;
	}

}
