/*
 * Holds one service request as private fields that can only be read through getters. The map
 * constructor copies the keys it recognises and leaves every other field at its default.
 * getService_status_message turns the stored status code into display text.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class ServiceRequest {
	private int id;
	private String customer_name;
	private String service_request;
	private String contact_number;
	private String contact_email;
	private String model;
	private String brand;
	private String complaint;
	private String service_status;
	private String service_comment;
	private String created_date;
	private String last_modified;
	private String cr_date;
	private String up_date;
	
	// Constructor
	public ServiceRequest(int id) {
		this.id = id;	
	}

	/**
	 * Assigns each non-null value whose key names a field. Unknown keys are ignored; absent or
	 * null keys leave a String field null and id at 0. A null map yields an object with nothing
	 * set.
	 */
	@SuppressWarnings("unchecked")
	public ServiceRequest(Map<String, Object> mapper) {
		if (mapper != null) {
			for (String key : mapper.keySet()) {
				if (mapper.containsKey(key)) {
					if (mapper.get(key) != null) {
						if (key.equals("id")) {
							// The value must be an Integer, because casting Object to int unboxes
							// through Integer. A Long or Double here throws ClassCastException.
							id = (int) mapper.get("id");
						}
						if(key.equals("customer_name")){
							// The String casts below also throw ClassCastException if the map
							// holds another type under that key.
							customer_name = (String) mapper.get("customer_name");
						}
						if(key.equals("service_request")){
							service_request = (String) mapper.get("service_request");
						}
						if(key.equals("contact_number")){
							contact_number = (String) mapper.get("contact_number");
						}
						if(key.equals("contact_email")){
							contact_email = (String) mapper.get("contact_email");
						}
						if(key.equals("model")){
							model = (String) mapper.get("model");
						}
						if(key.equals("brand")){
							brand = (String) mapper.get("brand");
						}
						if(key.equals("complaint")){
							complaint = (String) mapper.get("complaint");
						}
						if(key.equals("service_status")){
							service_status = (String) mapper.get("service_status");
						}
						if(key.equals("service_comment")){
							service_comment = (String) mapper.get("service_comment");
						}
						if(key.equals("created_date")){
							created_date = (String) mapper.get("created_date");
						}
						if(key.equals("last_modified")){
							last_modified = (String) mapper.get("last_modified");
						}
						if(key.equals("cr_date")){
							cr_date = (String) mapper.get("cr_date");
						}
						if(key.equals("up_date")){
							up_date = (String) mapper.get("up_date");
						}
					}
				}
			}
		}
	}

	public int getId() {
		return id;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public String getService_request() {
		return service_request;
	}
	public String getContact_number() {
		return contact_number;
	}
	public String getContact_email() {
		return contact_email;
	}
	public String getModel() {
		return model;
	}
	public String getService_status() {
		return service_status;
	}
	public String getService_status_message(){
		// Checked first because a switch on a null String throws NullPointerException.
		if (service_status == null) {
			return "Not Available";
		}
		String s;
		// Matching is exact and case-sensitive. "OPN" gives "OPEN", but "opn" or any unlisted code
		// falls to the default and reads "Not Available", the same text as a missing status.
		switch (service_status) {
		case "OPN":
			s = "OPEN";
			break;
		case "CLO":
			s = "CLOSED";
			break;
		case "FDB":
			s = "FEEDBACK";
			break;
		default:
			s = "Not Available";
			break;
		}
		return s;
	}
	public String getComplaint() {
		return complaint;
	}
	public String getBrand() {
		return brand;
	}
	public String getService_comment() {
		return service_comment;
	}
	public String getCreated_date() {
		return created_date;
	}
	public String getLast_modified() {
		return last_modified;
	}
	/**
	 * Returns cr_date, filled from the "cr_date" key, not created_date.
	 */
	public String getCreated_date_instring() {
		return cr_date;
	}
	/**
	 * Returns up_date, filled from the "up_date" key. It is kept apart from last_modified.
	 */
	public String getUpated_date_instring() {
		return up_date;
	}
	
}
