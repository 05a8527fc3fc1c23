/*
 * Holds the views of one device row and turns taps on its name, image, compare button or delete
 * area into action codes. Each code goes with the row's adapter position to the adapter's
 * listener. The constructor tags each clickable child so onClick can tell them apart.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ComparisonListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    
    protected  TextView device_name;
    protected  Button compare;
    protected ImageView device_image_url;
    protected  FrameLayout delete;
    
    private RecyclerUtils.ItemClikListener mListener;


    public ComparisonListItemHolder(View itemView, RecyclerUtils.ItemClikListener listener) {
        super(itemView);


        device_name = (TextView)itemView.findViewById(R.id.device_name);
        // Each view is optional; one missing from the layout stays null and gets no click handler.
        if(device_name != null) {
            device_name.setTag("device");
            device_name.setOnClickListener(this);
        }

        device_image_url = (ImageView)itemView.findViewById(R.id.device_image_url);
        if(device_image_url != null) {
            device_image_url.setTag("device_image");
            device_image_url.setOnClickListener(this);
        }
        
        compare = (Button) itemView.findViewById(R.id.compare);
        if(compare != null){
            compare.setTag("compare");
            compare.setOnClickListener(this);
        }

        
        delete = (FrameLayout) itemView.findViewById(R.id.delete);
        if(delete != null){
            delete.setTag("delete");
            delete.setOnClickListener(this);
        }

        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            // Button extends TextView, so the tag is what keeps the compare button from matching
            // the device-name branch below.
            if(v instanceof Button && v.getTag().equals("compare")) {
                mListener.onItemClick(v, 5, getAdapterPosition());
            }
            else if(v instanceof FrameLayout && v.getTag().equals("delete")){
                mListener.onItemClick(v, 32, getAdapterPosition());
            }
            else if(v instanceof TextView && v.getTag().equals("device")){
                // Tapping the name and tapping the image send the same code, 4.
                mListener.onItemClick(v, 4, getAdapterPosition());
            }
            else if(v instanceof ImageView && v.getTag().equals("device_image")){
                mListener.onItemClick(v, 4, getAdapterPosition());
            }
        }
    }

}
