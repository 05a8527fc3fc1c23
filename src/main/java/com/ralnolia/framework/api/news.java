/*
 * Builds a news article record from an id, URL and title, or from a string-keyed map, and exposes
 * the values through getters. The map constructor walks every entry and skips null values. It
 * casts each recognised key into the field of the same name and ignores unknown keys. A brand
 * entry may be a bare integer or a nested map, and each form goes to a different brand
 * constructor. The thumbnail getter prefers the banner URL over the stored thumbnail.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class news {
	private int id;
	private String news_source;
	private String news_tag;
	private String article_title;
	private String article_url;
	private String article_thumbnail;
	private String article_banner_url;
	private String article_author;
	private String article_published_date;
	private String article_created_date;
	private String article_modified_date;
	private brand brand;

	/**
	 * Sets only id, URL and title, so every other field stays null.
	 */
	public news(int id, String url, String a_title) {
		this.id = id;
		this.article_url = url;
		this.article_title = a_title;
	}

	@SuppressWarnings("unchecked")
	public news(Map<String, Object> mapper) {
		if (mapper == null)
			return;
		for (String key : mapper.keySet()) {
			if (!mapper.containsKey(key))
				continue;
			if (mapper.get(key) == null)
				continue;
			if (key.equals("id")) {
				this.id = (Integer) mapper.get("id");
			}
			if (key.equals("news_source")) {
				this.news_source = (String) mapper.get("news_source");
			}
			if (key.equals("news_tag")) {
				this.news_tag = (String) mapper.get("news_tag");
			}
			if (key.equals("article_title")) {
				this.article_title = (String) mapper.get("article_title");
			}
			if (key.equals("article_url")) {
				this.article_url = (String) mapper.get("article_url");
			}
			if (key.equals("article_thumbnail")) {
				this.article_thumbnail = (String) mapper
						.get("article_thumbnail");
			}
			if (key.equals("article_banner_url")) {
				this.article_banner_url = (String) mapper
						.get("article_banner_url");
			}
			if (key.equals("article_author")) {
				this.article_author = (String) mapper.get("article_author");
			}
			if (key.equals("article_published_date")) {
				this.article_published_date = (String) mapper
						.get("article_published_date");
			}
			if (key.equals("article_created_date")) {
				this.article_created_date = (String) mapper
						.get("article_created_date");
			}
			if (key.equals("article_modified_date")) {
				this.article_modified_date = (String) mapper
						.get("article_modified_date");
			}
			// An Integer value goes as an id to brand's int constructor. Any other non-null value
			// is cast to a map and handed whole to brand's map constructor.
			if (key.equals("brand")) {
				Object id = mapper.get("brand");
				if (id instanceof Integer) {
					this.brand = new brand(((Integer) id).intValue());
				} else {
					Map<String, Object> brand_mapper = (Map<String, Object>) mapper
							.get("brand");
					if (brand_mapper != null) {
						this.brand = new brand(brand_mapper);
					}
				}
			}
		}
	}

	public String getNews_source() {
		return news_source;
	}

	public String getNews_tag() {
		return news_tag;
	}

	public int getId() {
		return id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_url() {
		return article_url;
	}

	public String getArticle_thumbnail() {
		// The banner wins only when it is non-null and non-empty: a banner of "" with a thumbnail
		// of t.jpg returns t.jpg.
		if (article_banner_url != null && !article_banner_url.equals("")) {
			return article_banner_url;
		}
		return article_thumbnail;
	}

	public String getArticle_author() {
		return article_author;
	}

	public String getArticle_published_date() {
		return article_published_date;
	}

	public String getArticle_created_date() {
		return article_created_date;
	}

	public String getArticle_modified_date() {
		return article_modified_date;
	}
}
