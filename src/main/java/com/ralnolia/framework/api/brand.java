/*
 * Holds one brand's details for display: contact data, model count, ratings, social pages and
 * dates. The map constructor copies the keys it recognises into fields. It converts numeric values
 * to int through Number, so any numeric type is accepted, and the getters return the values
 * unchanged. Most String fields start as "", so a key that is absent or null reads back as ""
 * rather than null. The website, logo and logo-URL fields have no initialiser and read back as
 * null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class brand {
	private int id;
	/**
	 * Starts as "" so callers can display it without a null check when the map lacks the key.
	 */
	private String brand_name ="";
	private int no_of_models;
	private String avg_selling_price = "";
	private String last_launched_device = "";
	private String tag = "";
	private String registered_address = ""; 
	private String info_brand = "";
	private String call_center_toll_free = "";
	private String call_center_timings = "";
	private boolean chat_support;
	private String customer_service_email = "";
	/**
	 * Unlike most String fields, this one, brand_logo and brand_logo_url stay null when not
	 * supplied.
	 */
	private String brand_website;
	private String brand_logo;
	private String most_popular_model = "";
	private String new_upcoming_model = "";
	private String twitter_page = "";
	private String brand_perception = "";
	private String brand_in_news = "";
	private String warranty_guidelines = "";
	private String creation_date = "";
	private String last_modified_date = "";
	private String facebook_page = "";
	private int ralnolia_rating;
	private int user_rating;
	private String brand_logo_url;
	private String brand_origin = "";
	private String brand_started = "";
	private tagactivity tagactivity;

	// Constructor
	public brand(int id) {
		this.id = id;	
	}

	/**
	 * Walks the map's keys and assigns each non-null value to the field of the same name, with one
	 * key renamed. Unknown keys are ignored and null values leave the default in place. With a
	 * null map the ints are 0, chat_support is false and the Strings keep their starting values.
	 */
	@SuppressWarnings("unchecked")
	public brand(Map<String, Object> mapper) {
		if (mapper != null) {
			for (String key : mapper.keySet()) {
				if (mapper.containsKey(key)) {
					if (mapper.get(key) != null) {
						if (key.equals("id")) {
							// Accepts any Number: Integer 12, Long 12 or Double 12.9 all give 12,
							// because intValue truncates toward zero. A value that is not a number
							// throws ClassCastException.
							id = ((Number) mapper.get("id")).intValue();
						}
						if(key.equals("brand_name")){
							brand_name = (String) mapper.get("brand_name");
						}
						if(key.equals("no_of_models")){
							no_of_models = ((Number) mapper.get("no_of_models")).intValue();
						}
						if(key.equals("avg_selling_price")){
							avg_selling_price = (String) mapper.get("avg_selling_price");
						}
						if(key.equals("last_launched_device")){
							last_launched_device = (String) mapper.get("last_launched_device");
						}
						if(key.equals("tag")){
							tag = (String) mapper.get("tag");
						}
						if(key.equals("registered_address")){
							registered_address = (String) mapper.get("registered_address");
						}
						if(key.equals("info_brand")){
							info_brand = (String) mapper.get("info_brand");
						}
						if(key.equals("call_center_toll_free")){
							call_center_toll_free = (String) mapper.get("call_center_toll_free");
						}
						if(key.equals("call_center_timings")){
							call_center_timings = (String) mapper.get("call_center_timings");
						}
						if(key.equals("chat_support")){
							// Needs a Boolean value. A String such as "true" throws
							// ClassCastException instead of being parsed.
							chat_support = (boolean) mapper.get("chat_support");
						}
						if(key.equals("customer_service_email")){
							customer_service_email = (String) mapper.get("customer_service_email");
						}
						if(key.equals("brand_website")){
							brand_website = (String) mapper.get("brand_website");
						}
						if(key.equals("brand_logo")){
							brand_logo = (String) mapper.get("brand_logo");
						}
						if(key.equals("most_popular_model")){
							most_popular_model = (String) mapper.get("most_popular_model");
						}
						if(key.equals("new_upcoming_model")){
							new_upcoming_model = (String) mapper.get("new_upcoming_model");
						}
						if(key.equals("brand_perception")){
							brand_perception = (String) mapper.get("brand_perception");
						}
						if(key.equals("brand_in_news")){
							brand_in_news = (String) mapper.get("brand_in_news");
						}
						if(key.equals("warranty_guidelines")){
							warranty_guidelines = (String) mapper.get("warranty_guidelines");
						}
						if(key.equals("creation_date")){
							creation_date = (String) mapper.get("creation_date");
						}
						if(key.equals("last_modified_date")){
							last_modified_date = (String) mapper.get("last_modified_date");
						}
						if(key.equals("facebook_page")){
							facebook_page = (String) mapper.get("facebook_page");
						}
						// The incoming key is "twitter_handle", but it fills twitter_page, so a
						// map entry named "twitter_page" is ignored.
						if(key.equals("twitter_handle")){
							twitter_page = (String) mapper.get("twitter_handle");
						}
						if(key.equals("brand_origin")){
							brand_origin = (String) mapper.get("brand_origin");
						}
						if(key.equals("brand_started")){
							brand_started = (String) mapper.get("brand_started");
						}
						if(key.equals("ralnolia_rating")){
							// Ratings also go through intValue, so a fractional rating such as 3.7
							// is stored as 3.
							ralnolia_rating = ((Number) mapper.get("ralnolia_rating")).intValue();
						}
						if(key.equals("user_rating")){
							user_rating = ((Number) mapper.get("user_rating")).intValue();
						}
						if(key.equals("brand_logo_url")){
							brand_logo_url = (String) mapper.get("brand_logo_url");
						}
					}
				}
			}
		}
	}
	
	public String getBrand_origin() {
		return brand_origin;
	}
	public String getBrand_started() {
		return brand_started;
	}
	public int getId() {
		return id;
	}
	
	
	public String getBrand_logo_url() {
		return brand_logo_url;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public int getNo_of_models() {
		return no_of_models;
	}
	public String getAvg_selling_price() {
		return avg_selling_price;
	}
	public String getLast_launched_device() {
		return last_launched_device;
	}
	public String getTag() {
		return tag;
	}
	public String getRegistered_address() {
		return registered_address;
	}
	public String getInfo_brand() {
		return info_brand;
	}
	public String getCall_center_toll_free() {
		return call_center_toll_free;
	}
	public String getCall_center_timings() {
		return call_center_timings;
	}
	/**
	 * False unless the map held a Boolean true under "chat_support".
	 */
	public boolean isChat_support() {
		return chat_support;
	}
	public String getCustomer_service_email() {
		return customer_service_email;
	}
	public String getBrand_website() {
		return brand_website;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public String getMost_popular_model() {
		return most_popular_model;
	}
	public String getNew_upcoming_model() {
		return new_upcoming_model;
	}
	public String getTwitter_page() {
		return twitter_page;
	}
	public String getBrand_perception() {
		return brand_perception;
	}
	public String getBrand_in_news() {
		return brand_in_news;
	}
	public String getWarranty_guidelines() {
		return warranty_guidelines;
	}
	public String getCreation_date() {
		return creation_date;
	}
	public String getLast_modified_date() {
		return last_modified_date;
	}
	public String getFacebook_page() {
		return facebook_page;
	}
	public int getRalnolia_rating() {
		return ralnolia_rating;
	}
	public int getUser_rating() {
		return user_rating;
	}

}
