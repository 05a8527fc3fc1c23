package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "recommendation" action.
 */
public class RecommendationModel extends BaseModel {

    private String category;

    private String url;

    private String extradata;

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getExtradata() {
        return extradata;
    }
}
