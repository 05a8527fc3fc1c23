/*
 * Holds a unique-feature row's text and image views and reports taps anywhere on the row to an
 * item click listener.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class UniqueListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "DeviceListItemHolder";
    protected TextView child_unique_feature_text;
    protected ImageView child_unique_feature_img;
    private RecyclerUtils.ItemClikListener mListener;

    public UniqueListItemHolder(View itemView , RecyclerUtils.ItemClikListener listener) {
        super(itemView);
        child_unique_feature_text = (TextView) itemView.findViewById(R.id.child_unique_feature_text);
        child_unique_feature_img = (ImageView) itemView.findViewById(R.id.child_unique_feature_img);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
           // Each tap sends the fixed value 4 together with the row's adapter position, which is
           // -1 while the row is being removed.
           mListener.onItemClick(v, 4,getAdapterPosition());
        }
    }
}
