/*
 * Caches the thumbnail, title and source views of one Android news row so the adapter can fill
 * them on each bind, and forwards a tap on the whole row to the listener given at creation.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_AndroidNewsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerUtils.MyItemClickListener mListener;
    protected TextView news_source;
    protected TextView news_title;
    protected ImageView article_thumbnail;

    public Home_Inner_AndroidNewsItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        article_thumbnail = (ImageView) itemView.findViewById(R.id.article_thumbnail);
        news_source = (TextView) itemView.findViewById(R.id.news_source);
        news_title = (TextView) itemView.findViewById(R.id.news_title);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored; otherwise the row's current adapter position, the
        // fixed "non-header" tag and the view type are passed on.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition(), "non-header", getItemViewType());
        }
    }
}
