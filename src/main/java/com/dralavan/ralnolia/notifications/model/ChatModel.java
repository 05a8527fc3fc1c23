package com.dralavan.ralnolia.notifications.model;

/**
 * Payload of the "chat" action.
 */
public class ChatModel extends BaseModel {

    private String chat_reply;

    public String getChat_reply() {
        return chat_reply;
    }
}
