package com.dralavan.ralnolia.models;

/**
 * A device row read from a local list table: the row _ID, the device's JSON, its entry id and the
 * time it was stored. The favourites and compare models add their own flags to it.
 */
public class ComparisonListItem {

    private int id;

    private String device;

    private long timestamp;

    private int device_id;

    public ComparisonListItem(int id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }
}
