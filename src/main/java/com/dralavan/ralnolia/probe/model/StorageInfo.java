/*
 * Holds a flat set of device readings as strings: RAM, counts and sizes per file category, a
 * location with its timestamp, battery state, camera properties, and total and available space for
 * sdcard and internal storage, plus one boolean for sdcard presence. Each field has a plain getter
 * and setter and no method reads any other field, so the object only carries values in whatever
 * format the filling code chose. Camera fields start as "NA" and every other string starts as
 * null.
 */
package com.dralavan.ralnolia.probe.model;

public class StorageInfo {
    
    /**
     * Both RAM values are strings, not numbers; any arithmetic on them needs parsing, and their
     * unit is whatever the caller wrote.
     */
    private String ram_free_space, ram_total_size;
    
    /**
     * Each file category has a count and a size set independently, so nothing here keeps them in
     * step; myLocation and its timestamp are likewise separate and must both be set for the
     * timestamp to describe the stored location.
     */
    private String apk_files_size, apk_files_count, other_files_size, 
        other_files_count, zip_files_size, zip_files_count, 
        doc_files_size, doc_files_count, theme_files_size, 
        theme_files_count, picture_files_count, picture_files_size, 
        video_files_count, video_files_size, music_files_count, 
        music_files_size, myLocation, myLocation_timestamp;
    
    /**
     * Low-light image size and count pair the same way as the file categories and start as null.
     */
    private String low_light_images_size;
    
    private String low_light_images_count;
    
    /**
     * All battery readings are strings. If level is read against scale, callers must parse both
     * and divide, for example level "45" with scale "100" gives 45 percent; no such ratio is kept
     * here.
     */
    private String battery_scale, battery_level, way_of_charging,
    is_battery_charging, battery_temp;
    
    /**
     * The only fields with defaults: each camera value starts as "NA", so its getter returns "NA",
     * not null, until a setter runs.
     */
    private String front_cam_aperture = "NA", back_cam_aperture = "NA",
                front_cam_count = "NA", back_cam_count = "NA",
                front_cam_size = "NA", back_cam_size = "NA";
    /**
     * Stored as given and not built from the other fields, so it can differ from them if they
     * change after it is set.
     */
    private String json_object;
    
    /**
     * Defaults to false and is not tied to the sdcard size fields, which may hold values whatever
     * the flag says.
     */
    private boolean sdcard_available;
    
    /**
     * Sizes for sdcard and internal storage are strings with no unit or check applied; unset ones
     * read as null.
     */
    private String sdcard_total_size, sdcard_available_size, 
    internal_total_size, internal_available_size;
    
    public String getBack_cam_size() {
        return back_cam_size;
    }

    /**
     * Passing null here replaces the "NA" default, so later reads return null; the other camera
     * setters behave the same.
     */
    public void setBack_cam_size(String back_cam_size) {
        this.back_cam_size = back_cam_size;
    }

    public String getFront_cam_size() {
        return front_cam_size;
    }

    public void setFront_cam_size(String front_cam_size) {
        this.front_cam_size = front_cam_size;
    }

    public String getBack_cam_count() {
        return back_cam_count;
    }

    public void setBack_cam_count(String back_cam_count) {
        this.back_cam_count = back_cam_count;
    }

    public String getFront_cam_count() {
        return front_cam_count;
    }

    public void setFront_cam_count(String front_cam_count) {
        this.front_cam_count = front_cam_count;
    }

    public String getBack_cam_aperture() {
        return back_cam_aperture;
    }

    public void setBack_cam_aperture(String back_cam_aperture) {
        this.back_cam_aperture = back_cam_aperture;
    }

    public String getFront_cam_aperture() {
        return front_cam_aperture;
    }

    public void setFront_cam_aperture(String front_cam_aperture) {
        this.front_cam_aperture = front_cam_aperture;
    }

    public String getBattery_temp() {
        return battery_temp;
    }

    public void setBattery_temp(String battery_temp) {
        this.battery_temp = battery_temp;
    }

    public String getIs_battery_charging() {
        return is_battery_charging;
    }

    public void setIs_battery_charging(String is_battery_charging) {
        this.is_battery_charging = is_battery_charging;
    }

    public String getWay_of_charging() {
        return way_of_charging;
    }

    public void setWay_of_charging(String way_of_charging) {
        this.way_of_charging = way_of_charging;
    }

    public String getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(String battery_level) {
        // Stored without any range check against battery_scale.
        this.battery_level = battery_level;
    }

    public String getBattery_scale() {
        return battery_scale;
    }

    public void setBattery_scale(String battery_scale) {
        this.battery_scale = battery_scale;
    }

    public String getLow_light_images_count() {
        return low_light_images_count;
    }

    public void setLow_light_images_count(String low_light_images_count) {
        this.low_light_images_count = low_light_images_count;
    }

    public String getLow_light_images_size() {
        return low_light_images_size;
    }

    public void setLow_light_images_size(String low_light_images_size) {
        this.low_light_images_size = low_light_images_size;
    }

    public String getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(String myLocation) {
        // Does not touch myLocation_timestamp; set that separately.
        this.myLocation = myLocation;
    }

    public String getMyLocation_timestamp() {
        return myLocation_timestamp;
    }

    public void setMyLocation_timestamp(String myLocation_timestamp) {
        this.myLocation_timestamp = myLocation_timestamp;
    }

    public String getMusic_files_count() {
        return music_files_count;
    }

    public void setMusic_files_count(String music_files_count) {
        this.music_files_count = music_files_count;
    }

    public String getMusic_files_size() {
        return music_files_size;
    }

    public void setMusic_files_size(String music_files_size) {
        this.music_files_size = music_files_size;
    }

    public String getVideo_files_count() {
        return video_files_count;
    }

    public void setVideo_files_count(String video_files_count) {
        this.video_files_count = video_files_count;
    }

    public String getVideo_files_size() {
        return video_files_size;
    }

    public void setVideo_files_size(String video_files_size) {
        this.video_files_size = video_files_size;
    }

    public String getPicture_files_count() {
        return picture_files_count;
    }

    public void setPicture_files_count(String picture_files_count) {
        this.picture_files_count = picture_files_count;
    }

    public String getPicture_files_size() {
        return picture_files_size;
    }

    public void setPicture_files_size(String picture_files_size) {
        this.picture_files_size = picture_files_size;
    }

    public String getTheme_files_count() {
        return theme_files_count;
    }

    public void setTheme_files_count(String theme_files_count) {
        this.theme_files_count = theme_files_count;
    }

    public String getTheme_files_size() {
        return theme_files_size;
    }

    public void setTheme_files_size(String theme_files_size) {
        this.theme_files_size = theme_files_size;
    }

    public String getDoc_files_count() {
        return doc_files_count;
    }

    public void setDoc_files_count(String doc_files_count) {
        this.doc_files_count = doc_files_count;
    }

    public String getDoc_files_size() {
        return doc_files_size;
    }

    public void setDoc_files_size(String doc_files_size) {
        this.doc_files_size = doc_files_size;
    }

    public String getZip_files_count() {
        return zip_files_count;
    }

    public void setZip_files_count(String zip_files_count) {
        this.zip_files_count = zip_files_count;
    }

    public String getZip_files_size() {
        return zip_files_size;
    }

    public void setZip_files_size(String zip_files_size) {
        this.zip_files_size = zip_files_size;
    }

    public String getOther_files_count() {
        return other_files_count;
    }

    public void setOther_files_count(String other_files_count) {
        this.other_files_count = other_files_count;
    }

    public String getOther_files_size() {
        return other_files_size;
    }

    public void setOther_files_size(String other_files_size) {
        this.other_files_size = other_files_size;
    }

    public String getApk_files_count() {
        return apk_files_count;
    }

    public void setApk_files_count(String apk_files_count) {
        this.apk_files_count = apk_files_count;
    }

    public String getApk_files_size() {
        return apk_files_size;
    }

    public void setApk_files_size(String apk_files_size) {
        this.apk_files_size = apk_files_size;
    }

    public String getRam_total_size() {
        return ram_total_size;
    }

    public void setRam_total_size(String ram_total_size) {
        this.ram_total_size = ram_total_size;
    }

    public String getRam_free_space() {
        return ram_free_space;
    }

    /**
     * Independent of ram_total_size; the two are never compared, so free can exceed total if
     * callers set them that way.
     */
    public void setRam_free_space(String ram_free_space) {
        this.ram_free_space = ram_free_space;
    }

    public String getJson_object() {
        return json_object;
    }

    public void setJson_object(String json_object) {
        this.json_object = json_object;
    }

    /**
     * This boolean accessor uses the is prefix while every other getter here uses get.
     */
    public boolean isSdcard_available() {
        return sdcard_available;
    }

    public void setSdcard_available(boolean sdcard_available) {
        this.sdcard_available = sdcard_available;
    }

    public String getSdcard_total_size() {
        return sdcard_total_size;
    }

    /**
     * No check that sdcard_available is true before a size is stored.
     */
    public void setSdcard_total_size(String sdcard_total_size) {
        this.sdcard_total_size = sdcard_total_size;
    }

    public String getSdcard_available_size() {
        return sdcard_available_size;
    }

    public void setSdcard_available_size(String sdcard_available_size) {
        this.sdcard_available_size = sdcard_available_size;
    }

    public String getInternal_total_size() {
        return internal_total_size;
    }

    public void setInternal_total_size(String internal_total_size) {
        this.internal_total_size = internal_total_size;
    }

    public String getInternal_available_size() {
        return internal_available_size;
    }

    /**
     * Like the other setters, stores the string as passed, null included.
     */
    public void setInternal_available_size(String internal_available_size) {
        this.internal_available_size = internal_available_size;
    }

}
