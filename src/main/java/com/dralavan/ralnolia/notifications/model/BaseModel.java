package com.dralavan.ralnolia.notifications.model;

/**
 * Fields every push payload shares. Gson fills them from the JSON keys of the same names.
 */
public abstract class BaseModel {

    private String format;

    private String title;

    private String message;

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
