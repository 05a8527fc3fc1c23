/*
 * Holds one news row's views and reports taps on the whole row. The listener receives the adapter
 * position, the category string fixed at construction and the view type.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class NewsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView news_source;
    protected TextView article_title;
    protected TextView article_published_date;
    protected ImageView thumbnail;
    private RecyclerUtils.MyItemClickListener mListener;
    private String ItemType;

    public NewsItemHolder(View itemView, String category, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        mListener = listener;
        news_source = (TextView) itemView.findViewById(R.id.news_source);
        article_title = (TextView) itemView.findViewById(R.id.article_title);
        article_published_date = (TextView) itemView.findViewById(R.id.article_published_date);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        ItemType = category;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The category is passed through unchanged, so a listener shared by several lists can
            // tell which list a tap came from.
            mListener.onItemClick(v, getAdapterPosition(), ItemType, getItemViewType());
        }
    }
}
