/*
 * Binds one device card's views and reports taps on its buttons and panels to listeners that the
 * adapter passes in. The constructor looks up each child view, tags every clickable one with a
 * fixed string and registers this holder as its click listener. onClick then identifies the tapped
 * view by its class together with that tag and forwards a fixed integer code plus the adapter
 * position. The favourite toggle goes to the second listener and also flips its own selected
 * state.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.customViews.NoScrollRecycler;
import com.dralavan.ralnolia.utils.RecyclerUtils;

/**
 * Fields stay protected so that code in this package, such as the adapter, can fill them directly
 * during binding.
 */
public class NewDeviceListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "NewDeviceListItemHolder";
    protected ImageView info;
    protected TextView unique_features;
    protected TextView device_name;
    protected TextView software_version;
    protected TextView lte_supported;
    protected TextView expected;
    protected TextView best_price;
    protected TextView launch_month;
    protected TextView num_cores;
    protected TextView num_cores_2;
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
    protected TextView rank;
    protected TextView offers;
    protected LinearLayout unique_header;
    protected LinearLayout unique_content;
    protected ImageButton unique_extra;
    protected RelativeLayout unique_layout;
    protected TextView unique_list_title;
    protected TextView unique_title;
    /**
     * rec1 to rec3 are paired with rec1_meter to rec3_meter and rec1_header to rec3_header by
     * their shared number.
     */
    protected ImageView rec1, rec2, rec3, device_image_url;
    protected ProgressBar rec1_meter, rec2_meter, rec3_meter;
    protected LinearLayout rec1_header, rec2_header, rec3_header, expandable_view;
    protected NoScrollRecycler unique_list;
    protected Button compare, rate_my_device, buy;
    protected FrameLayout favourite, device_share, device_fb_share;
    protected TextView feature_score_title, score_meter_title, device_detail_link;
    protected LinearLayout score_meter_layout;
    /**
     * Receives every click code except the favourite toggle. When it is null, onClick forwards
     * nothing, not even favourite taps.
     */
    private RecyclerUtils.ItemClikListener mListener;
    private Bundle bundle;
    /**
     * Receives only the favourite toggle, with code 8000 and the new selected state.
     */
    private RecyclerUtils.ImageButtonClickListener buttonListener;

    public NewDeviceListItemHolder(View itemView, RecyclerUtils.ItemClikListener listener, RecyclerUtils.ImageButtonClickListener blistner) {
        super(itemView);
        // The row itself is tagged "default", which matches none of the tags onClick tests for, so
        // a tap on the row body sends no callback.
        itemView.setTag("default");
        device_name = (TextView) itemView.findViewById(R.id.device_name);
        software_version = (TextView) itemView.findViewById(R.id.software_version);
        lte_supported = (TextView) itemView.findViewById(R.id.lte_supported);
        expected = (TextView) itemView.findViewById(R.id.expected);
        best_price = (TextView) itemView.findViewById(R.id.best_price);
        launch_month = (TextView) itemView.findViewById(R.id.launch_month);
        num_cores = (TextView) itemView.findViewById(R.id.num_cores);
        num_cores_2 = (TextView) itemView.findViewById(R.id.num_cores_2);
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
        rank = (TextView) itemView.findViewById(R.id.rank);
        offers = (TextView) itemView.findViewById(R.id.offers);
        unique_header = (LinearLayout) itemView.findViewById(R.id.unique_header);
        unique_content = (LinearLayout) itemView.findViewById(R.id.unique_content);
        unique_extra = (ImageButton) itemView.findViewById(R.id.unique_extra);
        unique_layout = (RelativeLayout) itemView.findViewById(R.id.unique_layout);
        // Each optional view is null-checked before it is wired, so one holder class can serve
        // layouts that leave some of these views out. findViewById returns null for an id the
        // inflated layout lacks.
        if (unique_layout != null) {
            unique_layout.setTag("expand");
            unique_layout.setOnClickListener(this);
        }
        unique_list_title = (TextView) itemView.findViewById(R.id.unique_list_title);
        unique_title = (TextView) itemView.findViewById(R.id.unique_title);
        rec1 = (ImageView) itemView.findViewById(R.id.rec1);
        rec1_meter = (ProgressBar) itemView.findViewById(R.id.rec1_meter);
        rec2 = (ImageView) itemView.findViewById(R.id.rec2);
        rec2_meter = (ProgressBar) itemView.findViewById(R.id.rec2_meter);
        rec3 = (ImageView) itemView.findViewById(R.id.rec3);
        rec3_meter = (ProgressBar) itemView.findViewById(R.id.rec3_meter);
        rec1_header = (LinearLayout) itemView.findViewById(R.id.rec1_header);
        rec2_header = (LinearLayout) itemView.findViewById(R.id.rec2_header);
        rec3_header = (LinearLayout) itemView.findViewById(R.id.rec3_header);
        expandable_view = (LinearLayout) itemView.findViewById(R.id.expandable_view);
        unique_list = (NoScrollRecycler) itemView.findViewById(R.id.unique_list);
        device_image_url = (ImageView) itemView.findViewById(R.id.device_image_url);
        if (device_image_url != null) {
            device_image_url.setTag("device_detail");
            device_image_url.setOnClickListener(this);
        }

        // Each wired view gets a distinct tag string, and onClick relies on these exact strings.
        // Renaming a tag here without changing the matching branch silently stops that view's
        // callback.
        compare = (Button) itemView.findViewById(R.id.compare);
        if (compare != null) {
            compare.setTag("compare");
            compare.setOnClickListener(this);
        }

        favourite = (FrameLayout) itemView.findViewById(R.id.favourite);
        if (favourite != null) {
            favourite.setTag("favourite");
            favourite.setOnClickListener(this);
        }

        feature_score_title = (TextView) itemView.findViewById(R.id.feature_score_title);
        device_detail_link = (TextView) itemView.findViewById(R.id.device_detail_link);
        if (device_detail_link != null) {
            device_detail_link.setTag("device_specs");
            device_detail_link.setOnClickListener(this);
        }

        rate_my_device = (Button) itemView.findViewById(R.id.rate_my_device);
        if (rate_my_device != null) {
            rate_my_device.setTag("rate");
            rate_my_device.setOnClickListener(this);
        }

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

        score_meter_title = (TextView) itemView.findViewById(R.id.score_meter_title);
        score_meter_layout = (LinearLayout) itemView.findViewById(R.id.score_meter_layout);
        if (score_meter_layout != null) {
            score_meter_layout.setTag("info");
            score_meter_layout.setOnClickListener(this);
        }

        // Listeners are stored after the lookups. Clicks can only arrive once the view is on
        // screen, so this order is not observable.
        mListener = listener;
        buttonListener = blistner;
        // The row needs its own listener in addition to the child views. A child that consumes a
        // tap does not pass it up to the row.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // send selected holder data to interface to activity
        if (mListener != null) {
            // Both the class and the tag are checked. A Button is also a TextView, and an
            // ImageButton is also an ImageView, but because every tag is unique, the order of
            // these branches does not change which code is sent.
            if (v instanceof Button && v.getTag().equals("compare")) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder's
                // position is pending a layout pass, so listeners may need to check for that
                // value.
                mListener.onItemClick(v, 5, getAdapterPosition());
            } else if (v instanceof Button && v.getTag().equals("buy")) {
                mListener.onItemClick(v, 6, getAdapterPosition());
            } else if (v instanceof RelativeLayout && v.getTag().equals("expand")) {
                mListener.onItemClick(v, 7, getAdapterPosition());
            } else if (v instanceof FrameLayout && v.getTag().equals("favourite")) {
                // The value passed is the state the toggle is about to take, and setSelected then
                // applies it. For example, an unselected favourite reports true and becomes
                // selected, and a second tap reports false.
                buttonListener.onbuttonClicked(v, getAdapterPosition(), 8000, !v.isSelected());
                v.setSelected(!v.isSelected());
            } else if (v instanceof FrameLayout && v.getTag().equals("share")) {
                mListener.onItemClick(v, 9, getAdapterPosition());
            } else if (v instanceof FrameLayout && v.getTag().equals("fb_share")) {
                mListener.onItemClick(v, 18, getAdapterPosition());
            } else if (v instanceof LinearLayout && v.getTag().equals("info")) {
                // The score meter container is a LinearLayout tagged "info", which is how it is
                // told apart from the other panels.
                mListener.onItemClick(v, 12, getAdapterPosition());
            } else if (v instanceof Button && v.getTag().equals("rate")) {
                mListener.onItemClick(v, 17, getAdapterPosition());
            } else if (v instanceof TextView && v.getTag().equals("device_specs")) {
                // This branch is reached only by the detail link TextView. The Buttons that are
                // also TextViews carry different tags.
                mListener.onItemClick(v, 23, getAdapterPosition());
            } else if (v instanceof ImageView && v.getTag().equals("device_detail")) {
                // The device image is the only ImageView registered here, so this branch also
                // catches ImageView subclasses that carry this tag.
                mListener.onItemClick(v, 4, getAdapterPosition());
            }
        }
    }
}
