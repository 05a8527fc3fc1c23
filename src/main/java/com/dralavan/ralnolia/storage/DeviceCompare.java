/*
 * Holds one device-comparison record in memory: an id fixed at construction, plus devices, model
 * names, category, brand, thumbnail URL, comparison count and timestamp, each set and read through
 * plain accessors with no checks.
 */
package com.dralavan.ralnolia.storage;

public class DeviceCompare 
{
	
	String devices;
	int device_compare_count;
	String device_models,category,brand,thumbnailUrl;
	/**
	 * This is a boxed Long, so it stays null until setTimestamp is called; unboxing that null into
	 * a long throws NullPointerException.
	 */
	Long timestamp;
	
	int id;
	
	public Long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}


	public String getDevices() {
		return devices;
	}


	public void setDevices(String devices) {
		this.devices = devices;
	}


	public String getDevice_models() {
		return device_models;
	}


	public void setDevice_models(String device_models) {
		this.device_models = device_models;
	}




	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public int getDevice_compare_count() {
		return device_compare_count;
	}


	public void setDevice_compare_count(int device_compare_count) {
		this.device_compare_count = device_compare_count;
	}
	public void setBrands(String brand) {
		this.brand = brand;
	}


	public String getBrands() {
		return brand;
	}


	public void setThumbnailUrls(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}


	public String getThumbnailUrls() {
		return thumbnailUrl;
	}


	/**
	 * The id can only be set here and has no getter.
	 */
	public DeviceCompare(int deviceCompareId)
	{
		this.id=deviceCompareId;
	}
}
