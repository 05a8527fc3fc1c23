/*
 * Holds the toll-free number, hours, location count and email views of one row and forwards taps
 * on its call button to a shared button listener with code 7002.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class TollFreeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TollFreeItemHolder(View itemView, RecyclerUtils.ImageButtonClickListener listener) {
        super(itemView);
        mListener = listener;
        toll_free_number = (TextView) itemView.findViewById(R.id.toll_free_number);
        hrs_of_operation = (TextView) itemView.findViewById(R.id.hrs_of_operation);
        location_count = (TextView) itemView.findViewById(R.id.location_count);
        call_button = (ImageButton) itemView.findViewById(R.id.call_button);
        call_button.setTag("call");
        call_button.setOnClickListener(this);
        email = (TextView) itemView.findViewById(R.id.email);
        // The row is wired to onClick too, but onClick forwards only an ImageButton tagged "call",
        // so a plain row tap goes nowhere.
        itemView.setOnClickListener(this);
    }
    protected TextView toll_free_number;
    protected TextView hrs_of_operation;
    protected TextView location_count;
    protected TextView total_count;
    protected TextView email;
    protected ImageButton call_button;

    private RecyclerUtils.ImageButtonClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if((v instanceof ImageButton)&& (v.getTag().equals("call"))) {
                // The last argument is true when the call button is not selected and false when it
                // is.
                mListener.onbuttonClicked(v,getAdapterPosition(), 7002, v.isSelected() == true ? false:true);
            }
        }
    }
}
