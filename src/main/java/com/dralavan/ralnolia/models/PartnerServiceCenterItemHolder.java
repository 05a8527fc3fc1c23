/*
 * Holds the views of one partner service center row in a RecyclerView list and turns taps on its
 * call and book buttons into calls on a shared button listener. The constructor looks up the
 * views, tags each button and registers the holder as their click handler. onClick then matches
 * the view class and tag to choose the action code it sends.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class PartnerServiceCenterItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public PartnerServiceCenterItemHolder(View itemView , RecyclerUtils.ImageButtonClickListener listener ) {
        super(itemView);
        mListener = listener;
        service_center_name = (TextView) itemView.findViewById(R.id.service_center_name);
        address_content = (TextView) itemView.findViewById(R.id.address);
        hrs_of_operation_content = (TextView) itemView.findViewById(R.id.hrs_of_operation);
        phone_number_content = (TextView) itemView.findViewById(R.id.phone_number);
        distance = (TextView) itemView.findViewById(R.id.distance);
        call_button = (ImageButton) itemView.findViewById(R.id.call_button);
        // onClick identifies this button by its tag string, so this tag and the string compared in
        // onClick must stay equal.
        call_button.setTag("call");
        call_button.setOnClickListener(this);
        book_service = (Button) itemView.findViewById(R.id.book_service);
        book_service.setTag("book");
        book_service.setOnClickListener(this);
        // A tap on the row also reaches onClick, but it is forwarded only when the clicked view is
        // an ImageButton tagged "call" or a Button tagged "book".
        itemView.setOnClickListener(this);
    }
    protected TextView service_center_name;
    protected TextView address_content;
    protected TextView hrs_of_operation_content;
    protected TextView phone_number_content;
    protected TextView distance;
    protected ImageButton call_button;
    protected Button book_service;
    private RecyclerUtils.ImageButtonClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if ((v instanceof ImageButton) && (v.getTag().equals("call"))) {
                // The last argument is the inverse of the button's selected state, so an
                // unselected button sends true. The book branch below sends 7006 the same way.
                mListener.onbuttonClicked(v,getAdapterPosition(), 7001, v.isSelected() == true ? false:true);
            } else if( (v instanceof Button) && (v.getTag().equals("book"))) {
                mListener.onbuttonClicked(v,getAdapterPosition(), 7006, v.isSelected() == true ? false:true);
            }
        }
    }
}
