package com.dralavan.ralnolia.storage;

import com.dralavan.ralnolia.notifications.model.BaseModel;

/**
 * Model class for a stored push message: its action, raw JSON, the parsed content and the read
 * marker (0 unread, 1 read).
 */
public class GcmMessage_Model {

    private int id;

    private String action;

    private String message;

    private BaseModel content;

    private long timestamp;

    private int new_marker;

    public GcmMessage_Model(String action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BaseModel getContent() {
        return content;
    }

    public void setContent(BaseModel content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getNew_marker() {
        return new_marker;
    }

    public void setNew_marker(int new_marker) {
        this.new_marker = new_marker;
    }
}
