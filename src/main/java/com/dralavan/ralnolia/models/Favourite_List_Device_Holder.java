/*
 * Holds one favourite-device row, caching its main_panel CoordinatorLayout for the adapter that
 * binds it, with no click handling of its own.
 */
package com.dralavan.ralnolia.models;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavan.ralnolia.R;

public class Favourite_List_Device_Holder extends RecyclerView.ViewHolder {
    CoordinatorLayout device;
    public Favourite_List_Device_Holder(View itemView) {
        super(itemView);
        device = (CoordinatorLayout)itemView.findViewById(R.id.main_panel);
    }
}
