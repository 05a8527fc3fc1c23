/*
 * Renders a friends list that may start with a header row followed by one row per friend, each
 * FriendsListItem wrapping a FaceBookFriends object. When the friend shares device data, up to two
 * devices are shown. Their names are built from parallel "&:&"-separated brand and device strings,
 * and two 0–4 meters are mapped from popularity and launch-frame labels; when the friend does not
 * share, a request button appears instead. Holder taps reach the ItemClikListener with a view
 * code. Callers then use updateRequestButton, isFriendRequestSent and getFriendAtPosition to act
 * on that position.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.widget.FriendListProgressDrawable;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.fb_user;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class FriendsListAdapter extends  RecyclerView.Adapter<FriendsListItemHolder>{
    private static final String TAG = "DeviceAdapter";

    private Context mContext;
    private List<FriendsListItem> mDataset;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private RecyclerUtils.ImageButtonClickListener mButtonClickListener;
    private App app;
    private int mType = -1;

    public FriendsListAdapter(Context context, List<FriendsListItem> myDataset)
    {
        this.mContext = context;
        this.mDataset = myDataset;
        // The application context must be the App subclass, since it is cast to reach the shared
        // image loader.
        app = (App)context.getApplicationContext();
    }

    public void setType(int type){
        this.mType = type;
    }
    /**
     * A null argument keeps the current list, and no notify call is made here.
     */
    public void setdata(List<FriendsListItem> data)
    {
        if(data != null)
            this.mDataset = data;
    }

    @Override
    public FriendsListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 marks a view type with no known layout.
        int item_layout = -1;
        switch (viewType){
            case FriendsListItem.ITEM_TYPE_HEADER:
                item_layout = R.layout.friend_list_header;
                break;
            case FriendsListItem.ITEM_TYPE_REGULAR:
                item_layout = R.layout.friends_list_item;
                break;
            default:
                break;
        }

        final FriendsListItemHolder vh;

        // Reached only for view types other than the two that getItemViewType returns, so this
        // adapter never produces a null holder itself.
        if(item_layout == -1)
            vh = null;
        else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(item_layout, parent, false);
            vh = new FriendsListItemHolder(v, mItemClickListener);

            // Header rows have no meters; each regular holder gets four drawable instances of its
            // own, created once per holder rather than on every bind.
            if(viewType == FriendsListItem.ITEM_TYPE_REGULAR ){
                vh.friend_device1_pop_meter.setProgressDrawable(new FriendListProgressDrawable(mContext));
                vh.friend_device1_time_meter.setProgressDrawable(new FriendListProgressDrawable(mContext));
                vh.friend_device2_pop_meter.setProgressDrawable(new FriendListProgressDrawable(mContext));
                vh.friend_device2_time_meter.setProgressDrawable(new FriendListProgressDrawable(mContext));
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final FriendsListItemHolder holder, final int position) {
        // Header rows have nothing to bind.
        if(!isPositionHeader(position)) {
            // getFriend is null only for header items, and those positions are skipped above.
            FaceBookFriends friend = (FaceBookFriends) mDataset.get(position).getFriend();

            boolean showData = friend.getShare_with_friends();//device data is shown only if the friend shares it
            holder.friend_name.setText(friend.getFacebook_friend_name());

            //handle image loading
            fb_user user = friend.getFacebook_user();
            // Without a user the placeholder is set directly; with a user, ralnolia serves as both
            // the loading and the error image.
            if(user != null) {
                String url = user.getPic_url();
                app.getmImageloader().get(url,
                        ImageLoader.getImageListener(holder.friend_image,
                                R.drawable.ralnolia, R.drawable.ralnolia));
            }else
                holder.friend_image.setImageResource(R.drawable.ralnolia);
            if (showData) {
                // Hides the request button, which only the non-sharing branch shows.
                holder.friend_request_device_info.setVisibility(View.GONE);
                String b = friend.getBrand();
                // Brand, device, popularity and launch frame are parallel lists: index 0 feeds
                // device 1, index 1 feeds device 2, and later entries are not used.
                String[] brands = null;
                if(b != null)
                    brands = b.split("&:&");

                String d = friend.getDevice();
                String[] devices = null;
                if(d != null)
                    devices = d.split("&:&");
                String devPop = friend.getPopularity();
                String[] popularity = null;
                if(devPop != null)
                    popularity = devPop.split("&:&");

                String t = friend.getLaunch_frame();
                String[] time = null;
                if(t != null)
                    time = t.split("&:&");

                // Example: device "X&:&Y", brand "A", popularity "Trending", launch frame null
                // gives device 1 "A X" with meters 4 and 0 ("NA"), and device 2 "Y" with meters 0
                // and 0. A device string of "" splits to one empty entry, so one device with an
                // empty name is shown.
                if (devices != null && devices.length > 0) {
                    String msg = null;
                    // The brand prefix is added only when the first brand is non-empty; otherwise
                    // the name is just the device.
                    if (brands != null && brands[0] != null && !brands[0].equals(""))
                        msg = brands[0] + " ";
                    if (msg != null)
                        msg = msg + devices[0];
                    else
                        msg = devices[0];

                    String pop = "NA";
                    if(popularity != null && popularity.length  > 0 )
                        pop = popularity[0];

                    String launch = "NA";
                    if(time != null && time.length  > 0 )
                        launch = time[0];
                    SpannableString content = new SpannableString(msg);
                    // The whole name is underlined; the holder makes this view clickable under the
                    // device1 tag.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                    holder.friend_device1_name.setText(content);
                    holder.friend_device1_pop_meter.setProgress(getPopularity(pop));
                    holder.friend_device1_time_meter.setProgress(getLaunchFrame(launch));
                    //Set Device2 information
                    if (devices.length > 1) {
                        if (brands != null && brands.length > 1 && brands[1] != null && !brands[1].equals(""))
                            msg = brands[1] + " ";

                        else
                            msg  = null;

                        if (msg != null)
                            msg = msg + devices[1];
                        else
                            msg = devices[1];

                        // Reset to "NA" so device 1's values never carry over to device 2 when the
                        // lists are shorter.
                        pop = "NA";
                        if (popularity != null && popularity.length > 1)
                            pop = popularity[1];

                        launch = "NA";
                        if (time != null && time.length > 1)
                            launch = time[1];

                        SpannableString content1 = new SpannableString(msg);
                        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                        holder.friend_device2_name.setText(content1);
                        holder.friend_device2_pop_meter.setProgress(getPopularity(pop));
                        holder.friend_device2_time_meter.setProgress(getLaunchFrame(launch));

                        // The title depends on device count: friends_device for two devices,
                        // friends_single_device for one, friend_no_device_msg for none.
                        holder.friends_devices_title.setText(mContext.getString(R.string.friends_device));
                        holder.friend_device1_view.setVisibility(View.VISIBLE);
                        holder.friend_device2_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.friends_devices_title.setText(mContext.getString(R.string.friends_single_device));
                        holder.friend_device1_view.setVisibility(View.VISIBLE);
                        holder.friend_device2_view.setVisibility(View.GONE);
                    }
                } else {

                    // With a null or empty device list, both device rows are hidden and only the
                    // title message remains.
                    holder.friends_devices_title.setText(mContext.getString(R.string.friend_no_device_msg));
                    holder.friend_device1_view.setVisibility(View.GONE);
                    holder.friend_device2_view.setVisibility(View.GONE);
                }

            } else {
                //Set up the views
                //Set the header title
                holder.friends_devices_title.setText(mContext.getString(R.string.friend_no_info_shared_msg));

                //Set the request button
                if(mDataset.get(position).isFriendInfoRequestSent()){
                    // Once the request is sent, the button stays visible but is dimmed to half
                    // opacity with the sent label; the flag is set through updateRequestButton.
                    holder.friend_request_device_info.setVisibility(View.VISIBLE);
                    holder.friend_request_device_info.setAlpha(0.5f);
                    holder.friend_request_device_info.setText(R.string.friend_share_dev_info_sent_button);
                }else
                    holder.friend_request_device_info.setVisibility(View.VISIBLE);

                // No device data is shown for a friend who does not share it.
                holder.friend_device1_view.setVisibility(View.GONE);
                holder.friend_device2_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset!=null ? mDataset.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position can be a header, and only when the first item's type is header.
        return isPositionHeader(position)? FriendsListItem.ITEM_TYPE_HEADER : FriendsListItem.ITEM_TYPE_REGULAR;
    }

    /**
     * Marks the friend's request as sent and rebinds that row, so onBindViewHolder shows the
     * dimmed sent state; positions outside the list are ignored.
     */
    public  void  updateRequestButton(int position){
        if(mDataset == null)
            return;

        if((position >= 0 && position < mDataset.size()) && mDataset != null){
            FriendsListItem f = mDataset.get(position);
            f.setFriendInfoRequestSent();
            notifyItemChanged(position);
        }
    }

    /**
     * Returns true when there is no list or the position is out of range, so a caller that acts
     * only on false skips invalid positions.
     */
    public boolean isFriendRequestSent(int position)
    {
        if(mDataset == null)
            return true;

        if((position >= 0 && position < mDataset.size()) && mDataset != null){
            FriendsListItem f = mDataset.get(position);
            return f.isFriendInfoRequestSent();
        }
        return true;
    }
    /**
     * Called only with positions inside the list, so get(0) runs on a non-empty list.
     */
    private boolean isPositionHeader(int position){
        if(position == 0 && mDataset.get(0).getType() == FriendsListItem.ITEM_TYPE_HEADER)
            return true;
        return false;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener)
    {
        this.mItemClickListener = listener;
    }

    /**
     * Returns null for header items, whose friend is null, and for positions outside the list.
     */
    public Object getFriendAtPosition(int position){
        if(position >= 0 && position < mDataset.size()){
            return mDataset.get(position).getFriend();
        }

        return null;
    }

    /**
     * Maps a popularity label to a meter value: for example "Popular" gives 3, and "NA" or any
     * unlisted label gives 0. The switch needs a non-null string, which the callers guarantee
     * through the "NA" default or split entries.
     */
    private int getPopularity(String popular){
        int pop = 0;
        switch (popular){
            case "Trending":
                pop = 4;
                break;
            case "Popular":
                pop = 3;
                break;
            case "Moderate":
                pop = 2;
                break;
            case "Average":
                pop = 1;
                break;
            default:
                pop = 0;
        }
        return pop;
    }

    /**
     * Maps a launch-frame label the same way: for example "Recent" gives 3, and "NA" or any
     * unlisted label gives 0.
     */
    private int getLaunchFrame(String time){
        int pop = 0;

        switch (time){
            case "Latest":
                pop = 4;
                break;
            case "Recent":
                pop = 3;
                break;
            case "Active":
                pop = 2;
                break;
            case "Old":
                pop = 1;
                break;
            default:
                pop = 0;

        }
        return pop;
    }
}
