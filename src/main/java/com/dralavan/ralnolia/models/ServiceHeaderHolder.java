/*
 * Holds a header row's title and extra button and reports each tap on the button to a shared
 * button listener with code 7003.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ServiceHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ServiceHeaderHolder(View itemView, RecyclerUtils.ImageButtonClickListener listener ) {
        super(itemView);
        header = (TextView) itemView.findViewById(R.id.title);
        extra = (Button) itemView.findViewById(R.id.extra);
        // Only the extra button is wired to onClick, so onClick needs no tag check; this holder
        // does not make the row itself clickable.
        extra.setOnClickListener(this);
        mListener = listener;
    }
    private String description;
    public TextView header;
    public Button extra;
    private RecyclerUtils.ImageButtonClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null) {
           mListener.onbuttonClicked(v,getAdapterPosition(), 7003, v.isSelected() == true ? false:true);
        }
    }
}
