/*
 * Lets the user pick a brand, then a state, then a city from three chained spinners, and opens
 * BrandDetailActivity for that choice. Each brand or state selection starts a LoadItemListDisplay
 * task. The task queries one of two server clients, chosen by the service center type (7005
 * authorized, 7004 partner), and returns lists keyed "brand", "brand_id", "state" and "city". On
 * the UI thread the task builds each spinner's adapter on the first load and refills it on later
 * loads. The host activity must implement ServiceCentersFragmentInterface, and receives the brand
 * name-to-id map after an authorized brand load.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.BrandDetailActivity;
import com.dralavan.ralnolia.activities.ServicecenterActivity;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.servicecenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for showing Authorized and Partner Service Centers.
 */
public class ServiceCentersFragment extends Fragment {

    /**
     * Both clients are static, so every instance shares them, and initialiseView reassigns them
     * each time a view is built. This one carries the stored user token and serves type 7005;
     * saServer has no token and serves type 7004.
     */
    private static RalnoliaServer ralnoliaServer = null;
    private static RalnoliaServer saServer = null;
    private Spinner brand_spinner;
    private Spinner state_spinner;
    private Spinner city_spinner;
    private Button locate_button;
    private ArrayAdapter<String> brand_Adapter;
    /**
     * Holds brand ids in the same order as the names in brand_Adapter, so a brand spinner position
     * indexes both lists. It is never attached to a spinner and serves only as a position-to-id
     * lookup.
     */
    private ArrayAdapter<Integer> brand_id_Adapter;
    private ArrayAdapter<String> state_Adapter;
    private ArrayAdapter<String> city_Adapter;

    /**
     * Current selections, written by the spinner listeners and read by the locate button and the
     * load tasks.
     */
    private String brand_choosen, state, city_location;
    private int brand_choosen_id;

    // Maps brand names to their brand ids.
    private HashMap<String, Integer> brandNameIdMap;

    private static String TAG = "ServiceCentersFragment";
    private ProgressBar mProgress;
    private LinearLayout mTopContainer, mFailMsgContainer;
    /**
     * 7004 selects partner centers and 7005 authorized ones. It stays 0 when the fragment has no
     * arguments and becomes -1 when the arguments lack the "service center type" key.
     */
    private int mServiceCenterType;
    List<Object> iconifiedEntries = new ArrayList<Object>();

    /**
     * Assigned in onAttach and used by the brand load to pass on the name-to-id map.
     */
    private ServiceCentersFragmentInterface mListener;
    private TextView about;

    private static final String SCREEN_LABEL = "ServiceCentersFragment";

    private static final String CATEGORY_BRAND = "brand";
    private static final String CATEGORY_ALL = "all";
    private static final String CATEGORY_STATE = "state";
    private static final String CATEGORY_DETAIL = "detail";

    /**
     * Static handle to instantiate the fragment.
     */
    public static ServiceCentersFragment newInstance(Bundle args) {

        // With null args no arguments are set, so initialiseView leaves the type at 0 and shows
        // the authorized description.
        ServiceCentersFragment myFragment = new ServiceCentersFragment();
        Log.d(TAG, "fragment " + myFragment);
        if (null != args) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can hide the host's action items.
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.service_center_fragment, container, false);
        initialiseView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, a ClassCastException naming the activity is thrown, so attaching
            // to a host without the interface fails at once.
            mListener = (ServiceCentersFragmentInterface) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ServiceCentersFragmentInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used for initialising the View for fragment.
     */
    private void initialiseView(View rootView) {

        Bundle bundle = getArguments();
        if (null != bundle) {
            mServiceCenterType = bundle.getInt("service center type", -1);
        }
        about = (TextView) rootView.findViewById(R.id.about_service_center);
        brand_spinner = (Spinner)rootView.findViewById(R.id.brand_spinner);
        state_spinner = (Spinner)rootView.findViewById(R.id.state_spinner);
        city_spinner = (Spinner)rootView.findViewById(R.id.city_spinner);
        locate_button = (Button) rootView.findViewById(R.id.locate);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progress);
        // Stays hidden until a load task's onPreExecute shows it.
        mProgress.setVisibility(View.INVISIBLE);
        mTopContainer = (LinearLayout) rootView.findViewById(R.id.service_items_top_container);
        mFailMsgContainer = (LinearLayout) rootView.findViewById(R.id.service_items_fail_container);
        // The failure message appears only when a load yields no data without a WSError.
        mFailMsgContainer.setVisibility(View.GONE);

        AnalyticsController.sendScreenView(SCREEN_LABEL);

        // The clients are built here, not in onCreate, because the token is read from preferences
        // through the attached activity.
        ralnoliaServer = RalnoliaServerFactory.getServer("https://service.example",
                Prefs.getPrefUserToken(getActivity()), null);
        saServer = RalnoliaServerFactory.getServer("https://partner.example", null, null);

        // Selecting a brand resets both lower lists and reloads the brand's states and cities.
        brand_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                brand_choosen = (String) parent.getItemAtPosition(position);
                // Reads the id at the same position from the parallel id adapter, so the two
                // adapters must stay aligned.
                brand_choosen_id = brand_id_Adapter.getItem(position);


                // Clearing first makes dataLoadingComplete return false until the new lists
                // arrive, so locate cannot send a stale state or city. clearData tolerates the
                // adapters not existing yet.
                clearData(state_Adapter);
                clearData(city_Adapter);
                new LoadItemListDisplay(getActivity(), mServiceCenterType,
                        CATEGORY_ALL, brand_choosen, null).execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting a state resets the city list and loads only the cities for the chosen brand
        // and state.
        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                state = (String) parent.getItemAtPosition(position);
                clearData(city_Adapter);
                new LoadItemListDisplay(getActivity(), mServiceCenterType,
                        CATEGORY_STATE, brand_choosen, state).execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city choice only records the value; no further load depends on it.
                city_location = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All three spinners must hold at least one entry; otherwise the click does
                // nothing.
                if (dataLoadingComplete()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SERVICE_CENTERS",true);

                    // 7004: partner service centers
                    if (mServiceCenterType == 7004) {
                        // For partner centers the id comes from the host activity's name lookup,
                        // not from the partner list's own ids. This cast requires the host to be a
                        // ServicecenterActivity.
                        int id = ((ServicecenterActivity)getActivity()).getBrandIdFromName(brand_choosen);
                        bundle.putInt("ID", id);
                    } else {
                        bundle.putInt("ID", brand_choosen_id);
                    }

                    bundle.putString("BRANDNAME", brand_choosen);
                    bundle.putInt("service center type", mServiceCenterType);
                    bundle.putString("servicelocationstate", state);
                    bundle.putString("servicelocationcity", city_location);

                    // If either the brand or the city is empty the label is "NA"; otherwise it is
                    // the two joined with no separator, for example "BrandA" and "CityB" give
                    // "BrandACityB".
                    if (TextUtils.isEmpty(brand_choosen) || TextUtils.isEmpty(city_location)) {
                        AnalyticsController.sendEvent(SCREEN_LABEL,
                                "locate","NA");
                    } else {
                        AnalyticsController.sendEvent(SCREEN_LABEL,
                                "locate",brand_choosen+city_location);
                    }

                    Intent i = new Intent(getActivity(), BrandDetailActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }

            }
        });

        int ID = 0;
        // Only the partner type gets the partner description; 7005, 0, -1 and any other value get
        // the authorized one.
        switch (mServiceCenterType) {

            // partner service centers
            case 7004:
                ID = R.string.about_partner_sc;
                break;

            // authorized service centers
            case 7005:
                ID =  R.string.about_auth_sc;
                break;

            default:
                ID = R.string.about_auth_sc;
                break;
        }

        about.setText(ID);

        // Starts the chain: once the brand adapter is set, the spinner reports its first
        // selection, which triggers the state and city load.
        new LoadItemListDisplay(getActivity(), mServiceCenterType,
                CATEGORY_BRAND, null, null).execute();
    }

    /**
     * Runs one server query per execution. category chooses what to fetch, and type chooses the
     * client. The resulting map is applied to the spinners in onPostExecute. exception is set only
     * when a WSError is caught.
     */
    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, Map<String, List<Object>>> {

        Context mContext = null;
        Object exception = null;
        int type;
        String category;
        String state_value;
        String brand_value;
        Map<String, List<Object>> adapter_data = new LinkedHashMap<String, List<Object>>();

        public LoadItemListDisplay(Context context, int type, String category,
                                   String brand, String state) {
            this.mContext = context;
            this.type = type;
            this.category = category;
            this.state_value = state;
            this.brand_value = brand;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query and shows an indeterminate spinner until
            // onPostExecute.
            mProgress.setIndeterminate(true);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Map<String, List<Object>> doInBackground(Void... params) {
            servicecenter [] n_entries = null;
            brand [] brands = null;
            Map<String, List<Object>> adapter_data = new LinkedHashMap<String, List<Object>>();
            // Returns null for a failed or empty brand load, for CATEGORY_DETAIL and after any
            // caught exception. Returns a possibly empty map for a successful state or city query.
            switch (category) {
                case CATEGORY_BRAND:

                    try {
                        List<Object> brandEntries = new ArrayList<Object>();
                        List<Object> brandidEntries = new ArrayList<Object>();

                        // 7005: authorized, 7004: partner service centers
                        if (type == 7005) {
                            brands = ralnoliaServer.getAllBrands();
                            // An empty brand list returns null, so onPostExecute shows the failure
                            // message rather than empty spinners.
                            if (brands == null || brands.length == 0) {
                                com.dralavan.ralnolia.utils.Log.i(TAG, "No service centers found");
                                return null;
                            }
                        } else if (type == 7004) {
                            brands = saServer.getPartnerServiceBrands();
                            if (brands == null || brands.length == 0) {
                                com.dralavan.ralnolia.utils.Log.i(TAG, "No service centers found");
                                return null;
                            }
                        }

                        // Rebuilt on every brand load. If a name repeats, the later id replaces
                        // the earlier one in this map, while both entries stay in the lists.
                        brandNameIdMap = new HashMap<String, Integer>();
                        //for all brands
                        for (int i = 0; i < brands.length; i++) {
                            brandEntries.add(brands[i].getBrand_name());
                            brandidEntries.add(brands[i].getId());

                            // Keep the name to id mapping, it is handed to the listener
                            brandNameIdMap.put(brands[i].getBrand_name(),brands[i].getId());
                        }
                        if (brands.length > 0) {
                            // The ids are stored under "brand_id" so onPostExecute can build the
                            // parallel id adapter.
                            adapter_data.put(CATEGORY_BRAND, brandEntries);
                            adapter_data.put(CATEGORY_BRAND + "_id", brandidEntries);

                            // Only authorized brand loads report the map, and only when a listener
                            // is attached.
                            if((type == 7005)&&(null != mListener)) {
                                mListener.authorizedCentersBrandId(brandNameIdMap);
                            }
                        }
                        return adapter_data;
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case CATEGORY_DETAIL:
                    break;

                case CATEGORY_ALL:
                    try {
                        List<Object> stateEntries = new ArrayList<Object>();
                        List<Object> cityEntries = new ArrayList<Object>();

                        if (type == 7005) {
                            // Fetches every authorized center of the brand; for partners, a null
                            // state means no state filter.
                            n_entries = ralnoliaServer.getAllServiceCenters(CATEGORY_BRAND,
                                    brand_value, null, null);
                        } else if (type == 7004) {
                            n_entries = saServer.getPartnerServiceLocations(brand_value, null);
                        }

                        // Returns an empty map, not null, so no failure message appears. The state
                        // and city adapters were already cleared by the brand listener, so they
                        // stay empty.
                        if (n_entries == null || n_entries.length == 0) {
                            com.dralavan.ralnolia.utils.Log.i(TAG, "No service centers found");
                            return adapter_data;
                        }

                        // Both lists get one entry per center and duplicates are kept. For
                        // example, three centers in two states give three state entries.
                        for (int i=0; i < n_entries.length; i++) {
                            stateEntries.add(n_entries[i].getState_location());
                            cityEntries.add(n_entries[i].getCity_location());
                        }

                        if ( n_entries.length > 0) {

                            adapter_data.put(CATEGORY_STATE, stateEntries);
                            adapter_data.put("city", cityEntries);
                        }
                        return adapter_data;
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CATEGORY_STATE:

                    try {

                        List<Object> cityEntries = new ArrayList<Object>();
                        // Narrows the query to the chosen brand and state; only the city names are
                        // kept.
                        if (type == 7005) {
                            n_entries = ralnoliaServer.getAllServiceCenters(CATEGORY_STATE,
                                    brand_value, state_value, null);
                        } else if (type == 7004) {
                            n_entries = saServer.getPartnerServiceLocations(brand_value,state_value);
                        }

                        if (n_entries == null || n_entries.length == 0) {
                            com.dralavan.ralnolia.utils.Log.i(TAG, "No service centers found");
                        }

                        // The null check in the loop condition lets an empty or missing result
                        // still produce an empty "city" list instead of failing.
                        for (int i=0; n_entries != null && i < n_entries.length; i++) {
                            cityEntries.add(n_entries[i].getCity_location());
                        }

                        // The key is always present, so onPostExecute can read it without
                        // checking.
                        adapter_data.put("city", cityEntries);
                        return adapter_data;

                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> data) {

            mProgress.setIndeterminate(false);
            mProgress.setVisibility(View.INVISIBLE);

            // A detached fragment or a null result stops here. A WSError is only logged; a null
            // result without a WSError hides the content and shows the failure message.
            if (!isFragmentActive() || data == null) {
                if (null != exception) {
                    // Element 2 of the current thread's stack trace supplies a method name for the
                    // log line.
                    com.dralavan.ralnolia.utils.Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() +
                            " exception happened");
                } else {
                    mTopContainer.setVisibility(View.GONE);
                    mFailMsgContainer.setVisibility(View.VISIBLE);
                    com.dralavan.ralnolia.utils.Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() +
                            " empty data received");
                }
                return;
            }

            // Each category creates its adapters on the first result and refills them in place
            // afterwards, so the spinner keeps the same adapter object.
            if (category.equals(CATEGORY_BRAND)) {
                if (brand_Adapter == null) {

                    if (data.containsKey(CATEGORY_BRAND)) {
                        brand_Adapter = new ArrayAdapter<String>(mContext, R.layout
                                .spinneritem, (List) data.get(CATEGORY_BRAND));
                        // The id adapter is created only together with the name adapter; later
                        // brand loads refill names alone.
                        brand_id_Adapter = new ArrayAdapter<Integer>(mContext, R.layout
                                .spinneritem, (List) data.get(CATEGORY_BRAND + "_id"));
                        brand_spinner.setAdapter(brand_Adapter);
                    }
                } else {
                    if (data.containsKey(CATEGORY_BRAND)) {
                        updatedData(data.get(CATEGORY_BRAND), brand_Adapter);
                    }
                }

            } else if (category.equals(CATEGORY_ALL)) {
                // The first state-and-city result creates both adapters; once either exists, both
                // are refilled through updatedData.
                if (state_Adapter == null && city_Adapter == null) {
                    if (data.containsKey(CATEGORY_STATE)) {
                        state_Adapter = new ArrayAdapter<String>(mContext, R.layout
                                .spinneritem, (List) data.get(CATEGORY_STATE));
                        state_spinner.setAdapter(state_Adapter);
                    }

                    if (data.containsKey("city")) {
                        city_Adapter = new ArrayAdapter<String>(mContext, R.layout
                                .spinneritem, (List) data.get("city"));
                        city_spinner.setAdapter(city_Adapter);
                    }
                } else {
                    if (data.containsKey(CATEGORY_STATE)) {
                        updatedData(data.get(CATEGORY_STATE), state_Adapter);
                    }

                    if (data.containsKey("city")) {
                        updatedData(data.get("city"), city_Adapter);
                    }
                }

            } else if (category.equals(CATEGORY_STATE)) {
                // The city list can be created here if a state was selected before any brand
                // result had created it.
                if (city_Adapter == null) {

                    city_Adapter = new ArrayAdapter<String>(mContext,
                            R.layout.spinneritem, (List) data.get("city"));

                    city_spinner.setAdapter(city_Adapter);
                } else {
                    updatedData(data.get("city"), city_Adapter);
                }
            }
        }
    }

    // Container Activity must implement this interface
    public interface ServiceCentersFragmentInterface {

        /**
         * Used for passing on Brand id associated with authorized centers
         * @param brandNameIds map of brand names to brand ids
         */
        void authorizedCentersBrandId(HashMap<String,Integer> brandNameIds);
    }

    /**
     * Hides the search, help, notification and share items when the host's menu contains them;
     * absent items are skipped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = null;
        if ((item = menu.findItem(R.id.action_search)) != null) {
            item.setVisible(false);
        }
        if ((item = menu.findItem(R.id.action_help)) != null) {
            item.setVisible(false);
        }
        if ((item = menu.findItem(R.id.action_notification)) != null) {
            item.setVisible(false);
        }
        if ((item = menu.findItem(R.id.action_share)) != null) {
            item.setVisible(false);
        }
    }

    /**
     * Replaces the adapter's contents with the given items, cast to String. A null list leaves the
     * adapter empty, which also blocks the locate button.
     */
    public void updatedData(List itemsArrayList, ArrayAdapter<String> data) {


        data.clear();
        if (itemsArrayList != null) {
            for (Object n_item : itemsArrayList) {
                // Inserting at the current count appends, so the source order is kept.
                data.insert((String) n_item, data.getCount());
            }

        }
        // Tells the attached spinner to redraw with the new contents.
        data.notifyDataSetChanged();
    }

    /**
     * Null-safe because the state and city adapters exist only after their first load.
     */
    public void clearData(ArrayAdapter<String> data) {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * The load result is applied only while the fragment is attached to an activity and not being
     * removed.
     */
    private boolean isFragmentActive() {
        return !(isDetached() || isRemoving() || (null == getActivity()));
    }

    /**
     * True only when all three adapters exist and each has at least one item.
     */
    private boolean dataLoadingComplete() {
        return (brand_Adapter != null && brand_Adapter.getCount() > 0 &&
                state_Adapter != null && state_Adapter.getCount() > 0 &&
                city_Adapter != null && city_Adapter.getCount() > 0);
    }
}
