/*
 * Holds the source, title, date and thumbnail views of one review row and reports taps anywhere on
 * the row to an item click listener.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ReviewsItemHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    public ReviewsItemHolder(View itemView, String ItemType, RecyclerUtils.MyItemClickListener listener )  {
        super(itemView);
        mListener = listener;
        news_source = (TextView) itemView.findViewById(R.id.news_source);
        article_title = (TextView) itemView.findViewById(R.id.article_title);
        article_published_date = (TextView) itemView.findViewById(R.id.article_published_date);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        // The item type string is passed back unchanged with each click so the listener knows the
        // row's section; searchadapter passes "reviews".
        this.ItemType = ItemType;
        itemView.setOnClickListener(this);
    }
    protected TextView news_source;
    protected TextView article_title;
    protected TextView article_published_date;
    protected ImageView thumbnail;

    private String ItemType;
    private RecyclerUtils.MyItemClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition returns NO_POSITION, which is -1, while the row is being removed
            // or a layout pass is pending.
            mListener.onItemClick(v,getAdapterPosition(),ItemType, getItemViewType());
        }
    }
}
