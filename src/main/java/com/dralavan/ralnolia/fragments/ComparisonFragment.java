package com.dralavan.ralnolia.fragments;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceCompareActivity;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.models.ComparisonListAdapter;
import com.dralavan.ralnolia.models.ComparisonListItem;
import com.dralavan.ralnolia.storage.DeviceComparisonDatabaseHelper;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Fragment responsible for setting up the UI for the device comparison list module. Also responsible for some logic
 * such as the following:
 *     - Communication between this fragment and the Search module
 *     - Communication between this fragment and list items within this fragment
 *     - Communication between this fragment and the comparison module
 *     - Setting up fragment UI elements
 *     - Managing state of items in the comparison list (e.g. When a device is selected or removed from the comparison
 *       list)
 */
public class ComparisonFragment extends Fragment implements RecyclerUtils.ItemClikListener {

    List<Object> iconifiedEntries = new ArrayList<Object>();

    Object device;

    private static String TAG = "ComparisonFragment";
    private SearchView searchView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BroadcastReceiver mBroadcastReceiver;
    private ComparisonListAdapter mAdapter;
    private DeviceComparisonDatabaseHelper mdbHelper;

    private ArrayList<Integer> mCompareList = new ArrayList<Integer>();
    private List<Object> device_list = new ArrayList<Object>();

    private DataStack mDataStack = DataStack.getInstance();
    private ActionMode mMode = null;
    private Toolbar mToolBar = null;

    private static RalnoliaServer server = null;

    private SearchManager searchManager;
    private ProgressDialog mProgDialog;
    private View empty;
    private int device_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Take part in the Activity Toolbar menu
         */
        setHasOptionsMenu(true);
        mBroadcastReceiver = new AddToCompare();
        // Devices chosen in the search module arrive through this local broadcast and are handled
        // by AddToCompare.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("ADD_TO_COMPARE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comparison_fragment, container, false);
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        initialiseView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper must be created before the load starts, because LoadCompareList reads it in
        // the background.
        initialise();
        new LoadCompareList(this, 8002).execute();
    }

    @Override
    public void onStop() {
        // Closing and nulling the helper here is what makes a later background load return null
        // instead of using a closed helper.
        if (mdbHelper != null) {
            mdbHelper.close();
            mdbHelper = null;
        }

        if (null != mMode) {
            // Finishing the action mode runs onDestroyActionMode, which clears the selection and
            // resets mMode.
            mMode.finish();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        clearDialog();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    public static ComparisonFragment newInstance(Bundle bundle) {
        /*
         * Instantiates the fragment
         */
        ComparisonFragment fragment = new ComparisonFragment();
        Log.d(TAG, "fragment " + fragment);
        // A null bundle leaves the fragment without arguments.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void initialise() {
        /*
         * Setup member variables for reuse throughout the fragment
         */
        mdbHelper = new DeviceComparisonDatabaseHelper(getActivity().getApplicationContext());
    }

    private void initialiseView(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.comparison_list_view);
        mRecyclerView.setHasFixedSize(true);
        empty = view.findViewById(R.id.empty_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Static, so the newest fragment instance's server replaces any earlier one. It is built
        // with the current user token.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
        /*
         * Sets up the SearchView for the comparison fragment
         */
        searchView = (SearchView) view.findViewById(R.id.comparison_SearchView);
        searchView.setQueryHint(getString(R.string.add_to_compare));
        // The search field starts expanded and not iconified, but clearFocus keeps it from holding
        // focus on entry.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        Bundle b = new Bundle();
        // setAppSearchData attaches this bundle to each search launched from this view, marking it
        // as a compare search.
        b.putString("DEVICE_SEARCH_FOR_COMPARE", "COMPARE");
        searchView.setAppSearchData(b);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // The support SearchView's inner text field. Guarded because findViewById may find
        // nothing.
        autoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (null != autoCompleteTextView)
            autoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
    }

    /*
     * FUNCTION: Handles item click logic for this Fragment It is in this callback that the code will determine which
     * action to implement when a user clicks on a list item DEPENDENCY: Click events on the list items are delivered
     * through RecyclerUtils.ItemClikListener, which this fragment implements
     */
    @Override
    public void onItemClick(View v, int type, int position) {
        // Negative positions (such as RecyclerView.NO_POSITION, -1) are ignored.
        if (position >= 0) {
            /*
             * Navigate to detail view for device
             */
            if (type == 4) {
                if (device_list.get(position) instanceof Device) {
                    Device listItem = (Device) device_list.get(position);
                    Log.d(TAG, "onItemClick " + position);
                    DeviceItemSelected("devices", listItem.getId());
                    if (null != mMode)
                        mMode.finish();
                }
            } else if (type == 5) {
                Object listItem = device_list.get(position);
                if (listItem instanceof Device) {
                    Device device_item = (Device) listItem;
                    Log.d(TAG, "onItemClick " + position);
                    updateCompareSelectionInfo(device_item.getId());
                }
            } else if (type == 32) {
                Object listItem = device_list.get(position);
                if (listItem instanceof Device) {
                    Device device_item = (Device) listItem;
                    Log.d(TAG, "onItemClick " + position);
                    // Called with the device name and flag 0, unlike the add path, which passes
                    // JSON and 1. The row is then removed from the adapter directly, without a
                    // reload.
                    if (mCompareList.contains(device_item.getId()))
                        updateCompareSelectionInfo(device_item.getId());
                    mdbHelper.CreateDeviceCompareList(device_item.getDeviceName(), device_item.getId(), 0);
                    mAdapter.removeAt(position);
                    checkAdapterIsEmpty();
                }
            }
        }
    }

    @Override
    /*
     * Hides menu items of the default action bar managed by the FragmentActivity
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem search_item = menu.findItem(R.id.action_search);
        if (null != search_item)
            search_item.setVisible(false);

        MenuItem help_item = menu.findItem(R.id.action_help);
        if (null != help_item)
            help_item.setVisible(false);

        MenuItem notification_item = menu.findItem(R.id.action_notification);
        if (null != notification_item)
            notification_item.setVisible(false);

        MenuItem share_item = menu.findItem(R.id.action_share);
        if (null != share_item)
            share_item.setVisible(false);
    }

    /*
     * Reloads the comparison list.
     */
    private void initialiseCompare() {
        new LoadCompareList(this, 8002).execute();
    }

    /*
     * Checks if fragment is active 
     */
    private boolean isFragmentActive() {
        // Async callbacks may finish after the fragment is detached or removing. getActivity() is
        // then null, so every callback checks this first.
        return (!isDetached() && !isRemoving() && null != getActivity());
    }

    /*
     * Shows the dialog used to notify the user of loading actions.
     */
    private void showProgressDialog(String title, String msg) {
        Log.d(TAG, "Show dialog : " + msg);
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();

        Log.d(TAG, "Show dialog : " + mProgDialog.toString());
    }

    /*
     * Clears the dialog from the screen.
     */
    private void clearDialog() {
        if (null != mProgDialog) {
            Log.d(TAG, "Clear Dialog: " + mProgDialog.toString());
            // Nulled after cancel so a second call, e.g. from onDestroy, does nothing.
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /*
     * FUNCTION: Triggers the DeviceDetailActivity with the device id of the selected item. PARAMETERS: category -
     * representing the category for a devices identification id - unique id of the specific device
     */
    private void DeviceItemSelected(String category, int id) {
        if (Utils.isNetworkAvailable(getActivity())) {
            Bundle bundle_data = new Bundle();
            bundle_data.putString("CATEGORY", category);
            bundle_data.putInt("ID", id);
            Intent i = new Intent(getActivity(), DeviceDetailActivity.class);
            // If DeviceDetailActivity is already in the task, the activities above it are closed
            // and it gets this intent.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(bundle_data);
            startActivity(i);
        } else {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                    getString(R.string.no_network));
        }
    }

    /*
     * FUNCTION: Triggers the DeviceCompareActivity with the devices to be compared PARAMETERS: category - representing
     * the category for a devices recommendCategory - recommendation categories category_type - type of compare
     * recommendation being performed deviceList - array of device id's for which compare will be done
     */
    private void onCompareSelected(String category, int[] deviceList, String[] recommendCategory, int category_type) {
        if (Utils.isNetworkAvailable(getActivity())) {
            Bundle bundle_data = new Bundle();
            bundle_data.putString("CATEGORY", category);
            bundle_data.putIntArray("COMPARE_LIST", deviceList);
            bundle_data.putStringArray("RECOMMENDATION_CATEGORIES", recommendCategory);
            bundle_data.putInt("RECOMMENDATION_TYPE", category_type);
            Intent i = new Intent(getActivity(), DeviceCompareActivity.class);
            i.putExtras(bundle_data);
            startActivity(i);
        } else {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                    getString(R.string.no_network));
        }
    }

    private void updateCompareSelectionInfo(int selectedDeviceId) {

        /*
         * Devices that are selected for comparison are persisted in an array; During check we test if the current id is
         * in the array
         * if so, we remove from the array and if not we add to the array
         */
        if (mCompareList.contains(selectedDeviceId)) {
            for (int i = 0; i < mCompareList.size(); i++) {
                if (mCompareList.get(i) == selectedDeviceId) {
                    mAdapter.removedFromCompare(selectedDeviceId);
                    // remove(int) removes by index, not by value, so i must stay an int here. Ids
                    // are unique in the list because they are only added when absent, so at most
                    // one entry matches.
                    mCompareList.remove(i);
                }

            }
        } else {
            /*
             * Limit - Only 3 devices can be selected for comparison and no more
             */
            if (mCompareList.size() == 3) {
                 /*
                 * Notify the user via a snackbar notification that the comparison 
                 * limit has been exceeded.
                 */
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                        getString(R.string.max_limit_comparison));
            } else {
                mCompareList.add(selectedDeviceId);
                mAdapter.addedToCompare(selectedDeviceId);
            }
        }
        /*
         * Check if a compare selection action bar is required to be toggled
         */
        if (mCompareList.size() == 0) {
            if (null != mMode)
                mMode.finish();
        } else {
            if (mMode == null) {
                mMode = mToolBar.startActionMode(mActionModeCallback);
            } else {
                mMode.invalidate();
            }
        }
    }

    private void resetCompareSelectionList() {
        /*
         * Clear all devices from the compare selection list 
         */
        Iterator<Integer> itr = mCompareList.iterator();
        while (itr.hasNext()) {
            Integer element = itr.next();
            mAdapter.removedFromCompare(element);
        }
        mCompareList.clear();
    }

    /*
     * Background thread to load list of devices in the users comparison list Hits the local database on the device
     */
    private class LoadCompareList extends AsyncTaskEx<Void, Void, List<Object>> {
        int type;
        int position;
        ComparisonFragment mContext;
        Gson json;
        List<ComparisonListItem> items;

        public LoadCompareList(ComparisonFragment context, int Type) {
            this.mContext = context;
            this.type = Type;
            this.json = new Gson();
        }

        @Override
        protected void onPreExecute() {
            if (isFragmentActive()) {
                // The local load runs whether or not the network is up. Only the progress dialog
                // is skipped when offline.
                if (!Utils.isNetworkAvailable(getActivity())) {
                     /*
                     * Notify the user via a snackbar notification that the network 
                     * is unavailable.
                     */
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.no_network));
                } else {
                    showProgressDialog(getString(R.string.dialog_title_add_compare),
                            getString(R.string.dialog_compare_list));
                }
            }
        }

        /**
         * Only type 8002 does any work. Other types return null.
         */
        @Override
        protected List<Object> doInBackground(Void... params) {
            // Stays null when the helper was closed, the query returns null or no rows, or parsing
            // fails. onPostExecute treats every one of these as an empty list.
            List<Object> resultData = null;
            // mdbHelper exists only between onStart and onStop. A load that runs after onStop
            // finds it null and yields no data.
            if (null != mdbHelper) {
                switch (type) {
                    case 8002:
                        items = mdbHelper.queryCompareList();
                        List<Object> loaded = new ArrayList<Object>();
                        if (null != items) {
                            if (items.size() != 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    ComparisonListItem rItemList = items.get(i);
                                    String raw_data = rItemList.getDevice();
                                    try {
                                        Device entry = json.fromJson(raw_data, Device.class);
                                        Log.e(TAG, String.valueOf(entry));
                                        loaded.add(entry);
                                    } catch (JsonSyntaxException jsonError) {
                                        /*
                                         * A JSON parsing error yields no list
                                         */
                                        jsonError.printStackTrace();
                                        // One unparsable row aborts the whole load with null,
                                        // discarding the rows parsed before it.
                                        return null;
                                    }
                                }
                                Log.e("Device List", String.valueOf(loaded));
                                // The result becomes device_list in onPostExecute, the same list
                                // the adapter receives. onItemClick indexes device_list with
                                // adapter positions, so the two must stay in the same order.
                                resultData = loaded;
                            }
                        }
                        break;
                }

            }
            return resultData;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            if (isFragmentActive()) {
                clearDialog();
                if (type == 8002) {
                    // Each reload drops the current compare selection ids.
                    if (null != mMode)
                        mMode.finish();
                    mCompareList.clear();
                    if (null != result) {
                        device_list = result;
                        Log.d(TAG, "Size of compare devices " + String.valueOf(result.size()));
                        // The first non-null result creates and attaches the adapter. Later
                        // reloads reuse it and only replace its data.
                        if (null == mAdapter) {
                            mAdapter = new ComparisonListAdapter(mContext.getActivity(), result);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setdata(result);
                            mAdapter.setOnItemClickListener(mContext);
                            checkAdapterIsEmpty();
                        } else {
                            Log.e(TAG, "The adapter is null");
                            mAdapter.setdata(result);
                            mAdapter.notifyDataSetChanged();
                            checkAdapterIsEmpty();
                        }
                    } else {
                        // A null result drops the adapter, so the next successful load builds a
                        // new one and attaches it again.
                        if (null != mAdapter) {
                            mRecyclerView.setAdapter(null);
                            mAdapter = null;
                            checkAdapterIsEmpty();
                        } else {
                            checkAdapterIsEmpty();
                            Log.d(TAG, "No Devices");
                        } 
                    }
                }
            }
        }
    }

    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Window.setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
            }
            int size = mCompareList.size();
            mode.setTitle(size + " device(s) selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean ret = true;
            switch (item.getItemId()) {
                case R.id.action_suggest_phone:
                    /*
                     * Checks to only to commit the compare when the limit of 2 - 3 devices is adhered to
                     * Triggers the next activity which requires an array of device id's to be compared. 
                     */
                    if (mCompareList.size() < 2) {
                        Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                                getString(R.string.min_limit_comparison));
                    } else if (mCompareList.size() > 3) {
                        Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                                getString(R.string.max_limit_comparison));
                    } else {
                        // Ints.toArray unboxes the ids in selection order, e.g. [12, 7] becomes
                        // int[]{12, 7}.
                        int[] compareList = Ints.toArray(mCompareList);
                        String[] cat_type = new String[1];
                        cat_type[0] = "popular";
                        onCompareSelected("devices", compareList, cat_type, 8);
                        // Closing the bar after launching also resets the selection for the next
                        // comparison.
                        if (null != mMode)
                            mMode.finish();
                    }
                    break;
                default:
                    // Unknown actions close the bar and report the item as not handled.
                    mode.finish();
                    ret = false;
                    break;
            }

            return ret;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores the status bar colour set in onPrepareActionMode, again only on API 21 and
            // up.
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
            }
            // Any way the bar closes (done, back, or onStop) also clears every selection mark.
            resetCompareSelectionList();
            // Reset to null so the next selection starts a fresh action mode instead of
            // invalidating a finished one.
            mMode = null;
        }
    };

    /*
     *   Background thread to add a device to the comparison list in the local database
     */
    private class AddDeviceToCompare extends AsyncTaskEx<Void, Void, Object> {
        int id;
        Context context = null;

        public AddDeviceToCompare(Context context, int device_id) {
            this.context = context;
            this.id = device_id;
        }

        @Override
        protected void onPreExecute() {
            if (isFragmentActive()) {
                // The fetch runs even when offline. Only the dialog is skipped, and a failed fetch
                // returns null.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.no_network));
                } else {
                    showProgressDialog(getString(R.string.dialog_title_add_compare),
                            getString(R.string.dialog_compare_add_device));
                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            Device entries = null;
            try {
                // The static server is set in initialiseView. Any failure is caught and returns
                // null, so the list is then not refreshed.
                Device entry = ComparisonFragment.server.getDeviceInfo(String.valueOf(id), null);
                Gson json = new Gson();
                String device_string = json.toJson(entry);
                // The device is stored as its Gson JSON with flag 1, the same form LoadCompareList
                // parses back into a Device.
                mdbHelper.CreateDeviceCompareList(device_string, id, 1);
                entries = entry;
            } catch (WSError ex) {
                ex.printStackTrace();
            } catch (Exception genError) {
                genError.printStackTrace();
            }
            return entries;
        }

        @Override
        protected void onPostExecute(Object data) {
            if (isFragmentActive()) {
                clearDialog();
                /*
                 * Refresh the compare list
                 */
                if (null != data) {
                    // The list is reloaded only after a device was fetched and stored.
                    initialiseCompare();
                }
            }
        }
    }
    
    /*
     * Handler class responsible for communicating between the Search fragment and Search module 
     */
    public class AddToCompare extends BroadcastReceiver {

        public AddToCompare() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                // -1 is the default when the intent carries no DEVICE_ID extra, and is treated as
                // no selection.
                device_id = intent.getIntExtra("DEVICE_ID", -1);
                  /*
                   * If no device id was specified notify user that they must select a device
                   */
                if (device_id == -1) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.error_adding));
                } else {
                    // The search view collapses before the fetch starts, so the result shows in
                    // the list.
                    searchView.onActionViewCollapsed();
                    new AddDeviceToCompare(context, device_id).execute();
                }
            }
        }
    }

    private SearchView.SearchAutoComplete autoCompleteTextView;

    /**
     * The empty view shows when there is no adapter or it holds zero items.
     */
    private void checkAdapterIsEmpty() {
        if (null != mAdapter) {
            if (mAdapter.getItemCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

}
