/*
 * Holds an app version number and package name built from a string-keyed map. The map keys differ
 * from the field names, and absent or null values leave version at 0 and packagename null.
 */
package com.ralnolia.framework.api;

import java.util.Map;

/***
 * App Version ...
 *
 */
public class AppVersion {
	private int id;
	private int version;
	private String packagename;
	
	public AppVersion(int id) {
		this.id = id;
	}
	
	public AppVersion(Map<String, Object> mapper) {
		
		if (null != mapper) {
			for(String mapperkey : mapper.keySet()){
				if (mapper.containsKey(mapperkey) && mapper.get(mapperkey) != null) {
					if(mapperkey.equals("id")){
						id = (Integer) mapper.get("id");
					}
					// The app_ver key feeds version and must be an Integer; package_name feeds
					// packagename.
					if(mapperkey.equals("app_ver")){
						version = (Integer) mapper.get("app_ver");
					}
					if(mapperkey.equals("package_name")){
						packagename = (String) mapper.get("package_name");
					}
				}
			}
		}		
	}
	
	/**
	 * Returns 0 when app_ver was absent or null.
	 */
	public int getVersion() {
		return version;
	}
	
	public String getPackagename() {
		return packagename;
	}
}
