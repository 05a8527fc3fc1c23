/*
 * Holds the name, address, hours and phone views of one service center row and forwards taps on
 * its call button to a shared button listener. Both the button and the row are wired to onClick.
 * onClick filters by view class and the "call" tag, so a plain row tap is dropped and a call tap
 * goes out with code 7000.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ServiceCenterItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public ServiceCenterItemHolder(View itemView, RecyclerUtils.ImageButtonClickListener listener) {
        super(itemView);
        mListener = listener;
        service_center_name = (TextView) itemView.findViewById(R.id.service_center_name);
        address_content = (TextView) itemView.findViewById(R.id.address);
        hrs_of_operation_content = (TextView) itemView.findViewById(R.id.hrs_of_operation);
        phone_number_content = (TextView) itemView.findViewById(R.id.phone_number);
        call_button = (ImageButton) itemView.findViewById(R.id.call_button);
        call_button.setTag("call");
        call_button.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }
    protected TextView service_center_name;
    protected TextView address_content;
    protected TextView hrs_of_operation_content;
    protected TextView phone_number_content;
    protected ImageButton call_button;

    private RecyclerUtils.ImageButtonClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if( (v instanceof ImageButton) && (v.getTag().equals("call"))) {
                // The final argument negates the button's selected state; nothing in this holder
                // changes that state.
                mListener.onbuttonClicked(v,getAdapterPosition(), 7000, v.isSelected() == true ? false:true);
            }
        }
    }
}
