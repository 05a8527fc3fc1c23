/*
 * Caches the text and logo views of one brand row (name, average MRP, model count, launch and
 * latest launch). A tap on the row is reported to the listener with the clicked view and the
 * adapter position.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class BrandItemHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	private RecyclerUtils.ItemClickListener mListener;
	protected TextView brand_name;
	protected TextView avg_mrp;
	protected TextView no_of_models;
	protected TextView brand_launched;
	protected TextView latest_launch;
	protected ImageView brand_logo;

	public BrandItemHolder(View itemView, RecyclerUtils.ItemClickListener listener) {
		super(itemView);
		mListener = listener;
		brand_name = (TextView) itemView.findViewById(R.id.brand_name);
		brand_logo = (ImageView) itemView.findViewById(R.id.brand_logo);
		avg_mrp = (TextView) itemView.findViewById(R.id.avg_mrp);
		no_of_models = (TextView) itemView.findViewById(R.id.no_of_models);
		brand_launched = (TextView) itemView.findViewById(R.id.brand_launched);
		// The latest_launch field is bound to the view whose id is latest_launched.
		latest_launch = (TextView) itemView.findViewById(R.id.latest_launched);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped when no listener was given. The position may be
		// RecyclerView.NO_POSITION if the row is gone.
		if (mListener != null)
			mListener.onItemClick(v, getAdapterPosition());
	}

}
