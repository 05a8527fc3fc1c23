/*
 * Keeps the main_panel CoordinatorLayout of an upcoming-device row, found once at holder creation
 * and package-visible for the code that binds it.
 */
package com.dralavan.ralnolia.models;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavan.ralnolia.R;

public class Upcoming_Device_Holder extends RecyclerView.ViewHolder {
   public Upcoming_Device_Holder(View itemView) {
      super(itemView);
      device = (CoordinatorLayout) itemView.findViewById(R.id.main_panel);

   }
   CoordinatorLayout device;
}
