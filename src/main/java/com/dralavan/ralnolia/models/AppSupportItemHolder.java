/*
 * Keeps the title and category icon views of one help row. A tap on the row goes to the listener
 * with the view, the holder's view type and its adapter position, in that order.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class AppSupportItemHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	protected TextView help_title;
	protected ImageView help_category_icon;
	private String itemType;
	private RecyclerUtils.ItemClikListener mListener;

	/**
	 * Layout the helpitem
	 * 
	 * @param itemView
	 *            view to layout
	 * @param listener
	 *            to detect when/which specific view is tapped.
	 */
	public AppSupportItemHolder(View itemView, RecyclerUtils.ItemClikListener listener) {
		super(itemView);
		mListener = listener;
		help_title = (TextView) itemView.findViewById(R.id.help_title);
		help_category_icon = (ImageView) itemView
				.findViewById(R.id.help_category_icon);

		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null listener makes taps do nothing. In this callback the view type comes before the
		// position, unlike the news holder's listener.
		if (mListener != null) {
			mListener.onItemClick(v, getItemViewType(), getAdapterPosition());
		}
	}

}
