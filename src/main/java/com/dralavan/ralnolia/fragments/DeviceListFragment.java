/*
 * Shows a list of devices fetched from the server in a RecyclerView, with sorting, favourites,
 * sharing and multi-select comparison. The RECOMMENDATION_TYPE value in the fragment's arguments
 * picks the fetch mode. loadDeviceList normalises the category arguments and starts
 * LoadDeviceList, whose result becomes iconifiedEntries and, wrapped one-to-one, the adapter data,
 * so adapter positions index straight into iconifiedEntries. Choosing a sort order in the toolbar
 * spinner reorders iconifiedEntries in place while keeping the user's own device first. Clicks are
 * routed by an integer code to the host activity through OnResultsListener, and type 8 waits to
 * load until updateDeviceInfo supplies a device and the fragment becomes visible.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceFeedbackActivity;
import com.dralavan.ralnolia.activities.DeviceListActivity;
import com.dralavan.ralnolia.activities.InfoDialogActivity;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.models.NewDeviceListAdapter;
import com.dralavan.ralnolia.models.NewDeviceListItem;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Share;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Receives both row clicks and row button clicks from NewDeviceListAdapter; initialiseView
 * registers this fragment for both.
 */
public class DeviceListFragment extends Fragment implements RecyclerUtils.ItemClikListener,
        RecyclerUtils.ImageButtonClickListener {

    /**
     * Host activity, set in onAttach; every navigation and comparison request goes through it.
     */
    OnResultsListener mListener;
    List<Device> myDataset;
    /**
     * Devices from the last load, kept as Object for the comparator and adapter; an index here
     * equals the adapter position because setAdapterData wraps the entries one-to-one in the same
     * order.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();

    private final static String SCREEN_LABEL = "DeviceListFragment";
    private static String TAG = SCREEN_LABEL;
    /**
     * Null until the first sort. After that it is only ever assigned an mSortArray entry, which
     * lets RelevancyComparator match it by reference.
     */
    private String mSortOrder = null;
    private static final String NEWEST = "Newest";
    private final static String SCORE = "Smartly.Me Score";
    private static final String POPULARITY = "Popularity";
    private static final String VALUE_FOR_MONEY = "Value for Money";
    private static final String PRICE_LOW_TO_HIGH = "Price - Low to High";
    private final static String PRICE_HIGH_TO_LOW="Price - High to Low";

    private Toolbar mToolBar = null;
    /**
     * Contextual bar for the comparison selection; null whenever no such mode is showing, and
     * reset in onDestroyActionMode.
     */
    private ActionMode mMode = null;
    private ProgressDialog mProgDialog = null;
    /**
     * Device ids picked for comparison, at most three in list mode; in type 8 it briefly holds the
     * current device and the tapped one.
     */
    private ArrayList<Integer> mCompareList = new ArrayList<>();
    private Bundle mListBundle = null;
    /**
     * RECOMMENDATION_TYPE read in onCreate; the value 8 turns off the options menu and the load in
     * onCreateView.
     */
    private int mType = -1;
    /**
     * Set by updateDeviceInfo so that setUserVisibleHint runs loadDeviceList once, the next time
     * the fragment becomes visible.
     */
    private boolean bUpdatePending = false;

    private DataStack mDataStack = DataStack.getInstance();
    private DeviceFavouritesDatabaseHelper mdbHelper;

    /**
     * Static, so every instance shares it, and each loadDeviceList call replaces it.
     */
    private static RalnoliaServer server = null;
    /**
     * Spinner choices in display order; index 0 is the order applied after every load.
     */
    private static String[] mSortArray = {SCORE, VALUE_FOR_MONEY, POPULARITY, NEWEST,
                                PRICE_LOW_TO_HIGH,PRICE_HIGH_TO_LOW
                                };
    /**
     * True from menu creation until the first spinner callback, which it suppresses.
     */
    private boolean created;
    private NewDeviceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Device passed to updateDeviceInfo; its id is the first member of each type 8 comparison
     * pair.
     */
    private Device device;

    /**
     * The bundle is attached only when it is non-null. onCreate reads RECOMMENDATION_TYPE from the
     * arguments, so callers need to pass a bundle.
     */
    public static DeviceListFragment newInstance(Bundle bundle) {

        DeviceListFragment fragment = new DeviceListFragment();
        Log.d(TAG, "fragment " + fragment);
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Builds a fragment in type 8 mode with an otherwise empty bundle; it loads nothing until
     * updateDeviceInfo stores a DEVICE_ID.
     */
    public static DeviceListFragment newInstance(int index) {

        DeviceListFragment fragment = new DeviceListFragment();
        Log.d(TAG, "fragment " + fragment);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        bundle.putInt("RECOMMENDATION_TYPE", 8);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Favourites helper used to flag each loaded device and to store the toggles made in
        // onbuttonClicked.
        mdbHelper=new DeviceFavouritesDatabaseHelper(getActivity().
                                getApplicationContext());
        // getInt yields 0 when the key is absent; any value other than 8 turns on the sort menu.
        mType = getArguments().getInt("RECOMMENDATION_TYPE");
        if (mType != 8) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_fragment, container, false);
        // The toolbar belongs to the host activity; updateCompareSelectionInfo starts the
        // comparison action mode on it.
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.device_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Type 8 gets its adapter and its load later, from updateDeviceInfo and
        // setUserVisibleHint.
        if (mType != 8) {
            initialiseView(view);
            loadDeviceList();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set here and cleared by the first onItemSelected call, so only selections made after
        // that re-sort the list.
        created = true;
        // Clearing first stops the sort item from being added again each time the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.recommendation_sort_action, menu);
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));
        spinner.setBackground(null);
        ArrayAdapter mSpinnerAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout
                .spinner_text_view, mSortArray);
        spinner.setGravity(Gravity.RIGHT);
        mSpinnerAdapter.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
        spinner.setAdapter(mSpinnerAdapter);

        // Restores the current order when the menu is rebuilt; with no order yet, the spinner
        // shows its first entry.
        if (getSortOrder() != null) {
            spinner.setSelection(mSpinnerAdapter.getPosition(getSortOrder()));
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                                        int position, long id) {

                // Skip the selection callback fired while the menu is being created
                if (!created) {
                    setSortOrder(mSortArray[position]);
                    // Jumps back to the top so the first item of the new order is visible.
                    mRecyclerView.scrollToPosition(0);
                }
                created = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing!
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Closes any load dialog still open before the fragment goes away.
        clearDialog();
        super.onDestroy();
    }

    /**
     * The adapter starts with null categories and reports both row clicks and button clicks to
     * this fragment. updateDeviceInfo calls this again, replacing the adapter.
     */
    private void initialiseView(View view) {

        mAdapter = new NewDeviceListAdapter(getActivity().getApplicationContext(), null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setonButtonClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Hands this fragment to the host once its view exists; mListener is set as soon as
        // onAttach has run.
        if (mListener != null) {
            mListener.onUpdateDeviceInfo(this);
        }

    }
    public void loadDeviceList() {

        // Rebuilds the shared server client with the current user token on every load.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken
                (getActivity()), null);
        Bundle bundle = getArguments();
        Log.d(TAG, "Bundle " + bundle);

        if (bundle != null) {
            // Categories may arrive under either of two keys. Whichever is found is copied to
            // RECOMMENDATION_CATEGORIES, the key read by the adapter, by the comparison request
            // and by the type 3 fetch.
            String[]categories = bundle.getStringArray("com.dralavan.ralnolia.device_list.data.category");
            //A check for different cases where categories is put in the bundle
            if(categories!=null) {
                bundle.putStringArray("RECOMMENDATION_CATEGORIES", categories);
            }
            if (categories == null) {
                categories = bundle.getStringArray("rec_device_list");
                if(categories!=null) {
                    bundle.putStringArray("RECOMMENDATION_CATEGORIES", categories);
                }
            }

            String[] category_set = bundle.getStringArray("RECOMMENDATION_CATEGORIES");

            // Collapses persona categories. Each entry containing "performance" or "videos" is
            // renamed to that word, and at the second match of either kind that entry is dropped
            // and the loop stops. For example, ["performance_a", "videos_b", "performance_c",
            // "videos_d"] becomes ["performance", "videos", "videos_d"].
            int performance_persona_count=0; //To avoid similar categories
            int videos_persona_count=0;
            // A missing array becomes an empty list, so the loop does nothing.
            List<String> stringList = new ArrayList<>(category_set != null
                    ? Arrays.asList(category_set) : Collections.<String>emptyList());
            for(int i=0;i<stringList.size();i++) {
                if (stringList.get(i).contains("performance")) {
                    stringList.set(i,"performance");
                    performance_persona_count++;
                    if(performance_persona_count>1){
                        stringList.remove(i);
                        break;
                    }

                } else if (stringList.get(i).contains("videos")) {
                    stringList.set(i, "videos");
                    videos_persona_count++;
                    if (videos_persona_count > 1) {
                        stringList.remove(i);
                        break;
                    }
                }
            }
            // Writes back only when categories were present; otherwise the key stays absent.
            if(category_set!=null){
                category_set=new String[stringList.size()];
                stringList.toArray(category_set);
                bundle.putStringArray("RECOMMENDATION_CATEGORIES", category_set);
            }

            // The adapter receives the final categories and the type; mAdapter must already exist
            // from initialiseView.
            mAdapter.setCategories(bundle.getStringArray("RECOMMENDATION_CATEGORIES"));
            mAdapter.setType(mType);
        }
        // The task gets this same Bundle with the rewrites above. If the bundle is null,
        // doInBackground fetches the unfiltered list.
        LoadDeviceList deviceTask = new LoadDeviceList(this, bundle);
        deviceTask.execute();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads once per pending update, and only when the fragment is shown to the user.
        if(bUpdatePending && isVisibleToUser) {
            bUpdatePending = false;
            loadDeviceList();
        }
    }

    public void updateDeviceInfo(Device data) {

        device = data;
        if (device != null) {
            // Rewrites the arguments into a type 8 request for this device with the single
            // category "popular", then rebuilds the adapter. onCreateView must have run, because
            // initialiseView sets the adapter on mRecyclerView.
            getArguments().putInt("DEVICE_ID", device.getId());
            getArguments().putInt("RECOMMENDATION_TYPE", 8);
            getArguments().putStringArray("RECOMMENDATION_CATEGORIES", new String[]{"popular"});
            initialiseView(getView());
            bUpdatePending = true;
        }
    }

    private void getComparisonInfo() {

        // Guava's Ints.toArray turns the Integer list into the int[] the listener takes.
        int[] device_comparison_list = Ints.toArray(mCompareList);
        String[] categories = null;
        Bundle bundle = getArguments();
        if(bundle!=null) {
            categories = bundle.getStringArray("RECOMMENDATION_CATEGORIES");
        }
        Log.d(TAG, "categories " + categories);
        // Categories is null when the arguments or the key are missing. The selection is cleared
        // right after it is handed off, which also unmarks each id in the adapter.
        mListener.onCompareSelected("devices", device_comparison_list,
                    categories, mType);
        resetCompareSelectionList();
    }

    private int getCompareSelectionList() {

        return mCompareList.size();
    }

    private void resetCompareSelectionList() {

        // Each id is unmarked in the adapter before the list is emptied, so the rows' compare
        // state matches the empty list.
        for (Iterator<Integer> itr = mCompareList.iterator(); itr.hasNext(); ) {

            mAdapter.removedFromCompare(itr.next().intValue());
        }
        mCompareList.clear();
    }

    private void updateCompareSelectionInfo(int selectionId) {

        // Type 8 has no multi-select. The shown device and the tapped one form a pair that is sent
        // at once, and getComparisonInfo empties the list again.
        if (mType == 8) {
            mCompareList.add(Integer.valueOf(device.getId()));
            mCompareList.add(Integer.valueOf(selectionId));
            getComparisonInfo();
        } else {
            // Tapping a device already chosen removes it. Ids are added only when absent, so at
            // most one index matches.
            if (mCompareList.contains(selectionId)) {
                for (int i = 0; i < mCompareList.size(); i++) {
                    if (mCompareList.get(i).intValue() == selectionId) {
                        mCompareList.remove(i);
                        mAdapter.removedFromCompare(selectionId);
                    }
                }
            } else {
                // A fourth pick is refused with a message, keeping the list at three at most.
                if (mCompareList.size() == 3) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.max_limit_comparison));
                } else {
                    mCompareList.add(Integer.valueOf(selectionId));
                    mAdapter.addedToCompare(selectionId);
                }
            }

            // An empty selection closes the action mode. Otherwise the mode is started, or
            // invalidated so that onPrepareActionMode refreshes the count in its title.
            if (mCompareList.size() == 0) {
                if (mMode != null) {
                    mMode.finish();
                }
            } else {
                if (mMode == null) {
                    mMode = mToolBar.startActionMode(mActionModeCallback);
                } else {
                    mMode.invalidate();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnResultsListener; a failed cast is rethrown as
        // ClassCastException naming the activity.
        try {
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResultsListener");
        }
    }

    /**
     * Drives the contextual bar shown while devices are chosen for comparison. However the mode
     * ends, onDestroyActionMode clears the selection and resets mMode.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode,
        // but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // On Lollipop and later the status bar takes the accent colour while the mode is
            // shown; onDestroyActionMode restores primaryDark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(
                        getResources().getColor(R.color.accent));
            }
            // The title tracks the selection size; two picks show "2 device(s) selected".
            int count = getCompareSelectionList();
            mode.setTitle(count + " device(s) selected");
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean ret = true;
            switch (item.getItemId()) {

                case R.id.action_suggest_phone:
                    // Comparison needs at least two devices; with fewer, a message is shown and
                    // the mode stays open.
                    if (mCompareList.size() < 2) {
                        Utils.showSnackMsg(getActivity(), getActivity()
                                .findViewById(R.id.main_content), getString(R.string
                                .min_limit_comparison));
                    } else{
                        // The ids are sent before finish, because finishing the mode empties the
                        // selection list.
                        getComparisonInfo();
                        mode.finish();
                    }
                    break;

                default:
                    // Any other item closes the mode and reports the click as unhandled.
                    mode.finish();
                    ret = false;
            }
            return ret;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(
                        getResources().getColor(R.color.primaryDark));
            }
            resetCompareSelectionList();
            // Null lets updateCompareSelectionInfo start a fresh mode on the next pick.
            mMode = null;
        }
    };

    /**
     * type is a click code from the adapter and position indexes iconifiedEntries: 4 opens
     * details, 23 the spec view, 5 toggles comparison, 6 buying, 7 acts on the row in the adapter,
     * 9 and 18 share the card, 12 shows category info and 17 opens feedback.
     */
    @Override
    public void onItemClick(View view, int type, int position) {
        if (type == 4) {
            if (iconifiedEntries.get(position) instanceof Device) {
                Device listItem = (Device) iconifiedEntries.get(position);
                // Records the choice in the shared DataStack before navigating, then closes any
                // open comparison mode, which drops its selection.
                mDataStack.push(getString(R.string.detail_selected) + listItem.getDeviceName());

                Log.d(TAG, "onItemClick " + listItem.getId());
                mListener.onDeviceItemSelected("devices", listItem.getId());
                if (mMode != null) {
                    mMode.finish();
                }
            }
        } else {
            if (type == 23) {
               if (iconifiedEntries.get(position) instanceof Device) {
                    Device listItem = (Device) iconifiedEntries.get(position);
                    mDataStack.push(getString(R.string.detail_selected) + listItem.getDeviceName());

                    Log.d(TAG, "onItemClick " + listItem.getId());
                    mListener.onDeviceItemSpecSelected("devices", listItem.getId());
                    if (mMode != null) {
                        mMode.finish();
                    }
                }
            } else if (type == 5) {
                // A compare tap toggles this id in the selection through
                // updateCompareSelectionInfo.
                Device item = (Device) iconifiedEntries.get(position);
                if (item instanceof Device) {
                    Device compareItem = (Device) iconifiedEntries.get(position);
                    mDataStack.push(getString(R.string.compare_selected) + compareItem
                            .getDeviceName());
                    Log.d(TAG, "onItemClick " + compareItem.getId());

                    updateCompareSelectionInfo(compareItem.getId());
                }

            } else if (type == 6) {

                Device listItem = (Device) iconifiedEntries.get(position);

                Log.d(TAG, "onItemClick " + listItem.getId());
                mListener.onDeviceBuySelected("devices",
                        listItem.getId());
                if (mMode != null) {
                    mMode.finish();
                }
            }  else if(type == 7){
                    mAdapter.isUniqueViewExpanded(position);
                    mAdapter.uniqueListToggle(position);
            }else if(type==9 || type==18){
                // Share the device card as an image
                View rowView = mLayoutManager.findViewByPosition(position);
                Device listItem = (Device) iconifiedEntries.get(position);
                if (rowView != null && isExternalStorageWritable()) {
                    View cardView = rowView.findViewById(R.id.card_view);
                    // The click code is passed on, so Share receives which of the two share codes
                    // was used; the title combines brand and device name.
                    Share share = new Share(getActivity(), type,
                            getString(R.string.device_content_title,
                                    listItem.getGeneral().getBrandName(), listItem.getDeviceName()));
                    share.shareDetails(cardView, getActivity().getString(R.string.question_1));
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Cannot write to SD Card",
                            Snackbar.LENGTH_SHORT);
                    TextView snackText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    snackText.setTextColor(getResources().getColor(R.color.snackbar_white));
                    snackbar.show();
                }
            }else if(type==12){
                    Intent details=new Intent(getActivity(),
                            InfoDialogActivity.class);
                    // The adapter resolves the category for this row, and the info screen receives
                    // it in the CATEGORY extra.
                    details.putExtra("CATEGORY",
                            mAdapter.getCategoryDetails(position));
                    startActivity(details);
            }else if(type==17){
                Intent details=new Intent(getActivity(),
                        DeviceFeedbackActivity.class);
                startActivity(details);
            }else {
                // Reached for any click code not handled above.
                Log.e(TAG,"View at "+position+" is null");
            }
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    @Override
    public void onbuttonClicked(View view,int position,int itemType,boolean state) {
        // 8000 is the favourite toggle and state is the new value. The device is stored as Gson
        // JSON with flag 1 or 0, and a serialization failure abandons the toggle without touching
        // the model.
        if(itemType==8000){
            String fav_device;Gson gson=new Gson();Device listItem;
            listItem=(Device) iconifiedEntries.get(position);
            //Favourites DB modify it here
            try{
                fav_device=gson.toJson(listItem);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            if(state){
                mdbHelper.CreateDeviceFavourite(fav_device,listItem.getId(),1);
                mDataStack.push(getString(R.string.favourited) + ((Device) iconifiedEntries.get
                        (position)).getDeviceName());
            }else{
                mdbHelper.CreateDeviceFavourite(fav_device,listItem.getId(),0);
                mDataStack.push(getString(R.string.unfavourited) + ((Device) iconifiedEntries.get
                        (position)).getDeviceName());
            }

            ((Device) iconifiedEntries.get(position)).setIsFavourite(state);
            // Only this row is redrawn, after its in-memory device has been given the new
            // favourite flag.
            mAdapter.notifyItemChanged(position);
        }

    }

    ////////////////////////////////////////////////////
    //Private functions
    ////////////////////////////////////////////////////

    private void setSortOrder(String order) {

        // Records the new order in analytics before re-sorting.
        mSortOrder = order;
        AnalyticsController.sendEvent(SCREEN_LABEL, "order", mSortOrder);

        // Nothing is sorted before the first load.
        if (iconifiedEntries.size() > 0) {
            List<Object> temp;
            // Keep the user's own device pinned at the top
            if(((Device)iconifiedEntries.get(0)).getMyDeviceStatus()){
                temp = iconifiedEntries.subList(1, iconifiedEntries.size());
            } else {
                temp = iconifiedEntries;
            }
            Collections.sort(temp, new RelevancyComparator());
            // The adapter list is rebuilt from the reordered entries, so positions still match
            // iconifiedEntries.
            setAdapterData(iconifiedEntries);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private String getSortOrder() {

        return mSortOrder;
    }

    private void setAdapterData(List<Object> data) {

        // Wraps each entry in a NewDeviceListItem in the same order. Only the first item can get
        // the true flag, and only when it is the user's device.
        List<NewDeviceListItem> adapterData = new ArrayList<NewDeviceListItem>();
        boolean firstItem = true;
        for (Iterator<Object> itr = data.iterator(); itr.hasNext(); ) {
            NewDeviceListItem item ;
            Object obj = itr.next();
            if(firstItem && ((Device)obj).getMyDeviceStatus()) {
                item = new NewDeviceListItem(obj, true);
                firstItem = false;
            } else {
                item = new NewDeviceListItem(obj, false);
                firstItem = false;
            }

            adapterData.add(item);
        }

        mAdapter.setdata(adapterData);
    }

    /**
     * Runs one load in three steps. onPreExecute shows progress and sets the title, doInBackground
     * picks the server call from RECOMMENDATION_TYPE in filter and builds the entries, and
     * onPostExecute installs them, sorts by score and numbers their ranks.
     */
    private class LoadDeviceList extends AsyncTaskEx<Void, Void, List<Object>> {

        DeviceListFragment mContext = null;
        Bundle filter = null;

        public LoadDeviceList(DeviceListFragment mcontext, Bundle bundle) {

            mContext = mcontext;
            filter = bundle;
        }

        @Override
        protected void onPreExecute() {

            // Without a network only a message is shown; the dialog and the title are skipped.
            if (!Utils.isNetworkAvailable(getActivity())) {

                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                        getString(R.string.no_network));

            } else {

                showProgressDialog(getString(R.string.dialog_title_device), getString(R.string
                        .dialog_recommendation_list));
                ActionBar actionBar = null;
                // Titles are set only when the host is DeviceListActivity; types without a branch
                // keep the current title.
                if (getActivity() instanceof DeviceListActivity) {
                    actionBar = ((DeviceListActivity) getActivity())
                            .getSupportActionBar();
                }
                if (actionBar != null) {
                    int type = filter.getInt("RECOMMENDATION_TYPE", -1);
                    if (type == 3) {
                        actionBar.setTitle(getString(R.string.toolbar_title_byod));
                    } else if (type == 16){
                        actionBar.setTitle(getString(R.string.toolbar_title_byod));
                    } else if(type==21){
                        actionBar.setTitle(getString(R.string.recommended_devices));
                    } else if(type==25 || type==30){
                        actionBar.setTitle(getString(R.string.curated_devices));
                    }
                    else if(type==19){
                        actionBar.setTitle(getString(R.string.lauching_soon));
                    }
                    else if(type==20){
                        actionBar.setTitle(getString(R.string.recent_popular));
                    }
                }
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {

            try {
                Device[] devices = null;

                if (filter != null) {
                    // The type selects the endpoint, and each branch reads its own argument keys.
                    // A type with no branch leaves devices null, which ends as the empty-list
                    // message.
                    int type = filter.getInt("RECOMMENDATION_TYPE", -1);
                    Log.d(TAG, " type " + type);

                    // Type 3 is a category search with an optional price range and the stored
                    // device id; an empty category array is sent as null.
                    if (type == 3) {
                        String max_price = filter.getString("MAX_PRICE", null);
                        String min_price = filter.getString("MIN_PRICE", null);
                        String[] categories = filter.getStringArray("RECOMMENDATION_CATEGORIES");
                        Log.d(TAG, "categories " + categories);
                        devices = server.getDevicesRecommendationCategories(null, categories.length >
                                0 ? categories : null, max_price, min_price,
                                Prefs.getDeviceId(mContext.getActivity()), null, null,
                                getSortOrder(),"True");

                    } else if (type == 8) {
                        // Type 8 asks for devices related to DEVICE_ID, passing the literal 5 as a
                        // string.
                        int device_id = filter.getInt("DEVICE_ID", 0);
                        devices = server.getDevicesRecommendationSimilar(device_id,
                                String.valueOf(5), getSortOrder(),"True");
                    } else if (type == 16) {
                        // Type 16 is a filter search by price range, brand names and query text.
                        String max_price = filter.getString("MAX_PRICE", null);
                        String min_price = filter.getString("MIN_PRICE", null);
                        String query = filter.getString("SEARCHQUERY");
                        String[] brands = filter.getStringArray("BRANDNAME");

                        devices = server.getDevicesRecommendationFilters(max_price,min_price,brands,query,null,
                                null, "True");

                    }else if(type==19){
                        devices = server.getUpcomingDevices
                                (null,null,
                                getSortOrder(),"True");
                    }else if(type==20){
                        devices = server.getRecentPopularDevices
                                (null,null,
                                getSortOrder(),"True");
                    }else if(type==21){
                        // Type 21 is personal recommendations; the Facebook id is sent only for
                        // users who signed up that way.
                        String persona_id=null;
                        if(Prefs.hasFacebookSignedup(getActivity().getApplicationContext())){
                            persona_id=  Prefs.getFacebookId(getActivity()
                                    .getApplicationContext());
                        }
                        devices = server.getDeviceRecommendationsMe
                                (null,null,Prefs.getDeviceId(getActivity()
                                        .getApplicationContext()),
                                        persona_id,null,null,"True",null);
                    } else if(type==25){
                        // Type 25 fetches announcement devices from a stored link and category
                        // array.
                        final String ARG_DEVICE_DATA="device_list";
                        final String ARG_DEVICE_CATEGORY="com.dralavan.ralnolia.device_list.data.category";
                        String weblink=filter.getString(ARG_DEVICE_DATA,null);
                        String[] deviceCatogories = filter.getStringArray (ARG_DEVICE_CATEGORY);
                        devices=server.getAnnouncementDevices(weblink, deviceCatogories, null,"True");
                    }else if(type==30){
                        // Type 30 uses the same call as type 3, with its own price keys, no Prefs
                        // device id, and a device id taken from the arguments in a later
                        // parameter.
                        String[]rec_list=filter.getStringArray("rec_device_list");
                        String maxprice = filter.getString(
                                "com.dralavan.ralnolia.pers_device_list.data.maxprice", null);
                        String minprice = filter.getString(
                                "com.dralavan.ralnolia.pers_device_list.data.minprice", null);
                        String mydevice_id=filter.getString("com.dralavan.ralnolia.pers_my_device_id",
                                null);

                        devices=server.getDevicesRecommendationCategories(null,rec_list.length > 0 ?
                                rec_list :
                                        null, maxprice,
                                minprice, null,
                                null, mydevice_id, getSortOrder(),"True");

                    }
                } else {

                    // With no arguments, the unfiltered device list is fetched.
                    devices = server.getDevices(null, null, null, "True", null);

                }

                if (devices != null && devices.length != 0) {
                    List<Object> entries = new ArrayList<Object>();
                    // Each device's favourite flag is set from the local database before it is
                    // listed.
                    for (int i = 0; i < devices.length; i++) {
                            devices[i].setIsFavourite(mdbHelper.isDeviceFavourite(devices[i].getId()));
                            entries.add(devices[i]);
                    }

                    String message;
                    // The message counts devices without the user's device when it comes first.
                    // For example, 20 returned with the user's device first out of 120 in total
                    // gives 19 of 120; if all 120 came back, the shorter form reports 119.
                    if (entries.size() == devices[0].getTotalDevicesCount()){
                        int filtered_devices = entries.size();
                        if(devices[0].getMyDeviceStatus()) {
                            filtered_devices -= 1;
                        }
                        message = getString(R.string
                                .device_list_prepared_alt, filtered_devices);
                    } else {
                        int filtered_devices = entries.size();
                        if(devices[0].getMyDeviceStatus()) {
                            filtered_devices -= 1;
                        }
                        message = getString(R.string
                                .device_list_prepared, filtered_devices,
                                devices[0].getTotalDevicesCount());

                    }
                    // Curated types, decided by mType from onCreate, replace this with the plain
                    // entry count, the user's device included.
                    if(mType==25 || mType==30){
                        message=getString(R.string.device_list_curated,entries.size());
                    }

                    Utils.showSnackMsg(getActivity(),
                            getActivity().findViewById(R.id.main_content), message, true
                    );

                    return entries;
                } else {

                    // An empty or null response returns null, which onPostExecute reports as an
                    // empty list.
                    return null;
                }

            } catch (Exception e) {

                // After a reported Exception, or a logged WSError, control falls through to return
                // the previous iconifiedEntries, which onPostExecute installs again.
                e.printStackTrace();
                if (getActivity() != null) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.device_list_error));
                }

            } catch (WSError e) {

                e.printStackTrace();
            }

            return iconifiedEntries;
        }

        @Override
        protected void onPostExecute(List<Object> data) {

            // Skips UI work when, by the time the load ends, the fragment is detached, being
            // removed or has no activity.
            if (!isFragmentActive()) {
                return;
            }
            clearDialog();
            if (data != null && data.size() > 0) {
                iconifiedEntries = data;

                // A user's device that is not an exact match is dropped; an exact match stays
                // first.
                if(((Device)data.get(0)).getMyDeviceStatus() && !((Device)data.get(0)).getMyDeviceExactMatch()) {
                    Log.d(TAG, "Removing object ");
                    data.remove(0);
                }

                setAdapterData(data);
                // Every load resets the order to the first spinner choice, the score, and logs the
                // order event again.
                setSortOrder(mSortArray[0]);
                // Ranks run 1, 2, 3 in the sorted order; a user's device kept first takes 0, so
                // the others still start at 1.
                int rank = 1;
                if(((Device)data.get(0)).getMyDeviceStatus()) {
                    rank = 0;
                }

                for (Iterator<Object> itr = data.iterator(); itr.hasNext(); rank++) {

                    Device device = (Device) itr.next();
                    device.setRank(rank);
                }
                mAdapter.notifyDataSetChanged();


            } else {
                if (getActivity() != null) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                            getString(R.string.device_list_empty));
                }

            }
        }

    }

    private class UpdateFavouritesDb implements Runnable{

        @Override
        public void run(){
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        }
    }

    /**
     * Compares two Device entries under the current sort order. The order is matched by reference,
     * which works because mSortOrder is only set from mSortArray, whose entries are these
     * constants. Any pair that cannot be compared, such as one with a missing price, returns 0 and
     * counts as equal.
     */
    private class RelevancyComparator implements Comparator<Object> {

        @Override
        public int compare(Object d1, Object d2) {

            if (getSortOrder() == PRICE_LOW_TO_HIGH) {

                // The price comes from the best-seller offer when it exists, otherwise from the
                // expected price; both strings are parsed as floats and compared lowest first.
                String s1 = null;
                String s2 = null;

                if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral()
                        .getBestSeller() != null && ((Device) d1).getGeneral().getBestSeller()
                        .getPrice() != null) {
                    s1 = ((Device) d1).getGeneral().getBestSeller().getPrice();
                } else if(((Device) d1).getGeneral() != null && ((Device) d1).getGeneral()
                        .getExpectedPrice() != null) {
                    s1 = ((Device) d1).getGeneral()
                            .getExpectedPrice();
                }

                if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral()
                        .getBestSeller() != null && ((Device) d2).getGeneral().getBestSeller()
                        .getPrice() != null) {
                    s2 = ((Device) d2).getGeneral().getBestSeller().getPrice();
                } else if(((Device) d2).getGeneral() != null && ((Device) d2).getGeneral()
                        .getExpectedPrice() != null) {
                    s2 = ((Device) d2).getGeneral()
                            .getExpectedPrice();
                }

                if (s1 != null && s2 != null) {

                    Float f1 = Float.parseFloat(s1);
                    Float f2 = Float.parseFloat(s2);
                    return Float.compare(f1, f2);
                }
            } else {
                // Same price lookup, with the arguments swapped in Float.compare so the highest
                // price comes first.
                if (getSortOrder() == PRICE_HIGH_TO_LOW) {

                    String s1 = null;
                    String s2 = null;

                    if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral()
                            .getBestSeller() != null && ((Device) d1).getGeneral().getBestSeller()
                            .getPrice() != null) {
                        s1 = ((Device) d1).getGeneral().getBestSeller().getPrice();
                    } else if(((Device) d1).getGeneral() != null && ((Device) d1).getGeneral()
                            .getExpectedPrice() != null) {
                        s1 = ((Device) d1).getGeneral()
                                .getExpectedPrice();
                    }

                    if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral()
                            .getBestSeller() != null && ((Device) d2).getGeneral().getBestSeller()
                            .getPrice() != null) {
                        s2 = ((Device) d2).getGeneral().getBestSeller().getPrice();
                    } else if(((Device) d2).getGeneral() != null && ((Device) d2).getGeneral()
                            .getExpectedPrice() != null) {
                        s2 = ((Device) d2).getGeneral()
                                .getExpectedPrice();
                    }

                    if (s1 != null && s2 != null) {

                        Float f1 = Float.parseFloat(s1);
                        Float f2 = Float.parseFloat(s2);
                        return Float.compare(f2, f1);
                    }

                } else {
                    // Higher overall score first: Double.compare(f2, f1) is negative when d1
                    // scores more.
                    if (getSortOrder() == SCORE) {

                        double f1 = ((Device) d1).getScore();
                        double f2 = ((Device) d2).getScore();
                        return Double.compare(f2, f1);
                    } else {

                        if (getSortOrder() == POPULARITY) {

                        // Higher popular score first.
                        double f1 = ((Device) d1).getScore("popular");
                        double f2 = ((Device) d2).getScore("popular");
                        return Double.compare(f2, f1);
                        } else {

                        if (getSortOrder() == NEWEST) {

                            try {
                                Date date1 = null;
                                Date date2 = null;

                                // The launch month is used before the upcoming month; both are
                                // read as yyyy-MM-dd and newer dates sort first. A missing date or
                                // a parse failure lands in the catch, and the pair counts as
                                // equal.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                                if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral().getLaunchMonth() != null) {

                                    date1 = format.parse(((Device) d1).getGeneral().getLaunchMonth());
                                } else if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral().getUpcomingMonth() != null) {
                                    date1 = format.parse(((Device) d1).getGeneral().getUpcomingMonth());
                                }

                                if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral().getLaunchMonth() != null) {
                                    date2 = format.parse(((Device) d2).getGeneral().getLaunchMonth());
                                } else if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral().getUpcomingMonth() != null) {
                                    date2 = format.parse(((Device) d2).getGeneral().getUpcomingMonth());
                                }
                                return date2.compareTo(date1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (getSortOrder() == VALUE_FOR_MONEY) {
                            Log.d(TAG, "Vfm sort order");
                            String s1 = null;
                            String s2 = null;

                            Double f1 = 0.0;
                            Double f2 = 0.0;


                            try {

                                // When both vfm scores are non-zero, the higher one comes first.
                                f1 = ((Device) d1).getScore("vfm");
                                f2 = ((Device) d2).getScore("vfm");

                                if (f1 != 0.0 && f2 != 0.0) {
                                    Log.d(TAG, "Vfm score 1" + f1 + " " + f2);
                                    return Double.compare(f2, f1);
                                } else {
                                    // Fall back to price per score when a vfm score is missing
                                    if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral().getBestSeller() != null && ((Device) d1).getGeneral().getBestSeller().getPrice() != null) {
                                        s1 = ((Device) d1).getGeneral().getBestSeller().getPrice();
                                    } else if (((Device) d1).getGeneral() != null && ((Device) d1).getGeneral()
                                            .getExpectedPrice() != null) {
                                        s1 = ((Device) d1).getGeneral()
                                                .getExpectedPrice();
                                    }
                                    if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral().getBestSeller() != null && ((Device) d2).getGeneral().getBestSeller().getPrice() != null) {
                                        s2 = ((Device) d2).getGeneral().getBestSeller().getPrice();
                                    } else if (((Device) d2).getGeneral() != null && ((Device) d2).getGeneral()
                                            .getExpectedPrice() != null) {
                                        s2 = ((Device) d2).getGeneral()
                                                .getExpectedPrice();
                                    }
                                    // Price divided by overall score, lowest first: 15000 at score
                                    // 7.5 gives 2000 and 12000 at score 8 gives 1500, so the
                                    // second device leads. Missing prices and parse errors are
                                    // swallowed, and the pair counts as equal.
                                    f1 = Double.parseDouble(s1) / ((Device) d1).getScore();
                                    f2 = Double.parseDouble(s2) / ((Device) d2).getScore();
                                    Log.d(TAG, "Vfm score 2" + f1 + " " + f2);
                                    return Double.compare(f1, f2);

                                }
                            } catch (Exception e) {
                            }
                        }
                        }
                    }
                }
            }
            // Reached for a null or unmatched order and for every comparison above that could not
            // decide.
            return 0;
        }
    }

    private void showProgressDialog(String title, String msg) {

        // Each call creates a new dialog and keeps only this reference; clearDialog cancels the
        // current one.
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        // The user can dismiss the dialog by cancelling it.
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    private void clearDialog() {

        // Cancels the dialog once and nulls the field, so later calls do nothing.
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    private boolean isFragmentActive() {

        return ((!isDetached() && !isRemoving() && getActivity() != null));
    }

    /**
     * Callbacks the host activity must implement. Every section argument this fragment passes is
     * "devices", and device ids are the ids of the clicked Device entries.
     */
    public interface OnResultsListener {

        void onUpdateDeviceInfo(Fragment fragment);
        /**
         * deviceIds holds two or three ids in list mode and exactly two in type 8; mType is the
         * fragment's recommendation type.
         */
        void onCompareSelected(String section, int[] deviceIds, String[] categories, int mType);
        void onDeviceItemSelected(String section, int deviceid);
        void onDeviceBuySelected(String section, int deviceid);
        void onDeviceItemSpecSelected(String section, int deviceId);
    }
}
