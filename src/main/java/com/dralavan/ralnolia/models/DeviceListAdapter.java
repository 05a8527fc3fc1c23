/*
 * Turns a list of Device objects into scrollable cards showing specs, price, launch month, score
 * and an expandable section of unique features and recommendation meters. The list is held as
 * List<Object>, and each entry is cast to Device on bind, so it must contain only Device
 * instances. Listeners and settings arrive through setters, and onCreateViewHolder hands the
 * current listeners to each new holder. onBindViewHolder reads per-device state (compare,
 * favourite, expanded). addedToCompare, removedFromCompare and uniqueListToggle change that state
 * on the Device and then call notifyItemChanged so the row is bound again.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.CategoryToResourceMapper;
import com.dralavan.ralnolia.utils.DeviceUtils;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.dralavan.ralnolia.widget.ProgressDrawable;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.data.util.App;

import java.text.DecimalFormat;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListItemHolder> {

    private static final String TAG = "DeviceAdapter";
    /**
     * This is the only view type named, and onCreateViewHolder inflates the same layout for any
     * viewType.
     */
    private final int TYPE_DEVICES_LIST = 0;
    /**
     * The constructor sets this to 1 and it is handed to each holder; while it is 1, bind hides
     * the unique header, rank and score views.
     */
    private int flag = 0;
    /**
     * Picks mode-specific labels at the end of onBindViewHolder; the default -1 matches neither
     * special case, so those labels keep what the layout gives them.
     */
    private int mType = -1;
    /**
     * Recommendation categories: index 0 drives rec1, index 1 rec2 and index 2 rec3. While this is
     * null, bind leaves the recommendation headers untouched.
     */
    private String[] mCategories;
    /**
     * Kept by reference, so the compare and expand state written into its Device objects is shared
     * with whoever passed the list in.
     */
    private List<Object> mDataset;
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private RecyclerUtils.ImageButtonClickListener mButtonClickListener;
    private Context mContext;
    private RecyclerUtils.ItemClickwithValueListener mItemClickwithValueListener;
    private App app;


    public DeviceListAdapter(Context context, List<Object> myDataset) {
        mContext = context;
        mDataset = myDataset;
        flag = 1;
        // The application object is cast to App to reach its shared image loader in
        // onBindViewHolder, so the context must belong to an App.
        app = (App) context.getApplicationContext();
    }

    /**
     * A null argument keeps the previous categories rather than clearing them.
     */
    public void setCategories(String[] categories) {
        if (categories != null)
            mCategories = categories;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Replaces the list only when the argument is non-null, and it issues no notify call, so the
     * caller must notify the RecyclerView for the change to show.
     */
    public void setdata(List<Object> data) {
        if (data != null)
            mDataset = data;
        if (hasObservers()) ;
    }

    @Override
    public DeviceListItemHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v;
        // Both the named type and the default branch inflate device_list_item, so every row uses
        // that layout.
        switch (viewType) {
            case TYPE_DEVICES_LIST:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.device_list_item, parent, false);
                break;
        }
        // The listeners are captured here, so a setter called after a holder exists does not reach
        // that holder; set them before the list is shown.
        DeviceListItemHolder vh = new DeviceListItemHolder(v, mItemClickListener, mButtonClickListener, flag, mItemClickwithValueListener);
        // Each meter gets its own ProgressDrawable instance.
        vh.rec3_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
        vh.rec2_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
        vh.rec1_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
        vh.unique_header.setOnClickListener(null);
        // Each holder gets its own nested adapter; onBindViewHolder later fetches it back from
        // unique_list and refills it instead of creating one per bind.
        vh.unique_list.setLayoutManager(new UniqueLinearLayoutManager(parent.getContext()));
        vh.unique_list.setAdapter(new UniqueListAdapter());

        return vh;
    }

    @Override
    public void onBindViewHolder(DeviceListItemHolder holder, int position) {
        // This text stays when the device has no best seller.
        String best_price = "Not available";
        String expected_price;
        Device device = (Device) mDataset.get(position);

        if (device.getSpecialOffers()) {
            holder.offers.setVisibility(View.VISIBLE);
        } else {
            holder.offers.setVisibility(View.GONE);
        }

        if (device.getGeneral().getBestSeller() != null)
            best_price = device.getGeneral().getBestSeller().getPrice();

        String general_launch_month = device.getGeneral().getLaunchMonth();
        String general_upcoming_month = device.getGeneral().getUpcomingMonth();
        expected_price = device.getGeneral().getExpectedPrice();

        String url = device.getGeneral().getDeviceImageUrl();
        // The loader shows the loader icon while fetching and the app drawable if the request
        // fails.
        app.getmImageloader().get(url, ImageLoader.getImageListener(holder.device_image_url,
                R.drawable.ic_loader_circle, R.drawable.ralnolia));

        holder.device_name.setText(device.getGeneral().getBrandName() + " " + device.getDeviceName());
        // Keeps only the text after the word "Android": "Android 7.0" splits into "" and " 7.0",
        // so " 7.0" is shown. With nothing after the word, fewer than two pieces come back and
        // "NA" is shown. Strings without the word are shown whole.
        if (device.getSoftware().getAndroidVersion().contains("Android")) {
            String ver[] = device.getSoftware().getAndroidVersion().split("Android");
            if (ver != null && ver.length >= 2)
                holder.software_version.setText(device.getSoftware().getAndroidVersion().split("Android")[1]);
            else
                holder.software_version.setText("NA");
        } else {
            holder.software_version.setText(device.getSoftware().getAndroidVersion());
        }
        holder.best_price.setText(mContext.getResources().getString(R.string.Rs) + " " + best_price);
        if (device.isAddedToCompare()) {
            holder.compare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_white_24dp, 0, 0, 0);
            holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.grey_600));
        } else {
            holder.compare.setCompoundDrawables(null, null, null, null);
            holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.primary));
        }
        // With two clusters, num_cores and num_cores_2 each get a core count and frequency, for
        // example 4 cores at 2.3 and 4 at 1.8. With one cluster, a single frequency and core count
        // are shown. The dual_cluster and performance_cores visibilities are swapped so that only
        // one layout appears.
        if (device.getPerformance().getProcessorCluster()) {
            holder.dual_cluster.setVisibility(View.VISIBLE);
            holder.performance_cores.setVisibility(View.GONE);
            holder.performance_cores.setText(device.getPerformance().getProcessorFreq(0) + " + "
                    + device.getPerformance().getProcessorFreq(1) + " GHz");

            int cores1, cores2;
            double freq1, freq2;
            cores1 = device.getPerformance().getProcessorCores(0);
            cores2 = device.getPerformance().getProcessorCores(1);
            freq1 = device.getPerformance().getProcessorFreq(0);
            freq2 = device.getPerformance().getProcessorFreq(1);
            holder.num_cores.setText(App.getContext().getString(R.string.num_cores_cluster, cores1, freq1));
            holder.num_cores_2.setText(App.getContext().getString(R.string.num_cores_cluster, cores2, freq2));
        } else {
            holder.dual_cluster.setVisibility(View.GONE);
            holder.performance_cores.setVisibility(View.VISIBLE);
            holder.performance_cores.setText(device.getPerformance().getProcessorFreq() + " GHz");
            int cores;
            cores = device.getPerformance().getProcessorCores();
            holder.num_cores.setText(App.getContext().getResources().getString(R.string.num_cores, cores));
        }
        holder.performance_ram.setText(device.getPerformance().getRamSize() + " GB  RAM");
        holder.display.setText(device.getDisplay().getScreenSize() + " inch");
        holder.ppi.setText(device.getDisplay().getScreenDensity() + " ppi");
        holder.battery.setText(device.getBattery().getCapacity() + " mAh");
        holder.back_camera.setText("Back: " + device.getBackCamera().getResolution() + " MP");
        holder.front_camera.setText("Front: " + device.getFrontCamera().getResolution() + " MP");
        String rom_size;
        rom_size = device.getStorage().getRomSize().toString();
        holder.storage_rom.setText(App.getContext().getString(R.string.storage_rom_size, rom_size));
        String sd;
        sd = device.getStorage().getSdSupport();
        // A null or empty value means no SD slot. Otherwise the text after "Up to" is kept, so "Up
        // to 128 GB" gives " 128 GB"; any other format is shown whole.
        if (sd == null || sd.equals("")) {
            holder.sd_support.setText(App.getContext().getString(R.string.storage_no_sd_support));
        } else {
            String[] s = sd.split("Up to");
            holder.sd_support.setText(App.getContext().getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd));
        }
        if (device.getNetwork().getLteSupport()) {
            holder.fourg_support.setText(App.getContext().getString(R.string.lte_supported));
        } else {
            holder.fourg_support.setText(App.getContext().getString(R.string.lte_not_supported));
        }
        if (device.getNetwork().getSimCount().contains("Dual SIM")) {
            holder.dual_sim_support.setText(App.getContext().getString(R.string.dual_sim));
        } else {
            holder.dual_sim_support.setText(App.getContext().getString(R.string.single_sim));
        }
        // Uses two fixed decimals, so a score of 87.456 shows as 87.46 followed by the percent
        // string.
        DecimalFormat df = new DecimalFormat("0.00");
        String score = App.getContext().getString(R.string.score_value, df.format(device.getScore()))
                + App.getContext().getString(R.string.percent);
        holder.score.setText(score);
        // The rank is the 1-based list position, so position 0 reads as rank 1 of the total device
        // count.
        holder.rank.setText(App.getContext().getString(R.string.rank,
                App.getContext().getString(R.string.app_name), position + 1, device.getTotalDevicesCount()));

        holder.favourite.setSelected(device.isFavourite());

        // The constructor sets flag to 1, so this block runs on every bind in this adapter.
        if (flag == 1) {
            holder.unique_header.setVisibility(View.GONE);
            holder.rank.setVisibility(View.GONE);
            holder.score_title.setVisibility(View.GONE);
            holder.score.setVisibility(View.GONE);
        }
        // This is evaluated as (no upcoming month and an expected price of "Not Available") or (a
        // launch month exists). A launched device shows its launch month, best price and buy
        // button. An upcoming device shows the upcoming month and expected price and hides buy;
        // for example, launch null, upcoming "May" and expected "15000" take the else branch.
        if (general_upcoming_month == null && "Not Available".equals(expected_price) || general_launch_month != null) {
            holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_launch_month));
            holder.best_price.setText(mContext.getResources().getString(R.string.Rs) + " " + best_price);
            holder.buy.setVisibility(View.VISIBLE);
        } else {
            holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_upcoming_month));
            holder.best_price.setText("   Expected: \n   " + mContext.getResources().getString(R.string.Rs) + " " + expected_price);
            holder.buy.setVisibility(View.GONE);
        }
        // Expansion state lives on the Device, not the holder, so a recycled holder shows the
        // right state for whichever device it is bound to.
        if (device.isUniqueListExpanded()) {
            int uniqCount = device.getUniqueFeaturesCount();
            // With zero structured features the whole unique section is hidden, and the marketing
            // features below are not shown either.
            if (uniqCount == 0) {
                holder.unique_content.setVisibility(View.GONE);
            } else {
                holder.unique_content.setVisibility(View.VISIBLE);

                // The nested adapter is cleared before refilling so rows from a device bound
                // earlier do not linger.
                UniqueListAdapter adapter = (UniqueListAdapter) holder.unique_list.getAdapter();
                adapter.clearList();
                for (int i = 0; i < uniqCount; i++) {
                    UniqueListMsg m = new UniqueListMsg();
                    m.setUniqueMsg(device.getUniqueFeatures(i));
                    int resId = CategoryToResourceMapper.get(device.getUniqueFeaturesCategory(i));
                    m.setImgId(resId);
                    adapter.addItem(m);
                }
                // Marketing features are newline-separated, each written as "category:feature", so
                // "Camera:Dual lens" gives category Camera and feature Dual lens. A line with no
                // colon or more than one colon, such as "a:b:c", is kept whole under GENERIC.
                String unique_features = device.getMarketingUniqueFeatures();
                if (unique_features != null && !unique_features.equals("")) {
                    String[] unique_features_list = unique_features.split("\n");

                    for (int j = 0; j < unique_features_list.length; j++) {
                        String[] category_feature = unique_features_list[j].split(":");
                        String category, feature;

                        if (category_feature.length == 2) {
                            category = category_feature[0];
                            feature = category_feature[1];
                        } else {
                            // generic
                            category = "GENERIC";
                            feature = unique_features_list[j];
                        }
                        UniqueListMsg m = new UniqueListMsg();
                        m.setUniqueMsg(feature);
                        int resId = CategoryToResourceMapper.get(category);
                        m.setImgId(resId);
                        adapter.addItem(m);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Categories
            if (mCategories != null) {
                // Both views are hidden first and only the three-category case shows them again,
                // so a recycled holder does not keep them from an earlier bind.
                holder.rec3_header.setVisibility(View.GONE);
                holder.rec4_header_dummy.setVisibility(View.GONE);
                // The cases have no break statements. Case 3 runs the rec3, rec2 and rec1 setup,
                // case 2 runs rec2 and rec1, and case 1 runs only rec1. Any other length,
                // including 0 or more than 3, matches no case and leaves the icons and meters as
                // they were.
                switch (mCategories.length) {
                    case 3: // Three recommendation category view
                        holder.rec3.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[2], false));
                        holder.rec3.setBackgroundResource(DeviceUtils.getRecommendationDrawable(mCategories[2]));
                        holder.rec3_header.setVisibility(View.VISIBLE);
                        // Category scores are cut to int for the progress bar, so 72.9 shows as
                        // 72.
                        holder.rec3_meter.setProgress((int) device.getScore(mCategories[2]));
                        holder.rec4_header_dummy.setVisibility(View.VISIBLE);
                    case 2: // Two recommendation category view
                        holder.rec2.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[1], false));
                        holder.rec2.setBackgroundResource(DeviceUtils.getRecommendationDrawable(mCategories[1]));
                        holder.rec2_header.setVisibility(View.VISIBLE);
                        holder.rec2_meter.setProgress((int) device.getScore(mCategories[1]));
                    case 1: // Default recommendation category view
                        holder.rec1.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[0], false));
                        holder.rec1.setBackgroundResource(DeviceUtils.getRecommendationDrawable(mCategories[0]));
                        // rec1 shows the device's overall score, not a score looked up for
                        // mCategories[0].
                        holder.rec1_meter.setProgress((int) device.getScore());
                        // With one category the second header is made invisible but keeps its
                        // space in the layout.
                        if (mCategories.length == 1) {
                            holder.rec2_header.setVisibility(View.INVISIBLE);
                        }
                }
            }
            holder.expandable_view.setVisibility(View.VISIBLE);
            holder.unique_extra.setImageResource(R.drawable.ic_expand_less_black_36dp);
        } else {
            holder.expandable_view.setVisibility(View.GONE);
            holder.unique_extra.setImageResource(R.drawable.ic_expand_more_black_36dp);
        }
        // 3: feature selection list, 8: popular devices list
        if (mType == 3) {
            holder.compare.setText(App.getContext().getString(R.string.compare));
            holder.feature_score_title.setText(App.getContext().getString(R.string.selected_features));
        } else if (mType == 8) {
            holder.compare.setText(App.getContext().getString(R.string.compare_recommended));
            holder.feature_score_title.setText(App.getContext().getString(R.string.selected_popular));
            // This runs after the expanded-state logic above, so in this mode the unique features
            // stay hidden even for an expanded device.
            holder.unique_content.setVisibility(View.GONE);
            holder.unique_header.setVisibility(View.GONE);
            // Replaces the rank text set earlier with a 1-based recommended rank.
            holder.rank.setText(App.getContext().getString(R.string.rank_recommended, position + 1));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataset != null ? mDataset.size() : 0;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener) {
        mItemClickListener = listener;
    }

    public void setonButtonClickListener(RecyclerUtils.ImageButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setonItemClickwithValueListener(RecyclerUtils.ItemClickwithValueListener listener) {
        mItemClickwithValueListener = listener;
    }

    /**
     * Searches linearly by id; only the first matching device is marked and only its row is bound
     * again. An id that is not in the list changes nothing. The double cast reads the List<Object>
     * as List<Device>, so an entry that is not a Device fails with ClassCastException when it is
     * fetched.
     */
    public void addedToCompare(int id) {
        List<Device> devices = (List<Device>) (List<?>) mDataset;
        for (int pos = 0; pos < devices.size(); pos++) {
            if (devices.get(pos).getId() == id) {
                devices.get(pos).addedToCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Mirrors addedToCompare; the next bind takes the else branch, which clears the check icon and
     * restores the primary colour.
     */
    public void removedFromCompare(int id) {
        List<Device> devices = (List<Device>) (List<?>) mDataset;
        for (int pos = 0; pos < devices.size(); pos++) {
            if (devices.get(pos).getId() == id) {
                devices.get(pos).removedFromCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Positions outside the list, including -1, are ignored. Flipping the Device's state and
     * calling notifyItemChanged makes onBindViewHolder redraw the row with the section opened or
     * closed.
     */
    public void uniqueListToggle(int position) {
        if (position >= 0 && position < mDataset.size()) {
            Device d = (Device) mDataset.get(position);
            if (d.isUniqueListExpanded()) {
                d.uniqueListCollapsed();
            } else {
                d.uniqueListExpanded();
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Returns false for any position outside the list.
     */
    public boolean isUniqueViewExpanded(int position) {
        if (position >= 0 && position < mDataset.size()) {
            Device d = (Device) mDataset.get(position);
            return d.isUniqueListExpanded();
        }
        return false;
    }
}
