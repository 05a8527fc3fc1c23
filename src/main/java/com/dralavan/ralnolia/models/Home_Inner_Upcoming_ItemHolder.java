/*
 * Holds the image and three text views of one row in an upcoming-devices list, found once by id at
 * construction. A click on the row is forwarded to an optional listener with the adapter position,
 * a label and the row's view type.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_Upcoming_ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ImageView device;
    protected TextView model_name;
    protected TextView launch_month;
    protected TextView price;
    private RecyclerUtils.MyItemClickListener mListener;

    public Home_Inner_Upcoming_ItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        device = (ImageView)itemView.findViewById(R.id.device);
        model_name = (TextView) itemView.findViewById(R.id.model_name);
        launch_month = (TextView) itemView.findViewById(R.id.launch_month);
        price = (TextView) itemView.findViewById(R.id.price);
        this.mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (this.mListener != null) {
            // The label is "Non-header" with a capital N, so a listener that compares labels
            // case-sensitively sees a different value than from the other row holders.
            this.mListener.onItemClick(v, getAdapterPosition(), "Non-header", getItemViewType());
        }
    }
}
