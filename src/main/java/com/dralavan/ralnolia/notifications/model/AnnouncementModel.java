package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "announcement" action.
 */
public class AnnouncementModel extends BaseModel {

    private String category;

    private String extradata;

    private String device_category;

    private String min_price;

    private String max_price;

    private String mydevice_id;

    private String url;

    public String getCategory() {
        return category;
    }

    public String getExtradata() {
        return extradata;
    }

    public String getDevice_category() {
        return device_category;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public String getMydevice_id() {
        return mydevice_id;
    }

    public String getUrl() {
        return url;
    }
}
