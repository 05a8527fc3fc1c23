/*
 * Wraps one entry of the friends list: either a header with no friend, or a regular row carrying
 * an opaque friend object. Each entry also has a request-sent flag that starts false and can only
 * be switched to true.
 */
package com.dralavan.ralnolia.models;

public class FriendsListItem {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_REGULAR = 1;
    private Object friend;
    private int type;
    private boolean isFriendInfoRequestSent;

    public FriendsListItem(Object d, boolean isHeader)
    {
        // For headers the passed object is ignored, so getFriend returns null.
        if(isHeader) {
            friend = null;
            type = ITEM_TYPE_HEADER;
        }else {
            friend = d;
            type = ITEM_TYPE_REGULAR;
        }

        isFriendInfoRequestSent = false;
    }


    public Object getFriend(){ return friend;}
    public int getType(){ return type;}

    public void setFriendInfoRequestSent(){ isFriendInfoRequestSent = true; }
    public boolean isFriendInfoRequestSent() { return isFriendInfoRequestSent; }
}
