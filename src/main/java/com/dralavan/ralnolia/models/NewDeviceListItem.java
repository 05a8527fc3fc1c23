/*
 * Pairs an untyped device payload with a row type fixed at construction, ITEM_TYPE_HEADER when the
 * flag is true and ITEM_TYPE_REGULAR otherwise; neither can change afterwards.
 */
package com.dralavan.ralnolia.models;

public class NewDeviceListItem {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_REGULAR = 1;

    private Object device;
    private int type;

    public NewDeviceListItem(Object d, boolean bHeaderItem) {
        device = d;
        if (bHeaderItem) {
            type = ITEM_TYPE_HEADER;

        } else {
            type = ITEM_TYPE_REGULAR;
        }
    }

    public Object getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

}
