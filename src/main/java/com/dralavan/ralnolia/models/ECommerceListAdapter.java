/*
 * Binds a list of ECommerce seller entries into recycled ECommerceListItemHolder rows. Each row
 * shows a seller logo loaded through the application's Volley ImageLoader, a price, a buy button,
 * stock and offer text, delivery details and an optional in-app offer. The hosting Fragment
 * supplies resources, the App instance and startActivity for the two outbound actions. The buy
 * button opens the seller URL, and the offer-terms link opens EcommerceDialogActivity with the
 * terms, the name set through setDeviceInfo and the claim terms. The list is typed as
 * List<Object>, but every entry is cast to ECommerce on bind.
 */
package com.dralavan.ralnolia.models;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.EcommerceDialogActivity;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.ECommerce;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class ECommerceListAdapter extends RecyclerView.Adapter<ECommerceListItemHolder> {
    private static final String TAG = "ECommerceAdapter";
    private static final String SCREEN_LABEL = "DeviceEcommerceFragment";

    /**
     * Holds a Fragment rather than a Context; it is used for getResources, getActivity and
     * startActivity.
     */
    private Fragment mContext;
    private List<Object> mDataset;
    private RecyclerUtils.ItemClickListener mItemClickListener;
    /**
     * Stays empty until setDeviceInfo receives a non-null name; it is sent as the DEVICE_ID entry
     * of the offer bundle.
     */
    private String mDeviceName = "";

    private App app;
    public ECommerceListAdapter(Fragment context, List<Object> myDataset)
    {
        this.mContext = context;
        this.mDataset = myDataset;
        // getActivity is dereferenced here, so the fragment must be attached when the adapter is
        // built; the application context is cast to App to reach getmImageloader.
        app = (App) context.getActivity().getApplicationContext();
    }

    /**
     * Replaces the list reference only when the argument is non-null; no notify call is made here,
     * so the RecyclerView sees the change only on a later refresh.
     */
    public void setdata(List<Object> data)
    {
        if(data != null)
            this.mDataset = data;

        if(hasObservers()){
        }
    }
    /**
     * A null argument keeps the previous name; the offer-terms click listener reads mDeviceName
     * when it is clicked, so a later call also affects rows that are already bound.
     */
    public void setDeviceInfo(String deviceName)
    {
        if(deviceName != null)
            mDeviceName = deviceName;

        if(hasObservers()){
        }
    }
    @Override
    public ECommerceListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because RecyclerView attaches row views
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ecommerce_list_item, parent, false);
        // The holder takes the listener stored at creation time, so setOnItemClickListener must be
        // called before rows are created to reach them.
        ECommerceListItemHolder vh = new ECommerceListItemHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ECommerceListItemHolder holder, int position) {

        // Throws ClassCastException if the list holds anything other than ECommerce.
        final ECommerce ecommerce = (ECommerce)mDataset.get(position);

        //handle image loading
        String url = ecommerce.getSellerLogo();

        // While the request runs, the listener shows ic_loader_circle in the logo view; if the
        // request fails, it shows the ralnolia drawable.
        if (url != null) {
            app.getmImageloader().get(url,
                    ImageLoader.getImageListener(holder.seller_name,
                            R.drawable.ic_loader_circle, R.drawable.ralnolia));
        }
        // For example, a price of 12999 is shown as the R.string.Rs text, a space, then 12999.
        holder.seller_price.setText(mContext.getResources().getString(R.string.Rs) + " " +ecommerce.getPrice());
        // A new listener is set on every bind and captures this row's ecommerce, replacing the
        // listener left on a recycled holder.
        holder.seller_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsController.sendEvent(SCREEN_LABEL, "Click", "Device-Buy");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ecommerce.getSellerUrl()));
                mContext.startActivity(intent);
            }
        });

        // The offer text is built as an optional out-of-stock line followed by the seller offer;
        // for example, unavailable with offer "10% off" gives the out_of_stock text, a newline,
        // then "10% off".
        String seller_offer = "";
        //Set seller details
        if (ecommerce.getAvailabilityStatus() == false){
            seller_offer = seller_offer + mContext.getResources().getString(R.string.out_of_stock) + "\n";//Added a new line
        }

        // If the item is unavailable and its offer is blank, the text is just out_of_stock plus
        // "\n", and the trim below drops the newline, so the view stays visible with only the
        // stock message.
        seller_offer = seller_offer + ecommerce.getSellerOffer().trim();
        if(seller_offer != null && !seller_offer.equals("")) {
            holder.seller_offer.setText(seller_offer.trim());
            holder.seller_offer.setVisibility(View.VISIBLE);
        }else
            holder.seller_offer.setVisibility(View.GONE);

        // Delivery details are hidden entirely when they trim to an empty string.
        String seller_details = ecommerce.getSellerDeliveryDetails().trim();
        if(seller_details != null && !seller_details.equals("")) {
            holder.seller_details.setText(seller_details.trim());
            holder.seller_details.setVisibility(View.VISIBLE);
        }else
            holder.seller_details.setVisibility(View.GONE);

        //Set Internal Seller details
        final String internal_offer = ecommerce.getInternalOffer();
        // The listener is cleared on every bind because holders are reused; the terms link gets a
        // new one below only when this item has both an offer and non-empty terms.
        holder.internal_offer_terms.setOnClickListener(null);
        if(internal_offer != null && !internal_offer.equals("")){
            // internal_offer text is set only in this branch; when there is no offer, the whole
            // header is hidden instead.
            holder.internal_offer_header.setVisibility(View.VISIBLE);
            holder.internal_offer.setText("Smartly.Me special offer - " + internal_offer);
            final String internal_offer_terms = ecommerce.getInternalOfferTerms();
            if(internal_offer_terms != null && !internal_offer_terms.equals("")){

                holder.internal_offer_terms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three strings travel in one Bundle stored under the OFFER extra
                        // instead of as separate extras.
                        Intent intent = new Intent(mContext.getActivity(), EcommerceDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OFFERTERMS", internal_offer_terms);
                        bundle.putString("DEVICE_ID", mDeviceName);
                        bundle.putString("OFFERCLAIM", ecommerce.getInternalOfferClaimTerms() );
                        intent.putExtra("OFFER",bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else{
            holder.internal_offer_header.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataset!=null ? mDataset.size() : 0;
    }

    public void setOnItemClickListener(RecyclerUtils.ItemClickListener listener)
    {
        this.mItemClickListener = listener;
    }
}
