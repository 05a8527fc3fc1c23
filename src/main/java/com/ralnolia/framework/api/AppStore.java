/*
 * Holds one store app entry built from a string-keyed map, with a getter per field. The map
 * constructor iterates the keys, skips null values and copies each recognized key into its
 * like-named field, ignoring any other keys. The price is the only numeric field besides id, and
 * its getter turns it into text.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Android App Store Apps ...
 *
 */
public class AppStore {
	private int id;
	private String app_name;
	private String app_url;
	private String app_publisher;
	private String app_thumbnail;
	private double app_price;
	/**
	 * The rating is stored as the string given, not as a number.
	 */
	private String app_rating;
	private String app_category;
	private String game_subcategory;
	private String app_featured_text;
	private String app_package;
	private String trending_category;
	
	public AppStore(int id) {
		this.id = id;
	}
	
	/**
	 * A null map or missing keys leave the defaults: id 0, price 0.0 and strings null. Each value
	 * is cast to its field's type, so a wrongly typed value throws ClassCastException.
	 */
	public AppStore(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("app_name")){
						app_name = (String) mapper.get("app_name");
					}
					if(mapperkey.equals("app_url")){
						app_url = (String) mapper.get("app_url");
					}
					if(mapperkey.equals("app_thumbnail")){
						app_thumbnail = (String) mapper.get("app_thumbnail");
					}
					// The price must arrive as a Double; an Integer value such as 0 fails this
					// cast.
					if(mapperkey.equals("app_price")){
						app_price = (Double) mapper.get("app_price");
					}
					if(mapperkey.equals("app_publisher")){
						app_publisher = (String) mapper.get("app_publisher");
					}
					if(mapperkey.equals("app_rating")){
						app_rating = (String) mapper.get("app_rating");
					}
					if(mapperkey.equals("app_category")){
						app_category = (String) mapper.get("app_category");
					}
					if(mapperkey.equals("game_subcategory")){
						game_subcategory = (String) mapper.get("game_subcategory");
					}
					if(mapperkey.equals("app_featured_text")){
						app_featured_text = (String) mapper.get("app_featured_text");
					}
					if(mapperkey.equals("app_package")){
						app_package = (String) mapper.get("app_package");
					}
					if(mapperkey.equals("trending_category")){
						trending_category = (String) mapper.get("trending_category");
					}
				}
			}
		}		
	}

	public int getId() {
		return id;
	}
	
	
	public String getAppName() {
		return app_name;
	}
	
	public String getAppUrl() {
		return app_url;
	}
	
	public String getAppThumbnail() {
		return app_thumbnail;
	}
	
	public String getAppPublisher() {
		return app_publisher;
	}
	
	/**
	 * Formats the stored double with Double.toString, so 1.99 gives "1.99", 2 gives "2.0" and an
	 * absent price gives "0.0".
	 */
	public String getAppPrice() {
		return Double.toString(app_price);
	}
	
	public String getAppRating() {
		return app_rating;
	}
	
	public String getAppCategory() {
		return app_category;
	}
	
	/**
	 * Returns the value read from the game_subcategory key.
	 */
	public String getGameCategory() {
		return game_subcategory;
	}
	
	public String getAppFeaturedText() {
		return app_featured_text;
	}
	
	public String getAppPackage() {
		return app_package;
	}
	
	public String getTrendingCategory() {
		return trending_category;
	}
}
