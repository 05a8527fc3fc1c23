/*
 * Shows the favourite devices saved in a local database as a list. From that list the user can
 * open a device, open its buy page, share it, favourite or unfavourite it, and pick devices to
 * compare. On each start a new database helper is created and a background task reads the
 * favourite rows, parses each stored JSON into a Device, and on the main thread refills
 * device_list, the list the adapter shows. Adapter clicks are dispatched by an integer type code.
 * Compare picks collect in mCompareList, up to three ids, and drive a contextual action mode on
 * the activity toolbar whose action opens the compare screen. onStop closes the helper and ends
 * that mode, which clears the picks.
 */
package com.dralavan.ralnolia.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceCompareActivity;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.models.DeviceListAdapter;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.storage.DeviceFavourites_Model;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Share;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouritesFragment extends Fragment implements RecyclerUtils.ItemClikListener, RecyclerUtils.ImageButtonClickListener {
    private static String TAG = "FavouritesFragment";
    private static final String SCREEN_LABEL = "FavouritesFragment";

    private Toolbar mToolBar = null;
    /**
     * Non-null only while the compare action mode is showing: set when the first device is picked
     * and reset to null in onDestroyActionMode.
     */
    private ActionMode mMode = null;

    // RecyclerView Fields
    private RecyclerView mRecyclerView;
    private DeviceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Device ids picked for comparison, in the order they were picked; updateCompareSelectionInfo
     * adds at most three, and the list is cleared on each load and whenever the action mode ends.
     */
    private ArrayList<Integer> mCompareList = new ArrayList<>();
    /**
     * The same list instance the adapter displays, so click positions index straight into it; it
     * is only changed on the main thread, followed by a notify call.
     */
    List<Object> device_list = new ArrayList<>();

    // Progress Dialog Field
    private ProgressDialog mProgDialog = null;

    /**
     * Replaced by a new helper in each onStart and closed in onStop; it is also the lock object
     * shared with the load task.
     */
    private DeviceFavouritesDatabaseHelper mdbHelper;

    public static FavouritesFragment newInstance(Bundle args) {
        FavouritesFragment fragment = new FavouritesFragment();
        Log.d(TAG, "fragment " + fragment);
        // Arguments are attached only when non-null; nothing in this class reads them back.
        if (args != null)
            fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can adjust the activity's menu items for
        // this screen.
        setHasOptionsMenu(true);

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourites_fragment, container, false);

        // The toolbar comes from the hosting activity, not from this fragment's layout; it later
        // starts the compare action mode, so the activity must contain R.id.toolbar.
        mToolBar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        initialiseView(view);

        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides help, invite and share and makes search visible; each lookup is null-checked
        // because the items belong to the activity's menu and may be absent.
        MenuItem item = menu.findItem(R.id.action_help);
        if(item != null && item.isVisible())
            item.setVisible(false);


        item = menu.findItem(R.id.action_search);
        if(item != null && !item.isVisible())
            item.setVisible(true);


        item = menu.findItem(R.id.action_invite_friends);
        if(item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_share);
        if(item != null)
            item.setVisible(false);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper must exist before the task starts because doInBackground reads mdbHelper;
        // 8001 is the only list type the task handles, and the position 0 is stored but never
        // read.
        initialise();
        new LoadFavouritesListDisplay(this, 8001, 0).execute();
    }

    @Override
    public void onStop(){
        // Closing under the helper's lock means it cannot close while the background task is in
        // the middle of its query.
        synchronized (mdbHelper) {
            mdbHelper.close();
        }
        // Finish ongoing contextual action mode
        if (mMode != null) {
            // Finishing the mode runs onDestroyActionMode, which unmarks and clears the compare
            // picks and sets mMode to null.
            mMode.finish();
        }

        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Cancels a dialog left by a load that has not finished, so it does not outlive the
        // fragment.
        clearDialog();
        super.onDestroy();
    }

    private void initialiseView(View view){

        // RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.favourite_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }
    private void initialise() {
        mdbHelper = new DeviceFavouritesDatabaseHelper(getActivity().getApplicationContext());
    }

    @Override
    public void onItemClick(final View view, final int type, final int position) {

        // Dispatches on the type code the adapter reports: 4 opens device details, 6 opens details
        // at the buy page, 5 toggles a compare pick, and 9 or 18 share the row's card.
        if (type == 4) {

            if(device_list.get(position) instanceof Device){
                Device listItem = (Device) device_list.get(position);

                Log.d(TAG, "onItemClick " + listItem.getId());
                // Ending the action mode here also drops any compare picks, since
                // onDestroyActionMode resets them.
                DeviceItemSelected("devices", listItem.getId());
                if (mMode != null) {
                    mMode.finish();
                }

            }
        }
        else if (type == 6) {
            Device listItem = (Device) device_list.get(position);
            Log.d(TAG, "onItemClick " + listItem.getId());
            DeviceBuySelected("devices", listItem.getId());
            if (mMode != null) {
                mMode.finish();
            }
        }
        else if(type == 5) {
            Object item = device_list.get(position);

            if(item instanceof Device){
                Device listItem = (Device) device_list.get(position);
                Log.d(TAG, "onItemClick " + listItem.getId());
                updateCompareSelectionInfo(listItem.getId());
                // Only this row is redrawn, so its compare marker follows the toggle.
                mAdapter.notifyItemChanged(position);
            }
        }
        else if(type == 9 || type == 18){
            // findViewByPosition returns null for a row that is not laid out on screen; that case
            // falls to the same Snackbar as unmounted storage.
            View itemView = mLayoutManager.findViewByPosition(position);
            Device listItem = (Device) device_list.get(position);
            if(itemView!=null && isExternalStorageWritable()){
                View bacgroundView = (View)itemView.findViewById(R.id.card_view);
                // The share type (9 or 18) goes straight to Share, together with a title built
                // from the brand and device name.
                Share share = new Share(getActivity(), type, getString(R.string.device_content_title, listItem.getGeneral().getBrandName(), listItem.getDeviceName()));
                share.shareDetails(bacgroundView, getString(R.string.question_1));
            }
            else{

                Snackbar snack = Snackbar.make(view, "Cannot write to SD Card", Snackbar.LENGTH_SHORT);
                View snackbarView = snack.getView();
                TextView snackText = (TextView)snackbarView.findViewById(R.id.snackbar_text);
                snackText.setTextColor(getResources().getColor(R.color.snackbar_white));
                snack.show();

            }
        }
    }
    @Override
    public void onbuttonClicked(View v, int itemPosition, int type, boolean isFavourite) {
        // Only type 8000 is handled. The Device is serialised to JSON and written with flag 1 to
        // favourite or 0 to unfavourite, and the load task reads a flag above zero as favourite.
        // If serialisation throws, nothing is written and the row is left unchanged.
        final int TYPE_DEVICE_FAV = 8000;
        if(type == TYPE_DEVICE_FAV) {
            Device itemData = ((Device) device_list.get(itemPosition));
            Gson json = new Gson();
            String fav_device;
            try{
                fav_device = json.toJson(itemData);
            }
            catch (Exception e){
                e.printStackTrace();
                return;
            }
            if(isFavourite){
                mdbHelper.CreateDeviceFavourite(fav_device, itemData.getId(), 1);
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.favourited) + itemData.getDeviceName());
            }
            else
            {
                mdbHelper.CreateDeviceFavourite(fav_device, itemData.getId(), 0);
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.unfavourited) + itemData.getDeviceName());
            }

            ((Device) device_list.get(itemPosition)).setIsFavourite(isFavourite);
            mAdapter.notifyItemChanged(itemPosition);
        }
    }
    /// User Selections
    private void DeviceItemSelected(String type, int itemID) {

        // Without a network only a Snackbar is shown and no activity starts.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
        }
        else{
            Bundle args = new Bundle();
            args.putString("CATEGORY", type);
            args.putInt("ID", itemID);

            // Start activity details
            Intent i = new Intent(getActivity(), DeviceDetailActivity.class);
            i.putExtras(args);
            startActivity(i);
        }
    }
    private void DeviceBuySelected(String type, int itemID) {

        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
        }
        else{
            Bundle args = new Bundle();
            args.putString("CATEGORY", type);
            args.putInt("ID", itemID);
            // Same extras as DeviceItemSelected plus pager_position 2, which DeviceDetailActivity
            // reads.
            args.putInt("pager_position", 2);

            // Start activity details
            Intent i = new Intent(getActivity(), DeviceDetailActivity.class);
            i.putExtras(args);
            startActivity(i);
        }
    }
    /**
     * Called from the action mode; categories and recommendType are passed through unchanged as
     * extras for DeviceCompareActivity.
     */
    private void onCompareSelected(String type, int[] deviceList, String [] categories, int recommendType) {
        if(!Utils.isNetworkAvailable(getActivity())){
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
        }
        else{

            Bundle args = new Bundle();
            args.putString("CATEGORY", type);
            args.putIntArray("COMPARE_LIST", deviceList);
            args.putStringArray("RECOMMENDATION_CATEGORIES", categories);
            args.putInt("RECOMMENDATION_TYPE", recommendType);

            // Start activity details
            Intent i = new Intent(getActivity(), DeviceCompareActivity.class);
            i.putExtras(args);
            startActivity(i);
        }
    }
    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means mounted read-write; a read-only mount or no media gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    ////////////////////////COMPARISON RELATED FUNCTIONS//////////////////////////////////
    // Method to help on user selection to compare
    private void updateCompareSelectionInfo(int device_id) {

        // Toggles the id. With picks [12, 40, 7], tapping 40 leaves [12, 7]. With three picks, a
        // new id 55 is refused with the max-limit message and the list stays [12, 40, 7].
        // Otherwise the id is appended and the adapter is told.
        if(mCompareList.contains(device_id))
        {
            for (int i = 0; i < mCompareList.size(); i++) {
                // Integer compared with int unboxes, so ids are compared by value, not by
                // reference.
                if(mCompareList.get(i) == device_id){
                    mAdapter.removedFromCompare(device_id);
                    mCompareList.remove(i);
                }
            }
        }
        else if(mCompareList.size() == 3)
        {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.max_limit_comparison));
        }
        else
        {
            mCompareList.add(device_id);
            mAdapter.addedToCompare(device_id);
        }

        // An empty list ends the mode, a first pick starts it, and any other change invalidates it
        // so onPrepareActionMode refreshes the count in the title.
        if(mCompareList.size() == 0)
        {
            if (mMode != null) {
                mMode.finish();
            }
        }
        else if(mMode == null)
        {
            // Start the CAB
            mMode = mToolBar.startActionMode(mActionModeCallback);
        }
        else
        {
            mMode.invalidate();
        }
    }
    // Removes the compare selections from the adapter and clears mCompareList
    private void resetCompareSelectionList() {
        // Each id is unmarked in the adapter before the list is cleared, so no row keeps a compare
        // marker.
        for(Iterator<Integer> itr = mCompareList.iterator(); itr.hasNext(); ) {
            Integer id = itr.next();
            mAdapter.removedFromCompare(id);
        }
        mCompareList.clear();
    }
    // Method for context action bar menu
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Status bar colour changes only on API 21 and above; onDestroyActionMode restores it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
            }

            int comparison_selections = mCompareList.size();
            mode.setTitle(comparison_selections + " device(s) selected");
            // Returning false tells the framework the menu itself was not changed; only the title
            // is updated.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.action_suggest_phone:
                    // At least two picks are needed; the ids are unboxed in pick order into the
                    // array passed to DeviceCompareActivity.
                    if (mCompareList.size() < 2) {
                        Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.min_limit_comparison));
                    }
                    else if (mCompareList.size() > 3) {
                        Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.max_limit_comparison));
                    } else {
                        int [] device_comparison_list = Ints.toArray(mCompareList);
                        onCompareSelected("devices", device_comparison_list, new String[]{"popular"}, 8);
                        if (mMode != null) {
                            mMode.finish();
                        }
                    }
                    return true; // Event consumed
                default:
                    // Any other item ends the mode, which also clears the picks.
                    mode.finish(); // Finish action mode if any invalid items selected
                    break;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
            }
            resetCompareSelectionList();
            mMode = null;
        }
    };
    private boolean isFragmentActive(){
        // The task callbacks run later on the main thread and may find the fragment detached,
        // being removed or without an activity; they skip all UI work then.
        return !isDetached() && !isRemoving() && getActivity() != null;
    }
    private void showProgressDialog(String title, final String msg) {
        // A new dialog is created on each call; cancelling it only dismisses it, and the load
        // keeps running.
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();

    }
    private void clearDialog(){
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }
    /**
     * Loads the favourite devices from the database for display
     */
    private class LoadFavouritesListDisplay extends AsyncTaskEx<Void, Void, List<Object>>
    {
        /**
         * The fragment is held so it can be registered as the adapter's click and button listener.
         */
        FavouritesFragment mContext;
        int type;
        int position;
        Gson json;
        List<DeviceFavourites_Model> items;

        public LoadFavouritesListDisplay(FavouritesFragment context, int listType, int pos)
        {
            this.mContext = context;
            this.type = listType;
            this.position = pos;
            json = new Gson();
        }
        @Override
        protected void onPreExecute() {

            // The network check only picks between the progress dialog and the no-network message;
            // the load still runs, since it reads the local database.
            if(isFragmentActive()){

                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
                }
                else{
                    showProgressDialog(getString(R.string.dialog_title_fav), getString(R.string.dialog_fav_list));
                }
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> device_loaded = null;
            Boolean isFav = false;
            if(mdbHelper != null)
            {
                switch (type) {

                    case 8001: {
                        DeviceFavouritesDatabaseHelper helper = mdbHelper;
                        // onStop closes the helper under the same lock, so it stays open for the query.
                        synchronized (helper) {
                            items = helper.queryFavourites();
                        }
                        List<Object> loaded = new ArrayList<>();
                        // An empty table leaves device_loaded null, the same result as a parse
                        // failure, so onPostExecute treats both as an empty list.
                        if (items.size() != 0){

                            for(int i=0; i<items.size(); i++) {

                                DeviceFavourites_Model data = items.get(i);

                                String raw_data = data.getDevice();
                                try {

                                    // Each row holds a whole Device as JSON, as written by
                                    // onbuttonClicked.
                                    Device d =json.fromJson(raw_data, Device.class);

                                    // Flag above zero means favourite, matching the 1 or 0 that
                                    // onbuttonClicked writes.
                                    isFav = data.getIs_favourite() > 0;

                                    d.setIsFavourite(isFav);
                                    // Compare picks live in mCompareList, which onPostExecute
                                    // clears, so a compare flag saved inside the JSON would show a
                                    // pick the list does not hold.
                                    if(d.isAddedToCompare()){
                                        // Clear any stale compare selection
                                        d.removedFromCompare();
                                    }
                                    loaded.add(d);

                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    // One unreadable row aborts the whole load: null is returned
                                    // and the empty-list message is shown.
                                    return null;
                                }
                            }
                            // The rows are copied into device_list on the main thread. The adapter
                            // is given device_list itself, the same list that later loads clear
                            // and refill, which is why a reload can end with
                            // notifyDataSetChanged instead of a new adapter.
                            device_loaded = loaded;
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
            return device_loaded;
        }

        @Override
        protected void onPostExecute(List<Object> data) {

            if(isFragmentActive()) {
                // The dialog is cleared whether the load returned data or not.
                clearDialog();

                if (type == 8001) {
                    // Picks from the previous load are dropped along with the old items, because
                    // positions and ids may have changed.
                    mCompareList.clear();
                    device_list.clear();
                    if (data != null) {
                        device_list.addAll(data);
                        Log.d(TAG, "Size of favourite devices " + String.valueOf(data.size()));
                        // The first successful load creates the adapter over device_list and
                        // registers this fragment for item and button clicks; later loads only
                        // notify it.
                        if (mAdapter == null) {
                            mAdapter = new DeviceListAdapter(mContext.getActivity(), device_list);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(mContext);
                            mAdapter.setonButtonClickListener(mContext);

                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // With no data the adapter is refreshed once more, detached and dropped,
                        // so the next successful load builds and attaches a new one.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(null);
                            mAdapter = null;
                            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.empty_fav_list));
                        } else
                            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.empty_fav_list));
                    }
                }
            }
        }
    }
}
