/*
 * Holds the views of one device card and turns clicks on them into numeric action codes for the
 * listeners the adapter supplies. The constructor looks up every child view, tags the clickable
 * ones and registers itself as their click handler, so one onClick serves the card root and all
 * its buttons. onClick tells the views apart by their class and tag and reports the code together
 * with the current adapter position.
 */
package com.dralavan.ralnolia.models;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.customViews.NoScrollRecycler;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class DeviceListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The fields are protected so DeviceListAdapter, in the same package, reads and sets them
     * directly while binding.
     */
    protected TextView device_name;
    protected TextView software_version;
    protected TextView best_price;
    protected ImageView device_image_url;
    protected TextView launch_month;
    protected TextView num_cores;
    protected TextView num_cores_2;
    protected LinearLayout dual_cluster;
    protected TextView performance_cores;
    protected TextView performance_ram;
    protected TextView back_camera;
    protected TextView front_camera;
    protected TextView battery;
    protected TextView display;
    protected TextView ppi;
    protected TextView storage_rom;
    protected TextView sd_support;
    protected TextView fourg_support;
    protected TextView dual_sim_support;
    protected TextView score;
    protected TextView score_title;
    protected TextView rank;
    protected TextView offers;
    protected TextView callout_arrow;
    protected LinearLayout unique_header;
    protected LinearLayout unique_content;
    protected ImageButton unique_extra;
    protected TextView unique_title;
    protected TextView unique_features;
    protected ImageView rec1;
    protected TextView rec1_text;
    protected ProgressBar rec1_meter;
    protected ImageView rec2;
    protected TextView rec2_text;
    protected ProgressBar rec2_meter;
    protected ImageView rec3;
    protected TextView rec3_text;
    protected ProgressBar rec3_meter;
    protected LinearLayout rec1_header;
    protected LinearLayout rec2_header;
    protected LinearLayout rec3_header;
    protected LinearLayout rec4_header_dummy;
    protected LinearLayout expandable_view;
    protected NoScrollRecycler unique_list;
    protected Button compare;
    protected FrameLayout favourite;
    protected TextView feature_score_title;
    protected Button buy;
    protected FrameLayout device_share;
    protected FrameLayout device_fb_share;
    /**
     * Receives every action code except favourite.
     */
    private RecyclerUtils.ItemClikListener mListener;
    /**
     * Receives only favourite toggles, and only while mListener is also set.
     */
    private RecyclerUtils.ImageButtonClickListener buttonListener;
    private RecyclerUtils.ItemClickwithValueListener valueListener;
    private int favourite_activity = 0;
    private Bundle bundle;
    private static final String TAG = "DeviceListItemHolder";

    /**
     * The flag argument is stored in favourite_activity. Any listener may be null; a null item
     * listener makes every click do nothing.
     */
    public DeviceListItemHolder(View itemView, RecyclerUtils.ItemClikListener listener, RecyclerUtils.ImageButtonClickListener blistner, int flag, RecyclerUtils.ItemClickwithValueListener vlistener) {
        super(itemView);
        device_name = (TextView) itemView.findViewById(R.id.device_name);
        software_version = (TextView) itemView.findViewById(R.id.software_version);
        best_price = (TextView) itemView.findViewById(R.id.best_price);
        device_image_url = (ImageView) itemView.findViewById(R.id.device_image_url);
        launch_month = (TextView) itemView.findViewById(R.id.launch_month);
        num_cores = (TextView) itemView.findViewById(R.id.num_cores);
        num_cores_2 = (TextView) itemView.findViewById(R.id.num_cores_2);
        dual_cluster = (LinearLayout) itemView.findViewById(R.id.dual_cluster);
        performance_cores = (TextView) itemView.findViewById(R.id.performance_cores);
        performance_ram = (TextView) itemView.findViewById(R.id.performance_ram);
        back_camera = (TextView) itemView.findViewById(R.id.back_camera);
        front_camera = (TextView) itemView.findViewById(R.id.front_camera);
        battery = (TextView) itemView.findViewById(R.id.battery);
        display = (TextView) itemView.findViewById(R.id.display);
        ppi = (TextView) itemView.findViewById(R.id.ppi);
        storage_rom = (TextView) itemView.findViewById(R.id.storage_rom);
        sd_support = (TextView) itemView.findViewById(R.id.sd_support);
        fourg_support = (TextView) itemView.findViewById(R.id.fourg_support);
        dual_sim_support = (TextView) itemView.findViewById(R.id.dual_sim_support);
        score = (TextView) itemView.findViewById(R.id.score);
        score_title = (TextView) itemView.findViewById(R.id.score_title);
        rank = (TextView) itemView.findViewById(R.id.rank);
        offers = (TextView) itemView.findViewById(R.id.offers);
        unique_header = (LinearLayout) itemView.findViewById(R.id.unique_header);
        unique_content = (LinearLayout) itemView.findViewById(R.id.unique_content);
        unique_extra = (ImageButton) itemView.findViewById(R.id.unique_extra);
        // onClick recognizes a view only by its class plus this tag, so any tag set here must
        // match the string checked in onClick.
        unique_extra.setTag("expand");
        unique_title = (TextView) itemView.findViewById(R.id.unique_title);
        rec1 = (ImageView) itemView.findViewById(R.id.rec1);
        rec1_text = (TextView) itemView.findViewById(R.id.rec1_text);
        rec1_meter = (ProgressBar) itemView.findViewById(R.id.rec1_meter);
        rec2 = (ImageView) itemView.findViewById(R.id.rec2);
        rec2_text = (TextView) itemView.findViewById(R.id.rec2_text);
        rec2_meter = (ProgressBar) itemView.findViewById(R.id.rec2_meter);
        rec3 = (ImageView) itemView.findViewById(R.id.rec3);
        rec3_text = (TextView) itemView.findViewById(R.id.rec3_text);
        rec3_meter = (ProgressBar) itemView.findViewById(R.id.rec3_meter);
        rec1_header = (LinearLayout) itemView.findViewById(R.id.rec1_header);
        rec2_header = (LinearLayout) itemView.findViewById(R.id.rec2_header);
        rec3_header = (LinearLayout) itemView.findViewById(R.id.rec3_header);
        rec4_header_dummy = (LinearLayout) itemView.findViewById(R.id.rec4_header_dummy);
        expandable_view = (LinearLayout) itemView.findViewById(R.id.expandable_view);
        unique_list = (NoScrollRecycler) itemView.findViewById(R.id.unique_list);
        compare = (Button) itemView.findViewById(R.id.compare);
        favourite = (FrameLayout) itemView.findViewById(R.id.favourite);
        // Favourite, buy and both share views are null-checked because a layout may leave them
        // out. compare and unique_extra are used without a check, so the layout must contain them.
        if (favourite != null) {
            favourite.setTag("favourite");
            favourite.setOnClickListener(this);
        }
        feature_score_title = (TextView) itemView.findViewById(R.id.feature_score_title);
        // A Button tagged "compare" maps to action code 5 in onClick.
        compare.setTag("compare");
        buy = (Button) itemView.findViewById(R.id.buy);
        if (buy != null) {
            buy.setTag("buy");
            buy.setOnClickListener(this);
        }
        device_share = (FrameLayout) itemView.findViewById(R.id.device_share);
        if (device_share != null) {
            device_share.setTag("share");
            device_share.setOnClickListener(this);
        }
        device_fb_share = (FrameLayout) itemView.findViewById(R.id.device_facebook_share);
        if (device_fb_share != null) {
            device_fb_share.setTag("fb_share");
            device_fb_share.setOnClickListener(this);
        }
        mListener = listener;
        buttonListener = blistner;
        valueListener = vlistener;
        // The card root also routes to onClick, where it matches no tag and falls to the generic
        // item code 4.
        itemView.setOnClickListener(this);
        unique_extra.setOnClickListener(this);
        compare.setOnClickListener(this);
        favourite_activity = flag;


    }

    @Override
    public void onClick(View v) {
        // A missing item listener stops every action, favourite included, even though favourite is
        // reported to buttonListener.
        if (mListener == null)
            return;

        // Action codes passed to the listeners: 5 compare, 6 buy, 7 expand, 8000 favourite,
        // 9 share, 18 facebook share, 4 item click
        if ((v instanceof Button) && v.getTag().equals("compare"))
            mListener.onItemClick(v, 5, getAdapterPosition());
        else if ((v instanceof Button) && v.getTag().equals("buy"))
            mListener.onItemClick(v, 6, getAdapterPosition());
        else if ((v instanceof ImageButton) && v.getTag().equals("expand")) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed; the adapter's uniqueListToggle ignores such positions.
            mListener.onItemClick(v, 7, getAdapterPosition());
        } else if ((v instanceof FrameLayout) && v.getTag().equals("favourite")) {
            // Reports the new state, the inverse of the current selection, and then flips the
            // selection so the icon changes at once. The next bind sets it again from
            // device.isFavourite().
            buttonListener.onbuttonClicked(v, getAdapterPosition(), 8000, !v.isSelected());
            v.setSelected(v.isSelected() ? false : true);
        } else if ((v instanceof FrameLayout) && v.getTag().equals("share"))
            mListener.onItemClick(v, 9, getAdapterPosition());
        else if ((v instanceof FrameLayout) && v.getTag().equals("fb_share"))
            mListener.onItemClick(v, 18, getAdapterPosition());
        else
            mListener.onItemClick(v, 4, getAdapterPosition());
    }


}
