/*
 * Shows a list of CustomROM entries as cards by filling recycled device_rom_item views through
 * CustomROMListItemHolder. Each bind fills the name, update date and description, shows key
 * features only when present, and rebuilds a row of screenshot thumbnails and a row of developer
 * links from the ROM's arrays. Tapping a link, thumbnail, developer or the share button starts the
 * web view screen, the image viewer, or a system share chooser for the bound ROM. The item click
 * listener is handed to each holder when it is created, so setOnItemClickListener should be called
 * before the list first lays out.
 */
package com.dralavan.ralnolia.models;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.ImageViewActivity;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.CustomROM;
import com.ralnolia.framework.api.CustomROMDev;
import com.ralnolia.framework.api.CustomROMImage;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.List;

public class CustomROMListAdapter extends RecyclerView.Adapter<CustomROMListItemHolder> {
    private static final String TAG = "ECommerceAdapter";
    private static final String SCREEN_LABEL = "DeviceCustomROMFragment";
    private List<Object> mDataset;
    private List<Object> mDevDataset;
    private List<Object> mImagesDataset;
    private Fragment mContext;
    private RecyclerUtils.ItemClickListener mItemClickListener;
    private App app;

    public CustomROMListAdapter(Fragment context, List<Object> myDataset) {
        mContext = context;
        mDataset = myDataset;
        // Casting the application context requires the fragment to be attached, because
        // getActivity() is used here, and the application class to be App, which supplies the
        // image loader used for thumbnails.
        app = (App)context.getActivity().getApplicationContext();
    }

    /**
     * A null argument is ignored and the previous list stays. Otherwise the adapter keeps a
     * reference to the caller's list and reads it directly in getItemCount and onBindViewHolder.
     */
    public void setData(List<Object> data){
        if (data != null) {
            mDataset = data;
        }
        if (hasObservers()) {
        }
    }

    public void setROMDevData(List<Object> data){
        if (data != null) {
            mDevDataset = data;
        }
        if (hasObservers()) {
        }
    }

    public void setROMImagesData(List<Object> data){
        if (data != null) {
            mImagesDataset = data;
        }
        if (hasObservers()) {
        }
    }

    @Override
    public CustomROMListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_rom_item, parent, false);
        // The holder captures the listener as it is at this moment, so a listener set later
        // reaches only holders created after that.
        CustomROMListItemHolder vh = new CustomROMListItemHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomROMListItemHolder holder, int position) {

        /**
         * hold customrom object value in a variable.
         */
        final CustomROM customrom = (CustomROM)mDataset.get(position);
        /**
         * Set ROM name, update date, description value in the
         * variables assigned for each variables.
         */

        holder.rom_name.setText(customrom.getROMName());
        // TimeUtils.formatLaunchMonth turns the update date into the text placed after the fixed
        // "Last Updated: " prefix.
        holder.update_date.setText("Last Updated: " + TimeUtils.formatLaunchMonth(customrom.getUpdateDate()));
        holder.rom_description.setText(customrom.getKeyDescription());

        // Blank text counts as absent: "  " trims to "" and hides the header just as null does.
        if(customrom.getKeyFeatures() != null && !customrom.getKeyFeatures().trim().equals("")) {
            holder.key_features_header.setVisibility(View.VISIBLE);
            holder.key_features.setText(customrom.getKeyFeatures());
        }else{
            holder.key_features_header.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so that a recycled holder opens the URL of the
        // ROM it now shows, not the one it showed before.
        holder.rom_detail_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getActivity().getApplicationContext(), WebviewActivity.class);
                intent.putExtra("URL", customrom.getDescriptionUrl());
                mContext.startActivity(intent);
            }
        });
        CustomROMImage[] data = customrom.getCustomROMImage();
        // These lists are new for each bind and are shared by every thumbnail listener created in
        // the loop below. Listeners run only after the loop ends, so each sees all URLs and
        // credits.
        final ArrayList<String> urlList = new ArrayList<>();
        final ArrayList<String> sourceList = new ArrayList<>();

        if(data!= null && data.length>0) {
            final LinearLayout rom_images = holder.rom_images;
            TextView rom_images_title = holder.rom_images_title;
            rom_images.setVisibility(View.VISIBLE);
            rom_images_title.setVisibility(View.VISIBLE);
            // Holders are recycled, so thumbnails left from an earlier ROM are removed before this
            // ROM's are added.
            rom_images.removeAllViews();
            for (int i = 0; i < data.length; i++) {
                ImageView image = new ImageView(mContext.getActivity());
                // Each thumbnail is a 50dp square with a 10dp right margin, converted to pixels
                // for the current screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Utils.dpToPixels(mContext.getActivity(), 50), (int)Utils.dpToPixels(mContext.getActivity(), 50));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, 0, (int)Utils.dpToPixels(mContext.getActivity(), 10), 0);
                image.setLayoutParams(layoutParams);
                // Only the first thumbnail gets the selected border; every other one gets the
                // plain border.
                if(i==0){
                    image.setBackgroundResource(R.drawable.image_border_selected);
                } else {
                    image.setBackgroundResource(R.drawable.image_border);
                }
                image.setCropToPadding(true);
                rom_images.addView(image);
                final String url = data[i].getImageUrl();
                String credit = data[i].getImageSource();
                urlList.add(url);
                sourceList.add(credit);
                // After the loop both lists hold data.length entries, so the arrays created in the
                // listener fit exactly. With three images, URLLIST holds three URLs, and URL is
                // the tapped one, for example the second.
                final int length = data.length;
                // Volley loads the image into this ImageView asynchronously, showing transparent
                // while loading and on error.
                app.getmImageloader().get(url, ImageLoader.getImageListener(image, android.R.color.transparent, android.R.color.transparent));

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext.getActivity().getApplicationContext(), ImageViewActivity.class);
                        intent.putExtra("URLLIST", urlList.toArray(new String[length]));
                        intent.putExtra("SOURCELIST", sourceList.toArray(new String[length]));
                        // getDevice() must return non-null here and in the share text, or the tap
                        // throws.
                        intent.putExtra("TITLE", customrom.getDevice().getDeviceName());
                        intent.putExtra("SUBTITLE", customrom.getROMName() + " Screenshots");
                        intent.putExtra("URL", url);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.rom_images.setVisibility(View.GONE);
            holder.rom_images_title.setVisibility(View.GONE);
        }

        CustomROMDev[] devs = customrom.getCustomROMDevs();

        // Developers use the same pattern as thumbnails: the container is cleared, then one view
        // is built per entry, or both views are hidden when the array is null or empty.
        if(devs!= null && devs.length>0) {
            LinearLayout rom_devs = holder.rom_devs;
            TextView rom_devs_title = holder.rom_devs_title;
            rom_devs.setVisibility(View.VISIBLE);
            rom_devs_title.setVisibility(View.VISIBLE);
            rom_devs.removeAllViews();

            for (int i = 0; i < devs.length; i++) {

                TextView dev = new TextView(mContext.getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(mContext.getActivity(), 10), 0);
                dev.setLayoutParams(layoutParams);
                String name = devs[i].getProfileName();
                SpannableString content = new SpannableString(name);
                // The underline covers the whole name. name.length() requires getProfileName() to
                // be non-null.
                content.setSpan(new UnderlineSpan(), 0, name.length(), 0);
                dev.setTextColor(mContext.getResources().getColor(R.color.primary));
                dev.setText(content);
                rom_devs.addView(dev);
                // Each iteration captures its own final URL, so every developer label opens its
                // own profile link.
                final String url = devs[i].getProfileLink();

                dev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext.getActivity().getApplicationContext(), WebviewActivity.class);
                        intent.putExtra("URL", url);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.rom_devs.setVisibility(View.GONE);
            holder.rom_devs_title.setVisibility(View.GONE);
        }
        holder.rom_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // With this flag, the share screen is cleared from the task when the task is
                // reset, for example when it is relaunched from the launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                intent.putExtra(Intent.EXTRA_TEXT, "Checkout " + customrom.getROMName() + " for " +
                        customrom.getDevice().getBrand().getBrand_name() + " " + customrom.getDevice().getDeviceName() + " @ \n" +
                        customrom.getDescriptionUrl());
                intent.putExtra(Intent.EXTRA_SUBJECT, "Phonebase - Android application");
                // The chooser lets the user choose the receiving app for the plain-text message
                // built above.
                mContext.startActivity(Intent.createChooser(intent, "Share link!"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until a non-null list has been supplied, so the list shows no items.
        return ((mDataset != null) ? mDataset.size() : 0) ;
    }

    /**
     * Set the listener for item click.
     *
     * @param listener
     */
    public void setOnItemClickListener(RecyclerUtils.ItemClickListener listener) {
        // Only holders created after this call receive the listener; see onCreateViewHolder.
        mItemClickListener = listener;
    }
}
