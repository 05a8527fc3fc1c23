/*
 * Caches the thumbnail, label, name, category, price and rating views of one app row, looked up
 * once by id so each bind can fill them directly, and reports taps on the whole row to the
 * listener given at creation.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_Recomm_Apps_ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerUtils.MyItemClickListener mListener;
    protected ImageView app_thumbnail;
    protected TextView app_name;
    protected TextView app_category;
    protected TextView app_price;
    protected TextView label;
    protected RatingBar mrating;

    public Home_Inner_Recomm_Apps_ItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        app_thumbnail = (ImageView) itemView.findViewById(R.id.app_thumbnail);
        label = (TextView) itemView.findViewById(R.id.label);
        app_name = (TextView) itemView.findViewById(R.id.app_name);
        app_category = (TextView) itemView.findViewById(R.id.app_category);
        app_price = (TextView) itemView.findViewById(R.id.app_price);
        // The rating bar is found under the id rating, the same id the game row uses.
        mrating = (RatingBar) itemView.findViewById(R.id.rating);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener was set; otherwise the current adapter position and
        // view type are passed on with the "non-header" tag.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition(), "non-header", getItemViewType());
        }
    }
}
