/*
 * Builds a sectioned RecyclerView list from a map of up to three lists: toll-free brand details,
 * partner service centers and service centers, each under its own header. When there is no
 * service-center section and no saved locality, it also adds a single no-location header. The
 * constructor lays out every position once into a range map of tags and flattens all items into
 * one list. getItemViewType reads the tag for a position, onCreateViewHolder turns that type into
 * a holder, and onBindViewHolder turns the position back into a list index by subtracting a
 * per-section offset.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.ServiceProviderInfo;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.servicecenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandServiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds all section items in display order without headers: toll-free first, then partner,
     * then service centers. onBindViewHolder indexes it with position minus the section offset.
     */
    private List<Object> mDataset = new ArrayList<>();
    /**
     * The constructor replaces this empty map with the caller's map, and binding reads it again
     * for section sizes.
     */
    private Map<String, List<Object>> mMapSet = new LinkedHashMap<>();
    /**
     * Item count of the section the constructor is currently laying out.
     */
    private int mcontainer_count = 0;

    /**
     * Position just after the current section's header, where its first item sits.
     */
    private int mheader_count = 0;
    /**
     * Running end of the layout. After construction it is the total number of rows, headers
     * included, which getItemCount returns.
     */
    private int mOldheader_count = 0;

    /**
     * Maps each position to a tag: a capitalised header tag, a section key or
     * ServicecenterNoLocation. Ranges are put as closed, but each later put overwrites the shared
     * endpoint, so every section ends up half-open. The last closed upper end equals the item
     * count and is never queried.
     */
    private RangeMap<Integer, String> range_map = TreeRangeMap.create();


    private RecyclerUtils.ImageButtonClickListener mItemClickListener;
    private Context mContext;

    /**
     * Maps each section key to its 1-based order in the caller's map; binding uses it as that
     * section's header offset.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<String, Integer>();

    /**
     * Counter used only while filling mPositionMap.
     */
    private int pointer = 0;


    // Provide a suitable constructor (depends on the kind of dataset)

    public BrandServiceItemAdapter(Map<String, List<Object>> myDataset, Context ct) {

        mContext = ct;

        this.mMapSet = myDataset;

        // Worked layout with 1 toll-free, 2 partner and 3 service-center items: toll-free header
        // at 0 and item at 1, partner header at 2 and items at 3-4, service header at 5 and items
        // at 6-8, giving 9 rows. Each block puts its header at the old end, moves the end past
        // header and items, then claims the item range.
        if (mMapSet.containsKey("tollfreemap")) {
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), "TOLLFREEHEADER");

            mcontainer_count = mMapSet.get("tollfreemap").size();
            mOldheader_count = mcontainer_count + mheader_count;
            for (int i = 0; i < mMapSet.get("tollfreemap").size(); i++) {
                mDataset.add(mMapSet.get("tollfreemap").get(i));
            }
            range_map.put(Range.closed(mheader_count, mOldheader_count), "tollfreemap");
        }
        if (mMapSet.containsKey("partnerservicecenter")) {
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), "PARTNERSERVICECENTERHEADER");

            mcontainer_count = mMapSet.get("partnerservicecenter").size();
            mOldheader_count = mcontainer_count + mheader_count;
            for (int i = 0; i < mMapSet.get("partnerservicecenter").size(); i++) {
                mDataset.add(mMapSet.get("partnerservicecenter").get(i));
            }
            range_map.put(Range.closed(mheader_count, mOldheader_count), "partnerservicecenter");
        }
        if (mMapSet.containsKey("servicecenter")) {
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), "SERVICECENTERHEADER");

            mcontainer_count = mMapSet.get("servicecenter").size();
            mOldheader_count = mcontainer_count + mheader_count;
            for (int i = 0; i < mMapSet.get("servicecenter").size(); i++) {
                mDataset.add(mMapSet.get("servicecenter").get(i));
            }
            range_map.put(Range.closed(mheader_count, mOldheader_count), "servicecenter");
        }
        // Checked after the three sections so this header comes last. It needs both a missing
        // service-center section and an empty saved locality.
        if (!mMapSet.containsKey("servicecenter") && TextUtils.isEmpty(Prefs.getLastKnownLocationLocality(mContext))) {
            // no known location: show a single "no location" header
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), "ServicecenterNoLocation");
            // With no items, the end moves only past the header, adding exactly one row.
            mOldheader_count = mheader_count;
        }


        // Offsets come out as 1, 2, 3 in the map's iteration order. mDataset is filled in the
        // fixed toll-free, partner, service order, so position minus offset finds the right item
        // only when the map holds just these keys in that same order. In the example above,
        // service position 6 minus 3 gives index 3, the first service center.
        for (String k : mMapSet.keySet()) {
            mPositionMap.put(k, ++pointer);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentholder, final int position) {

        if (contentholder instanceof ServiceCenterItemHolder) {
            ServiceCenterItemHolder holder = (ServiceCenterItemHolder) contentholder;
            int offset = mPositionMap.get("servicecenter");

            servicecenter data = (servicecenter) mDataset.get(position - offset);
            holder.address_content.setText("Address: " + data.getAddress());

            holder.hrs_of_operation_content.setText("Hours of operation: " + data.getHours_of_operation());
            holder.phone_number_content.setText("Phone number: " + data.getContact_number());
            holder.service_center_name.setText(data.getService_center_name());
            // With no contact number the call button is hidden but keeps its space in the row.
            if (TextUtils.isEmpty(data.getContact_number())) {
                holder.call_button.setVisibility(View.INVISIBLE);
            } else {
                holder.call_button.setVisibility(View.VISIBLE);
            }

        } else if (contentholder instanceof PartnerServiceCenterItemHolder) {

            PartnerServiceCenterItemHolder holder = (PartnerServiceCenterItemHolder) contentholder;
            int offset = mPositionMap.get("partnerservicecenter");
            ServiceProviderInfo data = (ServiceProviderInfo) mDataset.get(position - offset);
            Double distance = data.getDistance();
            String dist;
            // Distance is treated as metres: 1500 shows as "Distance: 1.5 km" and 850 as
            // "Distance: 850.0 m".
            if (distance >= 1000) {
                distance = distance / 1000;
                dist = "Distance: " + (String.format("%.1f", distance)) + " km";
            } else {
                dist = "Distance: " + (String.format("%.1f", distance)) + " m";
            }
            holder.distance.setText(dist);
            holder.address_content.setText("Address: " + data.getLocationAddress());

            holder.hrs_of_operation_content.setText("Hours of operation: " + data.getOperatingTimings());
            holder.phone_number_content.setText("Phone number: " + data.getPrimaryContactPhone());
            holder.service_center_name.setText(data.getServiceProvider().getServiceProviderName());
            if (TextUtils.isEmpty(data.getPrimaryContactPhone())) {
                holder.call_button.setVisibility(View.INVISIBLE);
            } else {
                holder.call_button.setVisibility(View.VISIBLE);
            }


        } else if (contentholder instanceof TollFreeItemHolder) {
            TollFreeItemHolder holder = (TollFreeItemHolder) contentholder;
            int offset = mPositionMap.get("tollfreemap");

            String toll_free_number, email, hrs_of_operation;
            brand brand_data = (brand) mDataset.get(position - offset);
            toll_free_number = brand_data.getCall_center_toll_free();
            // A null or empty field shows the not_available string instead.
            if (toll_free_number == null || toll_free_number.equals("")) {
                holder.toll_free_number.setText(R.string.not_available);
            } else {
                holder.toll_free_number.setText(toll_free_number);
            }

            email = brand_data.getCustomer_service_email();
            if (email == null || email.equals("")) {
                holder.email.setText(R.string.not_available);
            } else {
                holder.email.setText(email);
                // Turns the email text into a tappable mail link.
                Linkify.addLinks(holder.email, Linkify.EMAIL_ADDRESSES);
            }

            hrs_of_operation = brand_data.getCall_center_timings();
            if (hrs_of_operation == null || hrs_of_operation.equals("")) {
                holder.hrs_of_operation.setText(R.string.not_available);
            } else {
                holder.hrs_of_operation.setText(hrs_of_operation);
            }

            // The total adds service centers and partner centers. It is shown only when a
            // service-center section exists and a locality is saved; otherwise the view is hidden
            // but keeps its space.
            if (mMapSet.containsKey("servicecenter") && !TextUtils.isEmpty(Prefs.getLastKnownLocationLocality(mContext))) {

                int count = mMapSet.get("servicecenter").size();
                if (mMapSet.containsKey("partnerservicecenter")) {
                    count += mMapSet.get("partnerservicecenter").size();
                }

                holder.location_count.setText("Total Service Centers in " + Prefs.getLastKnownLocationLocality(mContext) + ":   " + count);
                holder.location_count.setVisibility(View.VISIBLE);
            } else {
                holder.location_count.setVisibility(View.INVISIBLE);
            }

            // TextUtils.isEmpty covers both null and empty numbers.
            if (TextUtils.isEmpty(brand_data.getCall_center_toll_free())) {
                holder.call_button.setVisibility(View.INVISIBLE);
            } else {
                holder.call_button.setVisibility(View.VISIBLE);
            }


        } else if (contentholder instanceof ServiceHeaderHolder) {
            ServiceHeaderHolder holder = (ServiceHeaderHolder) contentholder;

            // Header text comes from the range tag at this position, and the extra view is removed
            // for all three headers.
            if (isPositionHeader1(position).equals("TOLLFREEHEADER")) {
                holder.header.setText("Toll free details");
                holder.extra.setVisibility(View.GONE);
            } else if (isPositionHeader1(position).equals("SERVICECENTERHEADER")) {
                holder.header.setText("Service centers near you");
                holder.extra.setVisibility(View.GONE);
            } else if (isPositionHeader1(position).equals("PARTNERSERVICECENTERHEADER")) {
                holder.header.setText("Partner service centers near you");
                holder.extra.setVisibility(View.GONE);
            }
        } else if (contentholder instanceof NoLocationHeaderHolder) {
            //show no location text
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Types come from getItemViewType: 14 service center, 33 partner, 15 toll-free, 0 any of
        // the three section headers and 24 the no-location header. Any other value, including its
        // 1000 fallback, throws.
        if (viewType == 14) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.auth_service_center_item, parent, false);
            holder = new ServiceCenterItemHolder(v, mItemClickListener);
        } else if (viewType == 33) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_service_center_item, parent, false);
            holder = new PartnerServiceCenterItemHolder(v, mItemClickListener);
        } else if (viewType == 15) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tollfree, parent, false);
            holder = new TollFreeItemHolder(v, mItemClickListener);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.serviceheader, parent, false);
            holder = new ServiceHeaderHolder(v, mItemClickListener);
        } else if (viewType == 24) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nolocationheader, parent, false);
            holder = new NoLocationHeaderHolder(v, mItemClickListener);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // The three section headers share type 0 because they use one layout. The 1000 fallback is
        // reached only for a tag outside these five.
        if (isPositionHeader1(position).equals("SERVICECENTERHEADER") || isPositionHeader1(position).equals("PARTNERSERVICECENTERHEADER") || isPositionHeader1(position).equals("TOLLFREEHEADER")) {
            return 0;
        } else if (isPositionHeader1(position).equals("tollfreemap")) {
            return 15;
        } else if (isPositionHeader1(position).equals("servicecenter")) {
            return 14;
        } else if (isPositionHeader1(position).equals("partnerservicecenter")) {
            return 33;
        } else if (isPositionHeader1(position).equals("ServicecenterNoLocation")) {
            return 24;
        }

        return 1000;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The row count is fixed at construction and includes headers.
        return mOldheader_count;
    }

    /**
     * Returns the tag covering the position, either a header tag or a section key, or null when no
     * range covers it.
     */
    public String isPositionHeader1(int position) {
        return range_map.get(position);
    }

    /**
     * onCreateViewHolder hands the listener held at that moment to each new holder, so set it
     * before rows are first laid out.
     */
    public void setOnItemClickListener(RecyclerUtils.ImageButtonClickListener listener) {

        mItemClickListener = listener;

    }

}
