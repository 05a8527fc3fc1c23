/*
 * Holds the views of one comparison row in a RecyclerView list. Clicks on the whole row and on its
 * right-side image button both go to an optional shared listener, with the adapter position, the
 * label "non-header" and the row's view type.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_Top_Comparsions_ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ImageButton button;
    protected TextView models;
    private RecyclerUtils.MyItemClickListener mListener;

    public Home_Inner_Top_Comparsions_ItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        this.models = (TextView) itemView.findViewById(R.id.comparsion_models);
        this.button = (ImageButton) itemView.findViewById(R.id.right_button);
        // The button and the row share this onClick, and the listener gets the clicked view as v,
        // so it can tell the two apart.
        this.button.setOnClickListener(this);
        this.mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (this.mListener != null) {
            this.mListener.onItemClick(v, getAdapterPosition(), "non-header", getItemViewType());
        }
    }
}
