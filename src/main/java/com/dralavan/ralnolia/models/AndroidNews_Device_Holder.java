/*
 * Holds the row view of a device entry and keeps its main_panel child, cast to CoordinatorLayout,
 * in the package-visible device field.
 */
package com.dralavan.ralnolia.models;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavan.ralnolia.R;

public class AndroidNews_Device_Holder extends RecyclerView.ViewHolder {
	CoordinatorLayout device;

	public AndroidNews_Device_Holder(View itemView) {
		super(itemView);
		device = (CoordinatorLayout) itemView
				.findViewById(R.id.main_panel);
	}

}
