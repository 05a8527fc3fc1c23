/*
 * Caches the views of a friends-list row for both the header and regular layouts, so each optional
 * lookup is null-checked before a tag and click listener are attached. Clicks on the profile
 * image, either device name or the request button are told apart by view class and by the tag set
 * here. Each is reported to the ItemClikListener with its own code (26 to 29) and the current
 * adapter position. The row root is wired to the same handler, but its "default" tag matches no
 * branch, so a tap elsewhere in the row reports nothing.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendsListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "FriendsListItemHolder";
    protected CircleImageView friend_image;
    protected TextView friend_name;
    protected TextView friends_devices_title;
    protected LinearLayout friend_device1_view;
    protected TextView friend_device1_name;
    protected ProgressBar friend_device1_pop_meter;
    protected ProgressBar friend_device1_time_meter;
    protected LinearLayout friend_device2_view;
    protected TextView friend_device2_name;
    protected ProgressBar friend_device2_pop_meter;
    protected ProgressBar friend_device2_time_meter;
    protected Button friend_request_device_info;


    private RecyclerUtils.ItemClikListener mListener;

    public FriendsListItemHolder(View itemView, RecyclerUtils.ItemClikListener listener) {
        super(itemView);
        // With this tag set, getTag().equals in onClick runs on a non-null tag when the root is
        // tapped, and "default" falls through every branch.
        itemView.setTag("default");
        friend_image = (CircleImageView) itemView.findViewById(R.id.friend_image);
        // findViewById returns null when the inflated layout lacks this id; in that case no tag or
        // listener is attached.
        if(friend_image != null) {
            friend_image.setTag("profile");
            friend_image.setOnClickListener(this);
        }
        friend_name = (TextView) itemView.findViewById(R.id.friend_name);
        friends_devices_title = (TextView) itemView.findViewById(R.id.friends_devices_title);

        friend_device1_view = (LinearLayout) itemView.findViewById(R.id.friend_device1_view);
        friend_device1_name = (TextView) itemView.findViewById(R.id.friend_device1_name);
        // The tag set here is the only thing that separates device 1 from device 2 in onClick,
        // since both are TextViews.
        if(friend_device1_name != null) {
            friend_device1_name.setTag("device1");
            friend_device1_name.setOnClickListener(this);
        }
        friend_device1_pop_meter = (ProgressBar) itemView.findViewById(R.id.friend_device1_pop_meter);
        friend_device1_time_meter = (ProgressBar) itemView.findViewById(R.id.friend_device1_time_meter);

        friend_device2_view = (LinearLayout) itemView.findViewById(R.id.friend_device2_view);
        friend_device2_name = (TextView) itemView.findViewById(R.id.friend_device2_name);
        // Same wiring as device 1, reported with a different code.
        if(friend_device2_name != null) {
            friend_device2_name.setTag("device2");
            friend_device2_name.setOnClickListener(this);
        }
        friend_device2_pop_meter = (ProgressBar) itemView.findViewById(R.id.friend_device2_pop_meter);
        friend_device2_time_meter = (ProgressBar) itemView.findViewById(R.id.friend_device2_time_meter);

        friend_request_device_info = (Button) itemView.findViewById(R.id.friend_request_device_info);
        // The request button is wired the same way, reported with its own code.
        if(friend_request_device_info != null) {
            friend_request_device_info.setTag("requestinfo");
            friend_request_device_info.setOnClickListener(this);
        }
        //get the listener from the adapter
        this.mListener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap is dropped.
        if(mListener != null) {

            // Button is a subclass of TextView, so the device branches would also accept the
            // request button; the distinct tags keep each view in its own branch.
            if(v instanceof ImageView && v.getTag().equals("profile"))
                mListener.onItemClick(v, 26, getAdapterPosition());
            else if(v instanceof TextView && v.getTag().equals("device1"))
                mListener.onItemClick(v, 27, getAdapterPosition());
            else if(v instanceof TextView && v.getTag().equals("device2"))
                mListener.onItemClick(v, 28, getAdapterPosition());
            else if(v instanceof Button && v.getTag().equals("requestinfo"))
                mListener.onItemClick(v, 29, getAdapterPosition());

        }
    }

}
