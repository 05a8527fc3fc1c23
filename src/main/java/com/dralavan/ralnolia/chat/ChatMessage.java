/*
 * Holds one entry for a chat list, which may be a text message, a file transfer, a presence change
 * or a staff info card, marked by one of six type constants. Three constructors fill different
 * field groups by kind, and the getters return whatever the constructor set, leaving other fields
 * null or zero. File entries also carry progress, a flag to hide buttons and a failure code, all
 * changed after creation.
 */
package com.dralavan.ralnolia.chat;

public class ChatMessage {

    private static final String TAG = "ChatMessage";
    public static final int TYPE_SENT_MSG = 1;
    public static final int TYPE_RECEIVED_MSG = 2;
    public static final int TYPE_SENT_FILE = 3;
    public static final int TYPE_RECEIVED_FILE = 4;
    public static final int TYPE_PRESENCE_CHANGED = 5;
    public static final int TYPE_STAFF_INFO = 6;
    private String msgText;
    private String filePath;
    private long fileSize;
    private String fileType;
    private int msgType;
    private boolean bRemoveButtonLayout;
    private String streamId;
    private int mFileFailureCode;
    private int progress;
    private String name;
    private String pic;
    private String profile;
    private String link;

    /**
     * Text and presence types store data as the message text; the file types and any unknown value
     * store it as a file path, for example type 6 puts data in filePath.
     */
    public ChatMessage(String data, int dataType) {
        msgType = dataType;
        progress = 0;
        bRemoveButtonLayout = false;
        streamId = null;
        mFileFailureCode = 0;

        switch (dataType) {
            case TYPE_RECEIVED_MSG:
            case TYPE_SENT_MSG:
            case TYPE_PRESENCE_CHANGED:
                msgText = data;
                filePath = null;
                break;
            case TYPE_SENT_FILE:
            case TYPE_RECEIVED_FILE:
            default:
                filePath = data;
                msgText = null;
                break;
        }
    }

    /**
     * Always builds a received file entry; sent files go through the string and type constructor.
     */
    public ChatMessage(String filePath, long fileSize, String fileType, String streamId) {
        this.msgText = null;
        this.msgType = TYPE_RECEIVED_FILE;
        this.progress = 0;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.bRemoveButtonLayout = false;
        this.streamId = streamId;
        this.mFileFailureCode = 0;
    }

    /**
     * Builds a staff info card; progress, the button flag and the failure code keep their Java
     * defaults of 0, false and 0.
     */
    public ChatMessage(String name, String pic, String profile, String link) {
        msgType = TYPE_STAFF_INFO;
        this.name = name;
        this.pic = pic;
        this.profile = profile;
        this.link = link;
    }

    public int getMessageType() {
        return msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void removeButtonLayout() {
        bRemoveButtonLayout = true;
    }

    public boolean isRemoveButtonLayout() {
        return bRemoveButtonLayout;
    }

    public String getStreamId() {
        return streamId;
    }

    /**
     * Both failure setters write the same field, so the last call wins whichever direction it is.
     */
    public void incomingFileFailure(int code) {
        mFileFailureCode = code;
    }

    /**
     * Returns the stored code rather than a boolean; 0 is what every constructor leaves.
     */
    public int isIncomingFileFailure() {
        return mFileFailureCode;
    }

    public void outgoingFileFailure(int code) {
        mFileFailureCode = code;
    }

    public String getStaffName() {
        return name;
    }

    public String getStaffPic() {
        return pic;
    }

    public String getStaffProfile() {
        return profile;
    }

    public String getStaffLink() {
        return link;
    }
}
