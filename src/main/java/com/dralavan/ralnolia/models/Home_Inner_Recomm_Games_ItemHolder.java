/*
 * Caches the thumbnail, label, name, category, price and rating views of one game row so the
 * adapter's bind step can fill them without new lookups, and reports a tap on the row to the
 * listener it was created with.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_Recomm_Games_ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerUtils.MyItemClickListener mListener;
    protected ImageView game_thumbnail;
    protected TextView game_name;
    protected TextView game_category;
    protected TextView game_price;
    protected TextView label;
    protected RatingBar mrating;

    public Home_Inner_Recomm_Games_ItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        game_thumbnail = (ImageView) itemView.findViewById(R.id.game_thumbnail);
        label = (TextView) itemView.findViewById(R.id.label);
        game_name = (TextView) itemView.findViewById(R.id.game_name);
        game_category = (TextView) itemView.findViewById(R.id.game_category);
        game_price = (TextView) itemView.findViewById(R.id.game_price);
        mrating = (RatingBar) itemView.findViewById(R.id.rating);
        mListener = listener;
        // The whole row view is the click target, so taps on any child without its own click
        // handling reach onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read when the row is tapped, not when it was bound, so it matches the
        // row's place at that moment.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition(), "non-header", getItemViewType());
        }
    }
}
