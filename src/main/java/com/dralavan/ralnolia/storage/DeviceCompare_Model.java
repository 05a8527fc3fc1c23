package com.dralavan.ralnolia.storage;

import com.dralavan.ralnolia.models.ComparisonListItem;

/**
 * Model class for the compare table: a device row plus its marked-for-compare flag.
 */
public class DeviceCompare_Model extends ComparisonListItem {

    private int is_marked_compare_flag;

    public DeviceCompare_Model(int id) {
        super(id);
    }

    public void setIs_marked_compare_flag(int is_marked_compare_flag) {
        this.is_marked_compare_flag = is_marked_compare_flag;
    }
}
