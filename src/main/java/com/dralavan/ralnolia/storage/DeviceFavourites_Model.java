package com.dralavan.ralnolia.storage;

import com.dralavan.ralnolia.models.ComparisonListItem;

/**
 * Model class for the favourites table: a device row plus its favourite mark and count.
 */
public class DeviceFavourites_Model extends ComparisonListItem {

    private int is_favourite;

    private int favourite_count;

    public DeviceFavourites_Model(int id) {
        super(id);
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public int getFavourite_count() {
        return favourite_count;
    }

    public void setFavourite_count(int favourite_count) {
        this.favourite_count = favourite_count;
    }
}
