/*
 * Holds a news search row's source, title and date views and reports taps anywhere on the row to
 * an item click listener.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class searchItemholder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView news_source;
    protected TextView article_title;
    protected TextView article_published_date;

    private RecyclerUtils.MyItemClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The section string is fixed to "news" here, while ReviewsItemHolder takes it as a
            // constructor argument.
            mListener.onItemClick(v, getAdapterPosition(), "news", getItemViewType());
        }

    }

    public searchItemholder(View itemView) {
        super(itemView);
        news_source = (TextView) itemView.findViewById(R.id.news_source);
        article_title = (TextView) itemView.findViewById(R.id.article_title);
        article_published_date = (TextView) itemView.findViewById(R.id.article_published_date);
        itemView.setOnClickListener(this);
    }
}
