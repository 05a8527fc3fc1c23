/*
 * Binds one news row's views (source, title, published date and thumbnail) and reports a tap on
 * the whole row to a listener. The listener receives the row's adapter position, the category
 * string given at construction and the holder's view type.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class AndroidNewsItemHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	protected TextView news_source;
	protected TextView article_title;
	protected TextView article_published_date;
	protected ImageView thumbnail;
	private RecyclerUtils.MyItemClickListener mListener;
	private String ItemType;

	public AndroidNewsItemHolder(View itemView, String category,
			RecyclerUtils.MyItemClickListener listener) {
		super(itemView);
		mListener = listener;
		news_source = (TextView) itemView.findViewById(R.id.news_source);
		article_title = (TextView) itemView.findViewById(R.id.article_title);
		article_published_date = (TextView) itemView
				.findViewById(R.id.article_published_date);
		thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
		this.ItemType = category;
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// When no listener was given, taps do nothing. getAdapterPosition() returns
		// RecyclerView.NO_POSITION (-1) if the row was removed before the click is handled.
		if (mListener != null) {
			mListener.onItemClick(v, getAdapterPosition(), ItemType,
					getItemViewType());
		}
	}

}
