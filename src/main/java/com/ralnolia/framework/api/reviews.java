/*
 * Holds a review article record, built from an id, URL and title or from a string-keyed map, and
 * exposes most values through getters. The map constructor follows the same pattern as news: each
 * non-null entry whose key matches a field is cast and copied, other keys are ignored, and absent
 * fields stay null or 0. Besides the article fields it carries review text such as pros, cons, key
 * features and verdict. The thumbnail getter falls back from the banner URL to the thumbnail.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class reviews {
	private int id;
	private String reviews_source;
	private String brand_tag;
	private String review_key_features;
	private String mobile_cons;
	private String mobile_pros;
	private String verdict;
	private String article_title;
	private String article_url;
	private String article_thumbnail;
	private String article_banner_url;
	private String article_author;
	private String article_tags;
	private String article_published_date;
	private String article_created_date;
	private String article_modified_date;
	
	/**
	 * Sets only id, URL and title, and the other fields remain null.
	 */
	public reviews (int id, String url, String a_title) {
		this.id = id;
		this.article_url = url;
		this.article_title = a_title;
	}
	
	@SuppressWarnings("unchecked")
	public reviews (Map<String, Object> mapper) {
		if(mapper == null) return;
		for(String key : mapper.keySet()){
			if(!mapper.containsKey(key)) continue;
			if(mapper.get(key) == null) continue;	
			if(key.equals("id")) {
				this.id = (Integer) mapper.get("id");
			}
			if(key.equals("reviews_source")) {
				this.reviews_source = (String) mapper.get("reviews_source");
			}
			if(key.equals("brand_tag")) {
				this.brand_tag = (String) mapper.get("brand_tag");
			}
			if(key.equals("review_key_features")) {
				this.review_key_features = (String) mapper.get("review_key_features");
			}
			if(key.equals("mobile_cons")) {
				this.mobile_cons = (String) mapper.get("mobile_cons");
			}
			if(key.equals("mobile_pros")) {
				this.mobile_pros = (String) mapper.get("mobile_pros");
			}
			if(key.equals("verdict")) {
				this.verdict = (String) mapper.get("verdict");
			}
			if(key.equals("article_tags")) {
				this.article_tags = (String) mapper.get("article_tags");
			}
			if(key.equals("article_title")) {
				this.article_title = (String) mapper.get("article_title");
			}
			if(key.equals("article_url")) {
				this.article_url = (String) mapper.get("article_url");
			}
			if(key.equals("article_thumbnail")) {
				this.article_thumbnail = (String) mapper.get("article_thumbnail");
			}
			if(key.equals("article_banner_url")) {
				this.article_banner_url = (String) mapper.get("article_banner_url");
			}
			if(key.equals("article_author")) {
				this.article_author = (String) mapper.get("article_author");
			}
			if(key.equals("article_published_date")) {
				this.article_published_date = (String) mapper.get("article_published_date");
			}
			if(key.equals("article_created_date")) {
				this.article_created_date = (String) mapper.get("article_created_date");
			}
			if(key.equals("article_modified_date")) {
				this.article_modified_date = (String) mapper.get("article_modified_date");
			}
		}
	}

	/**
	 * Reads the reviews_source field, though the getter name drops the trailing s of the map key.
	 */
	public String getReview_source() {
		return reviews_source;
	}

	public String getBrand_tag() {
		return brand_tag;
	}

	public String getReview_key_features() {
		return review_key_features;
	}

	public String getMobile_cons() {
		return mobile_cons;
	}

	public String getMobile_pros() {
		return mobile_pros;
	}

	public String getVerdict() {
		return verdict;
	}
	
	public String getArticle_title() {
		return article_title;
	}
	
	public String getArticle_url() {
		return article_url;
	}

	public String getArticle_thumbnail() {
		// A null banner with a thumbnail of t.jpg returns t.jpg. A banner of b.jpg returns b.jpg
		// whatever the thumbnail holds.
		if(article_banner_url != null && !article_banner_url.equals("")) {
			return article_banner_url;
		}
		return article_thumbnail;
	}

	public String getArticle_author() {
		return article_author;
	}
	
	public String getArticle_tags() {
		return article_tags;
	}

	public String getArticle_published_date() {
		return article_published_date;
	}

	public int getId() {
		return id;
	}	
}
