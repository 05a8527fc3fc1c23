/*
 * Shows a brand's support contacts in a RecyclerView: one toll-free entry, up to ten partner
 * service centers from one server and up to ten authorized service centers from another.
 * updateBrandInfo stores the brand, resets the shared list and section map with clearLocals, and
 * runs LoadItemListDisplay. That task fetches the data off the main thread, then fills
 * GlobalEntries and mPositionMap in onPostExecute before creating or refreshing the adapter. Row
 * button clicks come back through onbuttonClicked, which reads those two structures to find the
 * tapped item and opens the dialer, a number chooser, location settings or another activity.
 * Returning from location settings rechecks the location providers and reloads after a two-second
 * wait.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.AppSupportFeedbackActivity;
import com.dralavan.ralnolia.activities.ServiceChargesActivity;
import com.dralavan.ralnolia.activities.ServicecenterActivity;
import com.dralavan.ralnolia.models.BrandServiceItemAdapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.LocationUpdatesReceiver;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.ServiceProviderInfo;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.servicecenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosting activity must implement OnLocationChanged, and onAttach enforces this. Row button
 * clicks from the adapter arrive here through ImageButtonClickListener.
 */
public class BrandServiceCentersFragment extends Fragment implements RecyclerUtils.ImageButtonClickListener {

    private static final String TAG = "BrandServiceCentersFragment";
    /**
     * Set to "servicecenter" in onPreExecute before doInBackground switches on it, and no other
     * value is handled there.
     */
    private String category;
    /**
     * Brand name read from the "BRANDNAME" argument and passed to both servers, the feedback
     * extras and ServiceChargesActivity.
     */
    private String query;

    private ProgressBar mProgress;
    private TextView report_error;
    /**
     * Both server fields are static, so every instance shares them, and each onCreateView replaces
     * them. The first server is built with the stored user token and the second without one.
     */
    private static RalnoliaServer ralnoliaServer = null;
    private static RalnoliaServer saServer = null;
    /**
     * Set by updateBrandInfo; it becomes the only entry of the "tollfreemap" section and the first
     * element of GlobalEntries.
     */
    private brand brand_data;
    /**
     * Written on the background thread and later read by onPostExecute and the feedback click
     * handler.
     */
    private String city;

    private BrandServiceItemAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Counter for the section numbers that onPostExecute stores in mPositionMap; only clearLocals
     * resets it.
     */
    private int pointer = 0;
    /**
     * Non-null only while the location progress dialog is showing.
     */
    private ProgressDialog mProgDialog = null;
    OnLocationChanged mRefresh_Listener;
    /**
     * Maps each section key to its section number and keeps insertion order; onbuttonClicked
     * subtracts these numbers from adapter positions.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<>();
    /**
     * Flat list of every loaded item in section order: the brand, then the partner centers, then
     * the authorized centers.
     */
    ArrayList<Object> GlobalEntries = new ArrayList<>();

    /**
     * Null args are skipped, so the fragment has no arguments. onPreExecute reads "BRANDNAME" from
     * the arguments, so a fragment that will load data needs a non-null bundle.
     */
    public static BrandServiceCentersFragment newInstance(final Bundle args) {
        final BrandServiceCentersFragment brandServicefragment = new BrandServiceCentersFragment();
        if (args != null) {
            brandServicefragment.setArguments(args);
        }
        return brandServicefragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.brandservicefragmentparent, container, false);
        // The servers are rebuilt each time the view is created, so the token used is whatever
        // Prefs holds at that moment.
        ralnoliaServer = RalnoliaServerFactory.getServer("https://server-one.example", Prefs.getPrefUserToken(getActivity()), null);
        saServer = RalnoliaServerFactory.getServer("https://server-two.example", null, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that adapter content changes do not change the view's own size, so it
        // can skip a relayout.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        report_error = (TextView) view.findViewById(R.id.report_error);
        report_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after the fragment has left its activity.
                if (getActivity() != null) {
                    final Intent intent = new Intent(getContext(), AppSupportFeedbackActivity.class);
                    intent.putExtra("FEEDBACK_CATEGORY", "IN");
                    // Extras are added only when both brand and city are known. For example, query
                    // "X" and city "Y" give extras "Brand:X,Location:Y" and description
                    // "Brand:X-Location:Y".
                    if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(city)) {
                        intent.putExtra("FEEDBACK_EXTRAS", "Brand:" + query + ",Location:" + city);
                        intent.putExtra("FEEDBACK_DESCRIPTION", "Brand:" + query + "-Location:" + city);
                    }
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Public entry point for loading. A null brand is ignored and the current list stays.
     * getActivity() is called, so the fragment must be attached. clearLocals runs first so that
     * onPostExecute builds a fresh adapter instead of notifying the old one.
     */
    public void updateBrandInfo(brand brand_info) {
        brand_data = brand_info;
        if (brand_data != null) {
            clearLocals();
            new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
        }
    }

    /**
     * The param code chosen by the adapter selects the action: 7000 calls an authorized center,
     * 7001 calls a partner, 7002 dials toll-free, 24 opens location settings, 7003 opens
     * ServicecenterActivity and 7006 opens service charges. Any other value does nothing.
     */
    @Override
    public void onbuttonClicked(View v, int position, int param, boolean b) {
         if (param == 7000) {
             // The section's stored number is subtracted from the adapter position, and the
             // difference is used as an index into GlobalEntries.
             int relativepos = position - mPositionMap.get("servicecenter");
             servicecenter data = (servicecenter) GlobalEntries.get(relativepos);
             ArrayList<String> contact = new ArrayList<>();
             // Numbers are separated by "/". For example, "111/222" yields two entries and a
             // chooser, while a value with no slash yields one entry that is dialed directly.
             final String[] contact_number = data.getContact_number().split("/");
             DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {

                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     Intent callIntent = new Intent(Intent.ACTION_DIAL);
                     // which is the index of the tapped item in the array given to setItems, so it
                     // maps straight back to contact_number.
                     callIntent.setData(Uri.parse("tel:" + contact_number[which]));
                     startActivity(callIntent);
                     dialog.cancel();
                 }
             };
             // With more than one number a chooser is shown; otherwise the single number goes to
             // the dialer. ACTION_DIAL only pre-fills the dialer and places no call.
             if (contact_number.length > 1) {
                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                 builder.setTitle(data.getBrand_name() + " support");
                 builder.setItems(contact_number, clicklistener);
                 final AlertDialog dialog = builder.create();
                 dialog.show();
             } else {
                 Intent callIntent = new Intent(Intent.ACTION_DIAL);
                 callIntent.setData(Uri.parse("tel:" + contact_number[0]));
                 startActivity(callIntent);
             }
         } else if (param == 7001) {
             int relativepos = position - mPositionMap.get("partnerservicecenter");
             ServiceProviderInfo data = (ServiceProviderInfo) GlobalEntries.get(relativepos);
             ArrayList<String> contact = new ArrayList<>();
             // Partner centers follow the same split-and-choose flow, using the primary contact
             // phone.
             final String[] contact_number = data.getPrimaryContactPhone().split("/");
             DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {

                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     Intent callIntent = new Intent(Intent.ACTION_DIAL);
                     callIntent.setData(Uri.parse("tel:" + contact_number[which]));
                     startActivity(callIntent);
                     dialog.cancel();
                 }
             };
             if (contact_number.length > 1) {
                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                 // The chooser title comes from the provider's name rather than the brand name.
                 builder.setTitle(data.getServiceProvider().getServiceProviderName() + " support");
                 builder.setItems(contact_number, clicklistener);
                 final AlertDialog dialog = builder.create();
                 dialog.show();
             } else {
                 Intent callIntent = new Intent(Intent.ACTION_DIAL);
                 callIntent.setData(Uri.parse("tel:" + contact_number[0]));
                 startActivity(callIntent);
             }
         } else if (param == 7002) {
             int relativepos = position - mPositionMap.get("tollfreemap");
             brand data = (brand) GlobalEntries.get(relativepos);
             Intent callIntent = new Intent(Intent.ACTION_DIAL);
             // Dials the toll-free number of the currently loaded brand.
             callIntent.setData(Uri.parse("tel:" + brand_data.getCall_center_toll_free()));
             startActivity(callIntent);

         } else if (param == 24) {
             Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
             // Request code 1 is matched in onActivityResult so the providers are rechecked when
             // the user returns.
             startActivityForResult(viewIntent, 1);
         } else if (param == 7003) {
             final Intent i = new Intent(getContext(), ServicecenterActivity.class);
             startActivity(i);
         }
         else if(param == 7006)
         {
             // Resolves the partner the same way as 7001, then passes its code, the brand name and
             // the provider id to ServiceChargesActivity under the keys below.
             int relativepos = position - mPositionMap.get("partnerservicecenter");
             ServiceProviderInfo data = (ServiceProviderInfo) GlobalEntries.get(relativepos);
             String retailercode = data.getServiceProvider().getServiceProviderCode();
             Bundle bundle = new Bundle();
             bundle.putString("retailer code", retailercode);
             bundle.putString("BRANDNAME", query);
             int ID = data.getServiceProvider().getId();
             bundle.putInt("service provider id", ID);
             Intent i = new Intent(getContext(),ServiceChargesActivity.class);
             i.putExtras(bundle);
             startActivity(i);

         }



     }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; checkLocation reads the provider state directly.
        if (requestCode == 1) {
            checkLocation();
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown as a ClassCastException that names the activity.
            mRefresh_Listener = (OnLocationChanged) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnsearchResultsListener");
        }
    }

    /**
     * Both GPS and network providers must be enabled; either one alone counts as not enabled. An
     * exception from isProviderEnabled leaves that flag false.
     */
    private void checkLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (gps_enabled && network_enabled) {
            // Asks LocationUpdatesReceiver for updates, then waits 2000 ms before reading the
            // stored locality from Prefs.
            LocationUpdatesReceiver.requestUpdates(getActivity().getApplicationContext());
            //validate location and refresh data
            showProgressDialog("Getting Location", "Retrieving Location stats");

            // The handler is bound to the calling thread's looper, which is the main thread here
            // because onActivityResult calls this method.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is cleared before the activity check so it is closed even when
                    // the fragment has gone.
                    clearDialog();
                    // The fragment may have detached during the two-second wait, and getActivity()
                    // would then be null.
                    if (!isFragmentActive())
                        return;
                    //check data availability in shared preferences
                    String location = Prefs.getLastKnownLocationLocality(getActivity());
                    // A non-empty stored locality triggers a full reload; an empty one only shows
                    // a network message.
                    if (!TextUtils.isEmpty(location)) {
                        clearLocals();
                        new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
                    } else {
                        Utils.showSnackMsg(getActivity().getApplicationContext(), getView(), "Seems to have some issue with Network");
                    }

                }
            }, 2000);

        } else
            Utils.showSnackMsg(getActivity().getApplicationContext(), getView(), "Location not enabled");

    }

    /**
     * Nulling mAdapter makes the next onPostExecute create a new adapter. Resetting pointer makes
     * section numbers restart at 1.
     */
    private void clearLocals() {
        mAdapter = null;
        pointer = 0;
        mPositionMap.clear();
        GlobalEntries.clear();
    }

    /**
     * Cancelable, so the user can dismiss it early, and clearDialog still cancels whatever
     * instance is stored.
     */
    private void showProgressDialog(String title, String message) {
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(message);
        mProgDialog.setCancelable(true);
        mProgDialog.show();

    }

    /**
     * Repeated calls are no-ops after the first because mProgDialog is set to null.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * The retry button only dismisses the dialog and does not start a new load.
     */
    private void showWSErrorDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.retailer_error_Dialog_title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                getResources().getString(R.string.error_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void onDestroy() {
        // Closes any open progress dialog so it does not outlive the fragment.
        clearDialog();
        super.onDestroy();
    }

    /**
     * All three conditions must hold before callbacks touch the activity or views.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }

    public interface OnLocationChanged {
        void RefreshFragment();
    }

    /**
     * One instance runs per load. The insertion order of adapter_data defines the section order,
     * and entries mirrors that order as one flat list.
     */
    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, Map<String, List<Object>>> {
        Context mContext = null;
        /**
         * Records a failure so onPostExecute can tell an error apart from an empty result.
         */
        Object exception = null;
        Map<String, List<Object>> adapter_data = new LinkedHashMap<>();
        List<Object> entries = new ArrayList<>();

        public LoadItemListDisplay(Context ctx) {
            mContext = ctx;
        }

        /**
         * Runs on the main thread before doInBackground and sets the category and query it reads.
         */
        protected void onPreExecute() {
            category = "servicecenter";
            Bundle args = getArguments();
            query = args.getString("BRANDNAME");
            report_error.setVisibility(View.INVISIBLE);
            mProgress.setIndeterminate(true);
        }

        @Override
        protected Map<String, List<Object>> doInBackground(Void... params) {
            switch (category) {
                case "servicecenter":
                    try {
                        servicecenter[] center_data = null;
                        ServiceProviderInfo[] partnercenter_data = null;
                        List<Object> iconifiedEntries1 = new ArrayList<Object>();
                        List<Object> iconifiedEntries2 = new ArrayList<Object>();
                        List<Object> list = new ArrayList<>();
                        // On success the brand is always the first entry and "tollfreemap" is
                        // always the first section.
                        list.add(brand_data);
                        entries.add(brand_data);
                        adapter_data.put("tollfreemap", list);
                        // The "servicelocationcity" argument takes precedence over the last known
                        // locality.
                        if (getArguments().containsKey("servicelocationcity")) {
                            city = getArguments().getString("servicelocationcity");
                        } else {
                            city = Prefs.getLastKnownLocationLocality(mContext);
                        }
                        String state = Prefs.getLastKnownLocationState(mContext);
                        String latitude = Prefs.getPrefLastKnownLocationLatitude(mContext);
                        String longitude = Prefs.getPrefLastKnownLocationLongitude(mContext);
                        // Partners are requested only when the city, state, latitude and longitude
                        // are all non-null; otherwise the "none found" branch is logged.
                        if ((city != null) && (state != null) && (latitude != null) && (longitude != null)) {
                            partnercenter_data = saServer.getPartnerServiceInfo(city, state, query, latitude, longitude);
                        }
                        if (partnercenter_data != null && partnercenter_data.length != 0 ) {
                            // Results are capped at ten; for example, 15 results give 10 and 3
                            // results give 3.
                            int len = partnercenter_data.length > 10 ? 10 : partnercenter_data.length;
                            for (int i = 0; i < len; i++) {
                                iconifiedEntries1.add(partnercenter_data[i]);
                                entries.add(partnercenter_data[i]);
                            }
                            // The section is added only when non-empty, so its key is then absent
                            // from both adapter_data and mPositionMap.
                            if (iconifiedEntries1.size() > 0)
                                adapter_data.put("partnerservicecenter", iconifiedEntries1);
                        } else {
                            Log.i(TAG, "No partner service centers found");

                        }
                        // Authorized centers need only a non-empty city and are queried by brand
                        // and city, with the two middle parameters null.
                        if (!TextUtils.isEmpty(city)) {
                            center_data = ralnoliaServer.getServiceCenters(query, null, null, city);
                            if (center_data != null && center_data.length != 0) {

                                int len = center_data.length > 10 ? 10 : center_data.length;
                                for (int i = 0; i < len; i++) {
                                    iconifiedEntries2.add(center_data[i]);
                                    entries.add(center_data[i]);
                                }
                                if (iconifiedEntries2.size() > 0)
                                    adapter_data.put("servicecenter", iconifiedEntries2);
                            } else {
                                Log.i(TAG, "No authorized service centers found");
                            }
                        }
                        // Returns the map even when only the toll-free section is present.
                        return adapter_data;
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    break;
            }

            return null;
        }

        /**
         * If the fragment is no longer active, the results are discarded without touching any
         * views.
         */
        protected void onPostExecute(Map<String, List<Object>> data) {
            if (!isFragmentActive())
                return;
            mProgress.setIndeterminate(false);
            mProgress.setVisibility(View.GONE);
            if (data != null) {
                // clearLocals empties GlobalEntries before each load, so after this append it
                // matches the current sections in order.
                GlobalEntries.addAll(entries);
                for (String k : data.keySet()) {
                    // Section positions start at 1 and follow the insertion order of
                    // data: tollfreemap first, then partnerservicecenter and
                    // servicecenter only if they were added. With all three present the
                    // values are 1, 2 and 3. pointer is reset only by clearLocals, so
                    // without it a second load would continue at 4.
                    mPositionMap.put(k, ++pointer);
                }
                // The report link appears only when a city is known, which is also the condition
                // for the feedback extras.
                if (!TextUtils.isEmpty(city))
                    report_error.setVisibility(View.VISIBLE);
                if (mAdapter == null) {
                    mAdapter = new BrandServiceItemAdapter(data, mContext);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(BrandServiceCentersFragment.this);
                    // Index 2 of the current thread's stack trace names the calling method in the
                    // log line.
                    Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + String.valueOf(mAdapter.getItemCount()));
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (data == null && exception != null) {
                showWSErrorDialog("Unable to load service centers. Please try again.");
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
            } else if (data == null) {
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
            }
        }
    }
}
