/*
 * Looks up the child views of one inflated device_rom_item layout once, so that
 * CustomROMListAdapter in the same package can fill them directly through protected fields on each
 * bind. A tap on the whole item is passed to an optional RecyclerUtils.ItemClickListener along
 * with the item's current adapter position.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class CustomROMListItemHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    protected TextView rom_name, rom_link, rom_detail_link, rom_version, rom_description, update_date, key_features, rom_images_title, rom_devs_title;
    protected LinearLayout rom_images, rom_devs, key_features_header;
    protected FrameLayout rom_share;
    protected ImageView rom_logo, backdrop;
    private RecyclerUtils.ItemClickListener mListener;
    private static final String TAG = "ECommerceListItemHolder";

    /**
     * Constructor for the ViewHolder
     * @param itemView the item view
     * @param listener the click listener
     */
    public CustomROMListItemHolder(View itemView, RecyclerUtils.ItemClickListener listener) {
        super(itemView);
        rom_name = (TextView) itemView.findViewById(R.id.rom_name);
        rom_detail_link = (TextView) itemView.findViewById(R.id.rom_detail_link);
        rom_description = (TextView)itemView.findViewById(R.id.rom_description);
        update_date = (TextView) itemView.findViewById(R.id.rom_updated);
        key_features = (TextView) itemView.findViewById(R.id.key_features);
        rom_images = (LinearLayout)itemView.findViewById(R.id.rom_images);
        rom_devs = (LinearLayout)itemView.findViewById(R.id.rom_devs);
        backdrop = (ImageView) itemView.findViewById(R.id.backdrop);
        rom_share = (FrameLayout) itemView.findViewById(R.id.rom_share);
        rom_images_title =(TextView)itemView.findViewById(R.id.rom_images_title);
        rom_devs_title = (TextView)itemView.findViewById(R.id.rom_devs_title);
        rom_devs = (LinearLayout) itemView.findViewById(R.id.rom_devs);
        key_features_header = (LinearLayout)itemView.findViewById(R.id.key_features_header);
        mListener = listener;
        // The holder handles taps on the whole item. Child views that the adapter gives their own
        // listeners handle their own taps instead.
        itemView.setOnClickListener(this);
    }

    /**
     * Click event of the item
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored. getAdapterPosition() can be RecyclerView.NO_POSITION
        // (-1) while the item is being removed, and that value is passed on unchanged.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
