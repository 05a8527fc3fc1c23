/*
 * Holds a persona match record, built from an id alone or from a string-keyed map whose entries
 * are copied field by field. String fields start as empty strings rather than null, so a key that
 * is missing or null in the map leaves its getter returning an empty string. The three int fields
 * default to 0. Unknown keys are ignored, and values cannot change after construction because only
 * getters are exposed.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class persona_matcher {
	private int id;
	private String facebook_id = "";
	private String first_name = "";
	private String last_name = "";
	private String facebook_username = "";
	private String gender = "";
	private String pic_url = "";
	private String age_range = "";
	private String facebook_updated = "";
	private int userprofile;
	private int no_of_matching_personas;
	private String device = "";
	private String brand = "";
	private String launch_month = "";
	private String software = "";

	/**
	 * Only id is set, so every string getter returns an empty string and userprofile and
	 * no_of_matching_personas return 0.
	 */
	public persona_matcher(int id) {
		this.id = id;
	}

	/**
	 * A null map returns before any assignment and keeps the initial defaults. Null values are
	 * skipped, so a gender entry of null leaves gender as an empty string, not null.
	 */
	public persona_matcher(Map<String, Object> mapper) {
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
			if (key.equals("facebook_id")) {
				this.facebook_id = (String) mapper.get("facebook_id");
			}
			if (key.equals("first_name")) {
				this.first_name = (String) mapper.get("first_name");
			}
			if (key.equals("last_name")) {
				this.last_name = (String) mapper.get("last_name");
			}
			if (key.equals("facebook_username")) {
				this.facebook_username = (String) mapper
						.get("facebook_username");
			}
			if (key.equals("gender")) {
				this.gender = (String) mapper.get("gender");
			}
			if (key.equals("pic_url")) {
				this.pic_url = (String) mapper.get("pic_url");
			}
			if (key.equals("age_range")) {
				this.age_range = (String) mapper.get("age_range");
			}
			if (key.equals("facebook_updated")) {
				this.facebook_updated = (String) mapper.get("facebook_updated");
			}
			// userprofile and no_of_matching_personas must arrive as Integer. The cast then
			// unboxes to int, and a Long or String value throws ClassCastException.
			if (key.equals("userprofile")) {
				this.userprofile = (Integer) mapper.get("userprofile");
			}
			if (key.equals("no_of_matching_personas")) {
				this.no_of_matching_personas = (Integer) mapper
						.get("no_of_matching_personas");
			}
			if (key.equals("device")) {
				this.device = (String) mapper.get("device");
			}
			// Unlike the brand entry in news and servicecenter, brand here is read as a plain
			// String, so a nested map value would throw ClassCastException.
			if (key.equals("brand")) {
				this.brand = (String) mapper.get("brand");
			}
			if (key.equals("launch_month")) {
				this.launch_month = (String) mapper.get("launch_month");
			}
			if (key.equals("software")) {
				this.software = (String) mapper.get("software");
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getFacebook_id() {
		return facebook_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getFacebook_username() {
		return facebook_username;
	}

	public String getGender() {
		return gender;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getAge_range() {
		return age_range;
	}

	public String getFacebook_updated() {
		return facebook_updated;
	}

	public int getUserprofile() {
		return userprofile;
	}

	public int getNo_of_matching_personas() {
		return no_of_matching_personas;
	}

	public String getDevice() {
		return device;
	}

	public String getBrand() {
		return brand;
	}

	public String getLaunch_month() {
		return launch_month;
	}

	public String getSoftware() {
		return software;
	}
}
