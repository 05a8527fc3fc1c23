package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "offers" action. Here extradata is the offer's numeric id.
 */
public class OfferModel extends BaseModel {

    private String category;

    private String url;

    private int extradata;

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public int getExtradata() {
        return extradata;
    }
}
