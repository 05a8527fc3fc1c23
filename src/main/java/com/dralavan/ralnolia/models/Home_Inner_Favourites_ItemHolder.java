/*
 * Caches the device image, name, launch month and price views of one favourites row, found once by
 * id in the inflated layout, and forwards a tap on the row to the listener given at creation.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class Home_Inner_Favourites_ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerUtils.MyItemClickListener mListener;
    protected TextView model_name;
    protected TextView launch_month;
    protected TextView price;
    protected ImageView device;

    public Home_Inner_Favourites_ItemHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);
        device = (ImageView) itemView.findViewById(R.id.device);
        model_name = (TextView) itemView.findViewById(R.id.model_name);
        launch_month = (TextView) itemView.findViewById(R.id.launch_month);
        price = (TextView) itemView.findViewById(R.id.price);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read with getAdapterPosition at tap time, so it follows moves since
        // binding, and it can be RecyclerView.NO_POSITION (-1) if the row's data was removed.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition(), "non-header", getItemViewType());
        }
    }
}
