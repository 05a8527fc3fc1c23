package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "notification" action.
 */
public class NotificationModel extends BaseModel {

    private String dialogtitle;

    private String dialogtext;

    public String getDialogtitle() {
        return dialogtitle;
    }

    public String getDialogtext() {
        return dialogtext;
    }
}
