/*
 * Holds the header row shown when location is unavailable and forwards taps on its enable button.
 * The layout must contain enable_location_button, because the constructor wires it without a null
 * check.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class NoLocationHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected FrameLayout enable_location_button;
    protected RecyclerUtils.ImageButtonClickListener mListener;

    public NoLocationHeaderHolder(View itemView, RecyclerUtils.ImageButtonClickListener listener) {
        super(itemView);
        enable_location_button = (FrameLayout) itemView.findViewById(R.id.enable_location_button);
        enable_location_button.setOnClickListener(this);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // send selected holder data to interface to activity
        if (mListener != null) {
            // The last argument is always true, and the view type travels in place of a click
            // code.
            mListener.onbuttonClicked(v, getAdapterPosition(), getItemViewType(), true);
        }
    }
}
