/*
 * Adapts a list of NewDeviceListItem entries, each carrying a Device, into RecyclerView rows: a
 * first item typed as header gets the compact my_device layout, and every other item gets a full
 * specification card with nested unique-feature list and recommendation meters. Per-row UI state,
 * meaning compare membership and whether the unique list is expanded, lives on the Device objects,
 * so it survives view recycling; the mutator methods change that state and call notifyItemChanged
 * to rebind the row. The categories array set through setCategories drives the meters and is also
 * packed, with the device serialized by Gson, into the Bundle from getCategoryDetails.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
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

public class NewDeviceListAdapter extends RecyclerView.Adapter<NewDeviceListItemHolder> {

    private static final String TAG = "DeviceAdapter";
    /**
     * Never reset to null by setdata; getItemCount still treats a null list as empty in case the
     * constructor received one.
     */
    private List<NewDeviceListItem> mDataset;
    /**
     * View type for the header row; getItemViewType returns it only when isPositionHeader holds.
     */
    private final int TYPE_DEVICES_LIST = 0;
    private Context mContext;
    /**
     * Both listeners are handed to each holder when it is created, so they should be set before
     * the list first lays out; holders already built keep the old references.
     */
    private RecyclerUtils.ItemClikListener mItemClickListener;
    private RecyclerUtils.ImageButtonClickListener mButtonClickListener;
    private int mType = -1;
    /**
     * Ordered category keys: index 0 feeds rec1, 1 feeds rec2 and 2 feeds rec3; any length other
     * than 1 to 3 leaves those views untouched by onBindViewHolder.
     */
    private String[] mCategories;
    private App app;

    public NewDeviceListAdapter(Context context, List<NewDeviceListItem> myDataset) {
        mContext = context;
        mDataset = myDataset;
        app = (App) context.getApplicationContext();
    }

    /**
     * A null argument is ignored, so the previously set categories stay in effect.
     */
    public void setCategories(String[] categories) {
        if (categories != null)
            mCategories = categories;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Does not notify the RecyclerView itself, so callers must trigger a refresh after swapping
     * the list; null is ignored.
     */
    public void setdata(List<NewDeviceListItem> data) {
        if (data != null)
            mDataset = data;
    }

    @Override
    public NewDeviceListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        int layout;
        switch (viewType) {
            case TYPE_DEVICES_LIST:
                layout = R.layout.my_device;
                break;
            case NewDeviceListItem.ITEM_TYPE_REGULAR:
                layout = R.layout.new_device_list_item;
                break;
            default:
                return null;
        }
        v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        NewDeviceListItemHolder vh = new NewDeviceListItemHolder(v, mItemClickListener, mButtonClickListener);
        // Regular cards get their own ProgressDrawable per meter and a nested unique-features list
        // whose adapter is created once here, so onBindViewHolder can fetch and refill that same
        // adapter by casting.
        if (viewType == NewDeviceListItem.ITEM_TYPE_REGULAR) {
            vh.rec3_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
            vh.rec2_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
            vh.rec1_meter.setProgressDrawable(new ProgressDrawable(App.getContext()));
            vh.unique_header.setOnClickListener(null);
            vh.unique_list.setLayoutManager(new UniqueLinearLayoutManager(parent.getContext()));
            vh.unique_list.setAdapter(new UniqueListAdapter());
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(NewDeviceListItemHolder holder, int position) {

        // Every item's payload must be a Device, or this cast throws ClassCastException.
        Device device = (Device) mDataset.get(position).getDevice();
        // The header row fills only name, score, image and compare state; the other card fields
        // exist only in the regular layout.
        if (isPositionHeader(position)) {
            holder.device_name.setText(device.getGeneral().getBrandName() + " " + device.getDeviceName());                // Device name
            // The score is shown with exactly two decimals, e.g. 87.5 becomes "87.50", then the
            // percent string is appended.
            DecimalFormat df = new DecimalFormat("0.00");
            String score = App.getContext().getString(R.string.score_value, df.format(device.getScore()));
            score += App.getContext().getString(R.string.percent);
            holder.score.setText(score);            // Device score
            String url = device.getGeneral().getDeviceImageUrl();
            // Volley's image listener shows the loader drawable while fetching and the app
            // drawable if the request fails.
            app.getmImageloader().get(url, ImageLoader.getImageListener(holder.device_image_url,
                    R.drawable.ic_loader_circle, R.drawable.ralnolia));       // Device image
            // Both branches set icon and colour because holders are recycled and would otherwise
            // keep the previous device's compare look.
            if (device.isAddedToCompare()) {
                holder.compare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_white_24dp, 0, 0, 0);
                holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.grey_600));
            } else {
                holder.compare.setCompoundDrawables(null, null, null, null);
                holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.primary));
            }
        } else {

            // Kept only when the device has no best seller entry.
            String best_price = "Not available";

            if (device.getSpecialOffers())
                holder.offers.setVisibility(View.VISIBLE);
            else
                holder.offers.setVisibility(View.GONE);
            if (device.getGeneral().getBestSeller() != null)
                best_price = device.getGeneral().getBestSeller().getPrice();

            String general_launch_month = device.getGeneral().getLaunchMonth();
            String general_upcoming_month = device.getGeneral().getUpcomingMonth();
            String expected_price = device.getGeneral().getExpectedPrice();
            String url = device.getGeneral().getDeviceImageUrl();
            app.getmImageloader().get(url, ImageLoader.getImageListener(holder.device_image_url,
                    R.drawable.ic_loader_circle, R.drawable.ralnolia));       // Device image
            holder.device_name.setText(device.getGeneral().getBrandName() + " " + device.getDeviceName());                // Device name
            // The version is shown with the word "Android" stripped: "Android 7.0" splits into ""
            // and " 7.0", so " 7.0" is shown; if nothing follows the word the split has fewer than
            // two parts and "NA" is shown instead.
            if (device.getSoftware().getAndroidVersion().contains("Android")) {
                String[] ver = device.getSoftware().getAndroidVersion().split("Android");
                if (ver != null && ver.length >= 2)
                    holder.software_version.setText(device.getSoftware().getAndroidVersion().split("Android")[1]);
                else
                    holder.software_version.setText("NA");
            } else
                holder.software_version.setText(device.getSoftware().getAndroidVersion());
            if (device.getNetwork().getLteSupport())
                holder.lte_supported.setVisibility(View.VISIBLE);
            else
                holder.lte_supported.setVisibility(View.GONE);
            if (device.isAddedToCompare()) {
                holder.compare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_white_24dp, 0, 0, 0);
                holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.grey_600));
            } else {
                holder.compare.setCompoundDrawables(null, null, null, null);
                holder.compare.setBackgroundColor(App.getContext().getResources().getColor(R.color.primary));
            }
            // Clustered processors show two lines, one per cluster with its core count and
            // frequency, and hide the combined frequency text; single-cluster devices show one
            // core-count line plus the frequency.
            if (device.getPerformance().getProcessorCluster()) {
                holder.num_cores_2.setVisibility(View.VISIBLE);
                holder.performance_cores.setVisibility(View.GONE);
                holder.performance_cores.setText(device.getPerformance().getProcessorFreq(0) + " + " + device.getPerformance().getProcessorFreq(1) + " GHz");
                int n1 = device.getPerformance().getProcessorCores(0);
                int n2 = device.getPerformance().getProcessorCores(1);
                double f1 = device.getPerformance().getProcessorFreq(0);
                double f2 = device.getPerformance().getProcessorFreq(1);
                holder.num_cores.setText(App.getContext().getString(R.string.num_cores_cluster, n1, f1));
                holder.num_cores_2.setText(App.getContext().getString(R.string.num_cores_cluster, n2, f2));
            } else {
                holder.num_cores_2.setVisibility(View.GONE);
                holder.performance_cores.setVisibility(View.VISIBLE);
                holder.performance_cores.setText(device.getPerformance().getProcessorFreq() + " GHz");
                int n = device.getPerformance().getProcessorCores();
                holder.num_cores.setText(App.getContext().getResources().getString(R.string.num_cores, n));
            }
            holder.performance_ram.setText(device.getPerformance().getRamSize() + " GB" + "  RAM");
            holder.display.setText(device.getDisplay().getScreenSize() + " inch");
            holder.ppi.setText(device.getDisplay().getScreenDensity() + " ppi");
            holder.battery.setText(device.getBattery().getCapacity() + " mAh");
            holder.back_camera.setText("Back: " + device.getBackCamera().getResolution() + " MP");
            holder.front_camera.setText("Front: " + device.getFrontCamera().getResolution() + " MP");


            // Formats the storage size through a string resource; SD support is handled separately
            // below.
            String rom_size = device.getStorage().getRomSize().toString();
            holder.storage_rom.setText(App.getContext().getString(R.string.storage_rom_size, rom_size));
            String sd = device.getStorage().getSdSupport();
            if (sd == null || sd.equals(""))
                holder.sd_support.setText(App.getContext().getString(R.string.storage_no_sd_support));
            else {
                // Keeps only the text after "Up to", e.g. "Up to 128 GB" gives " 128 GB"; without
                // that phrase the whole value is used.
                String[] s = sd.split("Up to");
                holder.sd_support.setText(App.getContext().getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd));
            }

            if (device.getNetwork().getLteSupport())
                holder.fourg_support.setText(App.getContext().getString(R.string.lte_supported));
            else
                holder.fourg_support.setText(App.getContext().getString(R.string.lte_not_supported));

            // Any SIM description containing "Dual SIM" counts as dual; everything else is
            // labelled single SIM.
            if (device.getNetwork().getSimCount().contains("Dual SIM"))
                holder.dual_sim_support.setText(App.getContext().getString(R.string.dual_sim));
            else
                holder.dual_sim_support.setText(App.getContext().getString(R.string.single_sim));


            // Device score- default
            DecimalFormat df = new DecimalFormat("0.00");
            String score = App.getContext().getString(R.string.score_value, df.format(device.getScore()));
            score += App.getContext().getString(R.string.percent);
            holder.score.setText(score);            // Device score - default

            // Device rank- default
            holder.rank.setText(App.getContext().getString(R.string.rank, App.getContext().getString(R.string.app_name),
                    device.getRank(), device.getTotalDevicesCount()));

            // The selected state is what switches the favourite icon between its two looks.
            holder.favourite.setSelected(device.isFavourite());

            // Treated as launched when a launch month exists, or when neither an upcoming month
            // nor a real expected price is known; e.g. launch month null, upcoming month null and
            // expected price "Not Available" still takes this branch with a null launch month.
            // Otherwise the card shows the upcoming month, the expected label and price, and hides
            // the buy button.
            if ((general_upcoming_month == null && "Not Available".equals(expected_price)) || general_launch_month != null) {
                holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_launch_month));
                holder.expected.setVisibility(View.GONE);
                holder.best_price.setText(mContext.getResources().getString(R.string.Rs) + " " + best_price);
                holder.buy.setVisibility(View.VISIBLE);
            } else {
                holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_upcoming_month));
                holder.expected.setVisibility(View.VISIBLE);
                holder.best_price.setText(mContext.getResources().getString(R.string.Rs) + " " + expected_price);
                holder.buy.setVisibility(View.GONE);
            }


            // The nested list is rebuilt on every bind, since the recycled adapter still holds the
            // previous device's entries; marketing features are added only when the structured
            // count is above zero.
            int uniqCount = device.getUniqueFeaturesCount();
            if (uniqCount == 0) {
                holder.unique_list.setVisibility(View.GONE);
                holder.unique_list_title.setText(App.getContext().getString(R.string.no_uniqueness_msg));
            } else {
                holder.unique_list_title.setText(App.getContext().getString(R.string.uniqueness_title));
                holder.unique_list.setVisibility(View.VISIBLE);
                UniqueListAdapter adapter = (UniqueListAdapter) holder.unique_list.getAdapter();
                adapter.clearList();
                for (int i = 0; i < uniqCount; i++) {
                    UniqueListMsg m = new UniqueListMsg();
                    m.setUniqueMsg(device.getUniqueFeatures(i));
                    int resId = CategoryToResourceMapper.get(device.getUniqueFeaturesCategory(i));
                    m.setImgId(resId);
                    adapter.addItem(m);
                }

                String unique_features = device.getMarketingUniqueFeatures();
                if (unique_features != null && !unique_features.equals("")) {
                    String category, feature;
                    // Marketing features arrive one per line as "CATEGORY:feature"; a line that
                    // does not split into exactly two parts, such as "Fast charge" or "A:b:c", is
                    // filed under GENERIC with the whole line as its text.
                    String[] unique_features_list = unique_features.split("\n");
                    for (int j = 0; j < unique_features_list.length; j++) {
                        String[] category_feature = unique_features_list[j].split(":");
                        if (category_feature.length == 2) {
                            category = category_feature[0];
                            feature = category_feature[1];
                        } else {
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
                // One refresh after all additions rather than one per item.
                adapter.notifyDataSetChanged();
            }
            // The switch falls through on purpose: three categories fill rec3, then rec2, then
            // rec1; two fill rec2 and rec1. rec2 and rec3 headers are hidden first so a recycled
            // holder does not keep headers from a longer category list.
            if (mCategories != null) {
                holder.rec2_header.setVisibility(View.GONE);
                holder.rec3_header.setVisibility(View.GONE);
                switch (mCategories.length) {
                    case 3:
                        holder.rec3.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[2], true));
                        holder.rec3_header.setVisibility(View.VISIBLE);
                        // Per-category scores are truncated to int for the meter, e.g. 72.9
                        // becomes 72.
                        holder.rec3_meter.setProgress((int) device.getScore(mCategories[2]));
                    case 2:
                        holder.rec2.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[1], true));
                        holder.rec2_header.setVisibility(View.VISIBLE);
                        holder.rec2_meter.setProgress((int) device.getScore(mCategories[1]));
                    case 1:
                        holder.rec1.setImageResource(DeviceUtils.getRecommendationIcon(mCategories[0], true));
                        // The first meter always shows the device's overall score, not a
                        // per-category one.
                        holder.rec1_meter.setProgress((int) device.getScore());
                        if (mCategories[0].equals("popular"))
                            holder.score_meter_title.setText(R.string.recommendation_score);
                        break;
                    default:
                        break;
                }

            }
            // Expansion state is read from the Device, so it follows the device rather than the
            // recycled view; with no unique features the content area becomes INVISIBLE, keeping
            // its space, instead of showing an empty list.
            if (device.isUniqueListExpanded()) {
                holder.expandable_view.setVisibility(View.VISIBLE);
                holder.unique_extra.setImageResource(R.drawable.ic_expand_less_black_36dp);
                holder.feature_score_title.setText(mContext.getString(R.string.expand_specification_title));
                if (uniqCount == 0)
                    holder.unique_content.setVisibility(View.INVISIBLE);
                else
                    holder.unique_content.setVisibility(View.VISIBLE);
            } else {
                holder.expandable_view.setVisibility(View.GONE);
                holder.unique_extra.setImageResource(R.drawable.ic_expand_more_black_36dp);
                holder.feature_score_title.setText(mContext.getString(R.string.collapse_specification_title));
                holder.unique_content.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {

        // A null dataset yields zero rows.
        return (mDataset != null ? mDataset.size() : 0);
    }


    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_DEVICES_LIST : NewDeviceListItem.ITEM_TYPE_REGULAR;
    }

    /**
     * Only position 0 can be the header, and only when that item was built as a header; a
     * header-typed item anywhere else renders as a regular card.
     */
    private boolean isPositionHeader(int position) {
        return position == 0 && mDataset.get(0).getType() == NewDeviceListItem.ITEM_TYPE_HEADER;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClikListener listener) {
        mItemClickListener = listener;
    }

    public void setonButtonClickListener(RecyclerUtils.ImageButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    /**
     * Linear search by device id; only the first match is updated and rebound, and an unknown id
     * changes nothing.
     */
    public void addedToCompare(int id) {
        for (int pos = 0; pos < mDataset.size(); pos++) {
            Device d = (Device) mDataset.get(pos).getDevice();
            if (d.getId() == id) {
                d.addedToCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }

    public void removedFromCompare(int id) {
        for (int pos = 0; pos < mDataset.size(); pos++) {
            Device d = (Device) mDataset.get(pos).getDevice();
            if (d.getId() == id) {
                d.removedFromCompare();
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the stored state flips and the row rebinds to
     * show or hide the expandable area.
     */
    public void uniqueListToggle(int position) {
        if (position >= 0 && position < mDataset.size()) {
            Device d = (Device) mDataset.get(position).getDevice();
            if (d.isUniqueListExpanded())
                d.uniqueListCollapsed();
            else
                d.uniqueListExpanded();
            notifyItemChanged(position);
        }
    }

    /**
     * Returns false for any position outside the dataset.
     */
    public boolean isUniqueViewExpanded(int position) {
        if (position >= 0 && position < mDataset.size()) {
            Device d = (Device) mDataset.get(position).getDevice();
            return d.isUniqueListExpanded();
        } else
            return false;
    }

    /**
     * Packs the category keys under "CATEGORY_LIST", which may be null if none were set, and the
     * device as Gson JSON under "deviceInfo"; the position is not range-checked here.
     */
    public Bundle getCategoryDetails(int position) {
        Bundle bundle = new Bundle();
        Gson json = new Gson();
        Device device_clicked_object = (Device) mDataset.get(position).getDevice();
        String device_clicked_string = json.toJson(device_clicked_object);
        bundle.putStringArray("CATEGORY_LIST", mCategories);
        bundle.putString("deviceInfo", device_clicked_string);
        return bundle;
    }
}
