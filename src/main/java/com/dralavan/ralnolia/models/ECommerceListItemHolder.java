/*
 * Caches the views of one e-commerce row, looked up once per inflated view so each bind avoids
 * findViewById. Taps on the whole row are forwarded to the adapter's ItemClickListener with the
 * row's current adapter position.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class ECommerceListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private static final String TAG = "ECommerceListItemHolder";
    /**
     * Despite the name, this is an ImageView and receives the seller logo.
     */
    protected ImageView seller_name;
    protected TextView seller_price;
    protected Button seller_buy;
    protected TextView seller_details;
    protected TextView seller_offer;
    protected TextView internal_offer;
    protected TextView internal_offer_terms;
    protected LinearLayout internal_offer_header;
    private RecyclerUtils.ItemClickListener mListener;

    public ECommerceListItemHolder(View itemView, RecyclerUtils.ItemClickListener listener) {
        super(itemView);

        // The casts assume the view types in ecommerce_list_item; a mismatch throws
        // ClassCastException when the holder is created.
        seller_name = (ImageView)itemView.findViewById(R.id.seller_name);
        seller_price = (TextView)itemView.findViewById(R.id.seller_price);
        seller_buy = (Button)itemView.findViewById(R.id.seller_buy);
        seller_details = (TextView)itemView.findViewById(R.id.seller_details);
        seller_offer = (TextView)itemView.findViewById(R.id.seller_offer);
        internal_offer = (TextView)itemView.findViewById(R.id.internal_offer);
        internal_offer_terms = (TextView)itemView.findViewById(R.id.internal_offer_terms);
        internal_offer_header = (LinearLayout)itemView.findViewById(R.id.internal_offer_header);
        //get the listener from the adapter
        this.mListener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are dropped; getAdapterPosition can be RecyclerView.NO_POSITION
        // (-1) for a removed or pending item and is passed on unchanged.
        if(mListener != null)
            mListener.onItemClick(v, getAdapterPosition());
    }
}
