/*
 * Holds one news item built from a string-keyed map and exposes each stored field through a
 * getter. The map constructor walks every key, skips entries whose value is null and copies each
 * recognized key into the field of the same name, while other keys are ignored. The id-only
 * constructor leaves every other field null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * Android News ...
 *
 */
public class AndroidNews {
	private int id;
	private String news_source;
	private String news_title;
	private String news_url;
	private String news_author;
	private String news_published_date;
	private String news_category;
	private Boolean news_sponsored;
	private String news_source_logo;
	private String news_banner_url;
	private String apps_list;
	private String games_list;
	
	public AndroidNews(int id) {
		this.id = id;
	}
	
	/**
	 * A null map, or an absent or null-valued key, leaves the field at its default: 0 for id and
	 * null otherwise. Values are cast directly, so an id that is not an Integer or a
	 * news_sponsored that is not a Boolean throws ClassCastException.
	 */
	public AndroidNews(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				// Only non-null values are copied, so a null entry never overwrites a default.
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					if(mapperkey.equals("news_source")){
						news_source = (String) mapper.get("news_source");
					}
					if(mapperkey.equals("news_source_logo")){
						news_source_logo = (String) mapper.get("news_source_logo");
					}
					if(mapperkey.equals("news_title")){
						news_title = (String) mapper.get("news_title");
					}
					if(mapperkey.equals("news_url")){
						news_url = (String) mapper.get("news_url");
					}
					if(mapperkey.equals("news_banner_url")){
						news_banner_url = (String) mapper.get("news_banner_url");
					}
					if(mapperkey.equals("news_author")){
						news_author = (String) mapper.get("news_author");
					}
					if(mapperkey.equals("news_published_date")){
						news_published_date = (String) mapper.get("news_published_date");
					}
					if(mapperkey.equals("news_sponsored")){
						news_sponsored = (Boolean) mapper.get("news_sponsored");
					}
					if(mapperkey.equals("news_category")){
						news_category = (String) mapper.get("news_category");
					}
					if(mapperkey.equals("apps_list")){
						apps_list = (String) mapper.get("apps_list");
					}
					if(mapperkey.equals("games_list")){
						games_list = (String) mapper.get("games_list");
					}
				}
			}
		}		
	}

	public String getNewsSource(){
		return news_source;
	}
	
	public int getId() {
		return id;
	}
	
	
	public String getNewsTitle() {
		return news_title;
	}
	
	public String getNewsUrl() {
		return news_url;
	}
	
	public String getNewsBannerUrl() {
		return news_banner_url;
	}
	
	public String getNewsAuthor() {
		return news_author;
	}
	
	/**
	 * Returns news_published_date exactly as the map supplied it; no date parsing happens here.
	 */
	public String getNewsDate() {
		return news_published_date;
	}
	
	public String getNewsCategory() {
		return news_category;
	}
	
	/**
	 * This is a boxed Boolean, so null means the key was absent or null, which is distinct from
	 * false.
	 */
	public Boolean getNewsSponsored() {
		return news_sponsored;
	}
	
	/**
	 * The apps and games lists are kept as single unparsed strings.
	 */
	public String getAppsList() {
		return apps_list;
	}
	
	public String getGamesList() {
		return games_list;
	}
}
