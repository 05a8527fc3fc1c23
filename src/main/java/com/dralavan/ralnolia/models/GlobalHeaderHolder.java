/*
 * Holds a header row with four buttons, each tagged with a label and wired to this holder. A tap
 * sends the listener the view, the adapter position, the matching label and the view type, so one
 * callback can tell the buttons apart.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class GlobalHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected Button byd;
    protected Button recommend;
    protected Button apps;
    protected Button friends;
    private RecyclerUtils.MyItemClickListener mListener;
    public GlobalHeaderHolder(View itemView, RecyclerUtils.MyItemClickListener listener) {
        super(itemView);

        // Each lookup is dereferenced without a null check, so the layout must contain all four
        // ids or construction throws NullPointerException.
        byd= (Button) itemView.findViewById(R.id.byd);
        byd.setTag("Byd");
        byd.setOnClickListener(this);

        recommend= (Button) itemView.findViewById(R.id.recommend);
        recommend.setTag("Recommend");
        recommend.setOnClickListener(this);

        apps= (Button) itemView.findViewById(R.id.apps);
        apps.setTag("apps");
        apps.setOnClickListener(this);

        friends= (Button) itemView.findViewById(R.id.friends);
        friends.setTag("friends");
        friends.setOnClickListener(this);

        //get the listener from the adapter
        this.mListener = listener;

    }

    @Override
    public void onClick(View v) {
        if(mListener != null)
        {
            // Each branch passes the same label that the constructor assigned as that button's
            // tag; a view with any other tag reports nothing.
            if(v.getTag()=="Recommend")
                mListener.onItemClick(v, getAdapterPosition(), "Recommend",getItemViewType());
            else if(v.getTag()=="Byd")
                mListener.onItemClick(v, getAdapterPosition(), "Byd",getItemViewType());
            else if(v.getTag()=="friends")
                mListener.onItemClick(v, getAdapterPosition(), "friends",getItemViewType());
            else if(v.getTag()=="apps")
                mListener.onItemClick(v, getAdapterPosition(), "apps",getItemViewType());
        }

    }
}
