/*
 * Immutable record of one incoming file request; LiveChatService builds one for each
 * "new_file_req" broadcast and queues it in its background request list.
 */
package com.dralavan.ralnolia.chat;

public class ReceivedFile {
    private String  path;
    /**
     * Zero when the broadcast carried no "bundle_filesize" extra.
     */
    private long size;
    private String type;
    private String streamID;

    public ReceivedFile(String path, long size, String type, String streamID) {
        this.path       = path;
        this.size       = size;
        this.type       = type;
        this.streamID   = streamID;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getStreamID() {
        return streamID;
    }
}
