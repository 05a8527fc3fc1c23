/*
 * Wraps one review list row and finds its main_panel CoordinatorLayout once at construction; code
 * in the same package reads it through the field.
 */
package com.dralavan.ralnolia.models;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavan.ralnolia.R;

public class LatestReviews_Device_Holder extends RecyclerView.ViewHolder {
    CoordinatorLayout device;
    public LatestReviews_Device_Holder(View itemView) {
        super(itemView);
        device = (CoordinatorLayout)itemView.findViewById(R.id.main_panel);
    }
}
