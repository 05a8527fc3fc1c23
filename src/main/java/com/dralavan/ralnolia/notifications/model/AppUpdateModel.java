package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "appupdate" action. The versions are version codes held as strings.
 */
public class AppUpdateModel extends BaseModel {

    private String minversion;

    private String maxversion;

    private String url;

    private String dialogtitle;

    private String dialogtext;

    private String dialogyes;

    private String dialogno;

    public String getMinversion() {
        return minversion;
    }

    public String getMaxversion() {
        return maxversion;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogtitle() {
        return dialogtitle;
    }

    public String getDialogtext() {
        return dialogtext;
    }

    public String getDialogyes() {
        return dialogyes;
    }

    public String getDialogno() {
        return dialogno;
    }
}
