/*
 * Plain data holder for one row of the devicefeedback table. The id is fixed at construction, and
 * every other field is set and read through getter and setter pairs with no checks or conversion.
 */
package com.dralavan.ralnolia.storage;

/**
 * Model class for DeviceFeedback table in device favourites database
 */
public class DeviceFeedback_Model {

    /**
     * Table row id, the only value the constructor requires; no setter exists, so it cannot change
     * after construction.
     */
    private int id;

    /**
     * Kept as text, matching the table's device_id TEXT column.
     */
    private String device_id;

    /**
     * The rating and feedback fields are plain ints with no range enforced here. Any value set is
     * returned unchanged, and each starts at 0 until set.
     */
    private int brand_rating;

    private int battery_feedback;

    private int performance_feedback;

    private int camera_feedback;

    private int overall_happiness;

    /**
     * A long; an SQLite INTEGER column such as time_updated holds up to 64-bit values, so it fits
     * without truncation.
     */
    private long lastupdated;

    /**
     * comment, pros and cons hold text and stay null until their setters are called.
     */
    private String comment;

    private String pros;

    private String cons;

    private int purchase_date;

    public int getId() {
        return id;
    }

    public DeviceFeedback_Model(int id){
        this.id=id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getBrand_rating() {
        return brand_rating;
    }

    public void setBrand_rating(int brand_rating) {
        this.brand_rating = brand_rating;
    }

    public int getBattery_feedback() {
        return battery_feedback;
    }

    public void setBattery_feedback(int battery_feedback) {
        this.battery_feedback = battery_feedback;
    }

    public int getPerformance_feedback() {
        return performance_feedback;
    }

    public void setPerformance_feedback(int performance_feedback) {
        this.performance_feedback = performance_feedback;
    }

    public int getCamera_feedback() {
        return camera_feedback;
    }

    public void setCamera_feedback(int camera_feedback) {
        this.camera_feedback = camera_feedback;
    }

    public int getOverall_happiness() {
        return overall_happiness;
    }

    public void setOverall_happiness(int overall_happiness) {
        this.overall_happiness = overall_happiness;
    }

    public long getLastupdated() {
        return lastupdated;
    }

    public void setLastupdated(long lastupdated) {
        this.lastupdated = lastupdated;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPros() {
        return pros;
    }

    public String getCons() {
        return cons;
    }

    public int getPurchase_date() {
        return purchase_date;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public void setPurchase_date(int purchase_date) {
        this.purchase_date = purchase_date;
    }
}
