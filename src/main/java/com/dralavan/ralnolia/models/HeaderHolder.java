/*
 * Holds a section header with title and subheader text views and an extra button. Only the button
 * is wired to clicks, reporting the position, the fixed label "HEADER" and the view type to the
 * adapter's listener.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView header;
    public TextView subheader;
    public Button extra;
    private String description;
    private RecyclerUtils.MyItemClickListener mListener;
    public HeaderHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);

        header = (TextView) itemView.findViewById(R.id.title);
        subheader = (TextView) itemView.findViewById(R.id.title_subheader);
        // setOnClickListener is called on the result without a null check, so the layout must
        // include the extra id.
        extra = (Button) itemView.findViewById(R.id.extra);
        extra.setOnClickListener(this);
        //get the listener from the adapter
        this.mListener = listener;
    }
    @Override
    public void onClick(View v) {
        // With no listener, taps are dropped; every tap sends the same "HEADER" label, so the
        // callback tells headers apart by position.
        if(mListener != null)
            mListener.onItemClick(v, getAdapterPosition(), "HEADER", getItemViewType());
    }
}
