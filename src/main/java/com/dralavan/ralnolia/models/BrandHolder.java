package com.dralavan.ralnolia.models;

import android.view.View;

import com.dralavan.ralnolia.utils.RecyclerUtils;

/**
 * Brand row holder of the mixed news and brand lists. It reports clicks with the "brands"
 * category and its view type, as the news holders do.
 */
public class BrandHolder extends BrandItemHolder {

    private RecyclerUtils.MyItemClickListener mListener;

    public BrandHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView, null);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null)
            mListener.onItemClick(v, getAdapterPosition(), "brands", getItemViewType());
    }
}
