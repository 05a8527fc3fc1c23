/*
 * Holds a price-drop flag for a device id, built from an id or from a map. Its setters let the
 * device id and the flag change afterwards.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class pricedrop {
	private int id;
	private int device_id;
	private boolean pricedrop_mark;
	
	public pricedrop(int id) {
		this.id = id;
	}
	
	public pricedrop(Map<String, Object> mapper) {
		if(mapper == null) return;
		for(String key : mapper.keySet()){
			if(!mapper.containsKey(key)) continue;
			if(mapper.get(key) == null) continue;
			if(key.equals("id")) {
				this.id = (Integer) mapper.get("id");
			}
			if(key.equals("device_id")) {
				this.device_id = (Integer) mapper.get("device_id");
			}
			if(key.equals("pricedrop_mark")) {
				// The value must be a Boolean, which unboxes into the primitive field. The field
				// stays false when the key is absent or null.
				this.pricedrop_mark = (Boolean) mapper.get("pricedrop_mark");
			}
		}
	}

	public int getId() {
		return id;
	}

	public int getDevice_id() {
		return device_id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public boolean isPricedrop_mark() {
		return pricedrop_mark;
	}

	public void setPricedrop_mark(boolean pricedrop_mark) {
		this.pricedrop_mark = pricedrop_mark;
	}
}
