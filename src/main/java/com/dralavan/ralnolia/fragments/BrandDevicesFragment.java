/*
 * Shows a ranked list of one brand's devices and lets the user open, buy, share or favourite a
 * device, or pick up to three devices to compare. updateBrandInfo starts LoadItemListDisplay,
 * which reads the brand name from the fragment arguments and fetches devices off the main thread.
 * It keeps at most ten, appends them to iconifiedEntries, ranks them and binds a new
 * NewDeviceListAdapter whose clicks come back to onItemClick and onbuttonClicked. Compare picks
 * are held in mCompareList and mirrored in the adapter, while a contextual action mode on the
 * activity toolbar shows the count and drops all picks when it ends. Chosen results go to the host
 * activity through OnResultsListener, which onAttach requires.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceFeedbackActivity;
import com.dralavan.ralnolia.activities.InfoDialogActivity;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.models.NewDeviceListAdapter;
import com.dralavan.ralnolia.models.NewDeviceListItem;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Share;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandDevicesFragment extends Fragment implements RecyclerUtils.ItemClikListener,RecyclerUtils.ImageButtonClickListener {
    private final static String TAG = "BrandDevicesFragment";

    private brand brand_data;
    /**
     * Static, so it is shared by every instance of this fragment and replaced each time a view is
     * created; the background loader reads it, so onCreateView must have run before
     * updateBrandInfo.
     */
    private static RalnoliaServer server = null;
    /**
     * Each successful load appends here, and the shown code removes nothing, so the positions
     * given to the click callbacks index straight into this list, which matches the adapter built
     * over it.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();
    private NewDeviceListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String category;
    private String query;
    private DataStack mDataStack = DataStack.getInstance();
    private DeviceFavouritesDatabaseHelper mdbHelper;

    // Selection list
    private ActionMode mMode = null;
    private Toolbar mToolBar = null;
    /**
     * Device ids picked for comparison, kept unique and capped at three by
     * updateCompareSelectionInfo.
     */
    private ArrayList<Integer> mCompareList = new ArrayList<>();
    private int mType = -1;

    /**
     * The bundle should carry the "BRANDNAME" string, because the loader's onPreExecute reads the
     * search term from the arguments rather than from the brand object.
     */
    public static BrandDevicesFragment newInstance(Bundle bundle) {
        BrandDevicesFragment branddevicefragment = new BrandDevicesFragment();
        if (bundle != null) {
            branddevicefragment.setArguments(bundle);
        }
        return branddevicefragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.branddevicesfragmentparent, container, false);
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Built with the user token stored in preferences, so a token change takes effect the next
        // time this view is created.
        server = RalnoliaServerFactory.getServer("https://backend.example", Prefs.getPrefUserToken(getActivity()), null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Uses the application context so the helper does not hold a reference to the activity.
        mdbHelper = new DeviceFavouritesDatabaseHelper(getActivity().getApplicationContext());
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * A null brand is ignored; any other value starts a new load that appends to the current list.
     */
    public void updateBrandInfo(brand data){
        brand_data = data;
        if (brand_data != null) {
            new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
        }
    }

    // Container Activity must implement this interface
    public interface OnResultsListener {
        public void onCompareSelected(String category, int[] ids, String[] questions, int limit);
        public void onDeviceItemSelected(String category,int id);
        public void onDeviceBuySelected(String category,int id);
    }

    OnResultsListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the interface fails at attach time with a
        // ClassCastException naming the activity.
        try {
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResultsListener");
        }
    }

    /**
     * Sends the picks with the fixed category "devices", the "popular" question and a limit of 8,
     * then clears the picks and their adapter markers.
     */
    private void getComparisonInfo() {
        // convert arraylist to int[]
        int[] phone_comparison_list = Ints.toArray(mCompareList);
        mListener.onCompareSelected("devices", phone_comparison_list, new String[]{"popular"}, 8);
        resetCompareSelectionList();
    }


    private int getCompareSelectionList() {
        return mCompareList.size();
    }

    /**
     * Each id is unmarked in the adapter before the list is cleared; clearing first would leave
     * the rows still drawn as selected.
     */
    private void resetCompareSelectionList() {

        Iterator<Integer> itr = mCompareList.iterator();
        while(itr.hasNext()) {
            mAdapter.removedFromCompare(itr.next());
        }

        mCompareList.clear();
    }


    /**
     * Toggles one device in the compare set. For example, with picks [12, 40], tapping 40 removes
     * it, the size becomes 1 and the mode is refreshed to "1 device(s) selected". With three
     * picks, tapping a new id only shows the max-limit snackbar and leaves the list unchanged.
     */
    private void updateCompareSelectionInfo(int selectionId) {

        if(mCompareList.contains(selectionId))
        {

            for(int i =0; i < mCompareList.size();i++)
            {
                if(mCompareList.get(i) == selectionId)
                {
                    // remove(int) deletes by index here; ids are only added when absent, so at
                    // most one entry can match.
                    mCompareList.remove(i);
                    mAdapter.removedFromCompare(selectionId);
                }
            }

        }
        else {
            if (mCompareList.size() == 3) {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.max_limit_comparison));
            } else {
                mCompareList.add(selectionId);
                mAdapter.addedToCompare(selectionId);
            }
        }

        // The mode follows the list size: it ends when the list empties, starts on the first pick,
        // and otherwise is invalidated so onPrepareActionMode redraws the count.
        if (mCompareList.size() == 0) {
            if(mMode!=null){
                // Finishing calls onDestroyActionMode, which resets the picks and sets mMode back
                // to null.
                mMode.finish();
            }
        } else if (mMode == null) {
            mMode = mToolBar.startActionMode(mActionModeCallback);
        } else {
            // in case the compareList size changed from 0 to any number, or
            // from 1 to more
            mMode.invalidate();
        }
    }

    /**
     * Drives the contextual bar shown while devices are picked; its title and the status bar
     * colour track the selection.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            mode.getMenuInflater().inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        // called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Change color status bar
            if (Build.VERSION.SDK_INT >= 21) {
                // setStatusBarColor exists only from API 21, so older devices keep their normal
                // status bar.
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
            }
            int count = getCompareSelectionList();
            mode.setTitle(count+" device(s) selected");
            return false; // Return false if nothing is done
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_suggest_phone:
                    // Comparing needs at least two devices; with fewer, a snackbar is shown and
                    // the mode stays open.
                    if (mCompareList.size() < 2) {
                        Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.min_limit_comparison));
                    } else {
                        // getComparisonInfo already clears the picks; finishing the mode then runs
                        // onDestroyActionMode, which resets an empty list and clears mMode.
                        getComparisonInfo();
                        if(mode!=null){
                            mode.finish();}
                        return true;
                    }
                    return true;
                default:
                    // Any other menu item ends the mode, which also drops the picks.
                    mode.finish();
                    return false;
            }
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
            }
            // Resetting here means that leaving the mode by any route, including back, discards
            // every pick.
            resetCompareSelectionList();
            mMode = null;
        }
    };


    /**
     * Dispatches on the row action type given by the adapter: 4 opens details, 5 toggles compare,
     * 6 buys, 7 toggles a row's unique list, 9 and 18 share the card as an image, 12 opens the
     * category info dialog and 17 opens feedback; any other type is only logged.
     */
    @Override
    public void onItemClick(View view, int type, int position) {
        if (type == 4) {
            if(iconifiedEntries.get(position) instanceof Device) {
                Device listItem = (Device) iconifiedEntries.get(position);
                // Records the action as a text entry on the shared DataStack singleton.
                mDataStack.push(getString(R.string.detail_selected) + listItem.getDeviceName());
                Log.d(TAG, "onItemClick " + listItem.getId());
                mListener.onDeviceItemSelected("devices", listItem.getId());
                // Opening a device ends any compare mode, and with it all picks.
                if(mMode != null){
                    mMode.finish();
                }

            }
        }  else if(type == 5){
            Device item = (Device) iconifiedEntries.get(position);
            if(iconifiedEntries.get(position) instanceof Device) {
                Device compareItem = (Device) iconifiedEntries.get(position);
                mDataStack.push(getString(R.string.compare_selected) + compareItem.getDeviceName());
                Log.d(TAG, "onItemClick " + compareItem.getId());
                updateCompareSelectionInfo(compareItem.getId());

            }
        }  else if(type == 6) {
            Device listItem = (Device) iconifiedEntries.get(position);
            Log.d(TAG, "onItemClick " + listItem.getId());
            mListener.onDeviceBuySelected("devices", listItem.getId());

            if (mMode != null) {
                mMode.finish();
            }
        }else if (type == 7) {
            mAdapter.isUniqueViewExpanded(position);
            // Toggles the expanded state of that row's unique list in the adapter.
            mAdapter.uniqueListToggle(position);

        } else if (type == 9 || type == 18)
        {
            // share the device card as an image
            View v= mLayoutManager.findViewByPosition(position);
            Device listItem = (Device) iconifiedEntries.get(position);
            if(v!= null && isExternalStorageWritable()) {
                View u = v.findViewById(R.id.card_view);
                Share s = new Share(getActivity(), type, getString(R.string.device_content_title, listItem.getGeneral().getBrandName(), listItem.getDeviceName()));
                s.shareDetails(u, getActivity().getString(R.string.question_1));
            }
            else {
                // Anchored to the clicked view passed into this callback.
                Snackbar snack = Snackbar.make(view, "Cannot write to SD Card", Snackbar.LENGTH_SHORT);
                TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
                t.setTextColor(getResources().getColor(R.color.snackbar_white));
                snack.show();
            }
        }
        else if (type == 12) {
            // Passes the adapter's category details for that row to the dialog activity.
            Intent intent = new Intent(getActivity(), InfoDialogActivity.class);
            intent.putExtra("CATEGORY", mAdapter.getCategoryDetails(position));
            startActivity(intent);

        }
        else if (type == 17) {
            Intent intent = new Intent(getActivity(), DeviceFeedbackActivity.class);
            //feedback activity
            startActivity(intent);

        } else {
            Log.e(TAG, "View at " + position + " is null");
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated as not
     * writable.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Handles the favourite button (item type 8000). The device is serialized to JSON and stored
     * with flag 1 or 0. If serialization throws, nothing is stored and the row is left as it was.
     * Otherwise the device's flag is updated and only that row is redrawn.
     */
    @Override
    public void onbuttonClicked(View view, int position, int itemType, boolean state) {
         if (itemType == 8000) {
            Device listItem = (Device) iconifiedEntries.get(position);
             Gson json = new Gson();
             String fav_device;
             try {
                 fav_device = json.toJson(listItem);
             } catch (Exception e) {
                 e.printStackTrace();
                 return;
             }
            if(state) {
                mdbHelper.CreateDeviceFavourite(fav_device, listItem.getId(), 1);
                mDataStack.push(getString(R.string.favourited) + ((Device)iconifiedEntries.get(position)).getDeviceName());
            }
            else {
                mdbHelper.CreateDeviceFavourite(fav_device, listItem.getId(), 0);
                mDataStack.push(getString(R.string.unfavourited) + ((Device)iconifiedEntries.get(position)).getDeviceName());
            }
            ((Device)iconifiedEntries.get(position)).setIsFavourite(state);
            mAdapter.notifyItemChanged(position);

         }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    /**
     * Async results can arrive after the fragment has left its activity; this guard keeps them
     * from touching views or the activity.
     */
    private boolean isFragmentActive(){
        return (!isDetached() && !isRemoving() && getActivity() != null);
    }

    /**
     * Loads the brand's devices in the background and binds them on the main thread; the result is
     * null for an empty result, a caught error or an unknown category.
     */
    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, List<Object>>{
        Context mContext = null;
        Object exception = null;
        public LoadItemListDisplay(Context ctx) {
            mContext = ctx;
        }
        /**
         * Runs on the main thread before the background work. The category is always "devices"
         * here, so the default branch below is not reached from this task.
         */
        protected void onPreExecute() {
            category = "devices";
            query = getArguments().getString("BRANDNAME");
        }

        protected List<Object> doInBackground(Void... params) {
            List<Object> loaded = new ArrayList<Object>();
            switch (category) {
                case "devices":
                    Device[] b_entry = null;

                    try {
                        // A blocking network call, kept in doInBackground so it stays off the main
                        // thread.
                        b_entry = server.getDevicesRecommendationBrand(query, "5", null,"True");
                        // An empty array returns null with no exception set, which onPostExecute
                        // logs as empty data.
                        if (b_entry.length == 0) {
                            return null;
                        }
                        // Keeps at most ten devices; for example, 14 returned gives the first 10
                        // in server order.
                        for (int i = 0; i < (b_entry.length > 10 ? 10 : b_entry.length); i++)
                            loaded.add(b_entry[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e;
                        return null;
                    } catch (WSError e) {
                        e.printStackTrace();
                        exception = e;
                        return null;
                    }

                    break;
                default:
                    return null;
            }
            return loaded;

        }

        /**
         * Each successful load appends to the list, builds the adapter over the whole list and
         * registers this fragment for row and button clicks. Compare markers stay on the devices,
         * which the new adapter reuses.
         */
        protected void onPostExecute(List<Object> data) {
            // A result for a detached or removed fragment is dropped without being bound.
            if(!isFragmentActive()){
                return;
            }
            if(data != null) {
                iconifiedEntries.addAll(data);
                // Ranks are recomputed over the whole list, so after two loads of ten the devices
                // are ranked 1 to 20 in list order.
                int rank = 1;
                for (int i = 0, n = iconifiedEntries.size(); i < n; i++) {
                    Device device = (Device) iconifiedEntries.get(i);
                    device.setRank(rank);
                    rank++;
                }
                // Convert data into device information list
                List<NewDeviceListItem> adapterData = new ArrayList();
                Iterator<Object> itr = iconifiedEntries.iterator();
                while (itr.hasNext()) {
                    NewDeviceListItem item = new NewDeviceListItem(itr.next(), false);
                    adapterData.add(item);
                }

                mAdapter = new NewDeviceListAdapter(mContext, adapterData);
                mAdapter.setCategories(new String[]{"popular"});
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(BrandDevicesFragment.this);
                mAdapter.setonButtonClickListener(BrandDevicesFragment.this);
            }
            else if (data == null && exception != null)
            {
                // The error is only logged; the user sees no message and the list keeps whatever
                // it showed before.
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
            }
            else if(data == null)
            {
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received" );
            }


        }
    }
}
