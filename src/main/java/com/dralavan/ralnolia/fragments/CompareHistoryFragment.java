/*
 * Shows the five most recently updated saved comparisons from the local comparison content
 * provider and hands a tapped one to the host activity. The host must implement OnResultsListener,
 * checked in onAttach. onCreateView builds the list and empty view, and every onStart runs
 * LoadCompareHistoryList. That task shows a progress dialog, or a snackbar when there is no
 * network, then queries the provider off the main thread. Back on the main thread it closes the
 * dialog, creates or refreshes the adapter, and switches the empty view. Item clicks of type 5
 * turn the stored slash-separated ids and categories into arrays for onCompareSelected.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.CompareHistoryAdapter;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceCompare;
import com.dralavan.ralnolia.storage.DeviceCompare_Model;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CompareHistoryFragment extends Fragment implements RecyclerUtils.ItemClikListener {
    private static String TAG = "CompareHistoryFragment";

    private RecyclerView mRecyclerView;
    private CompareHistoryAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Integer> mCompareList = new ArrayList<Integer>();
    List<Object> device_list = new ArrayList<Object>();

    private ProgressDialog mProgDialog = null;

    private View empty;
    /**
     * Upper bound on rows handed to the adapter; with 8 stored comparisons only the newest 5 are
     * shown.
     */
    private static final int COMPARE_HISTORY_LIST_ITEM_COUNT = 5;

    /**
     * Arguments are attached only when a bundle is given, so getArguments() stays null otherwise.
     */
    public static CompareHistoryFragment newInstance(Bundle bundle) {
        CompareHistoryFragment favouritesFragment = new CompareHistoryFragment();
        Log.d(TAG, "fragment "+ favouritesFragment);
        if (bundle != null) {
            // Attach args to the fragment
            favouritesFragment.setArguments(bundle);
        }
        return favouritesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu below is called and can hide the host's menu items on this
        // screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compare_history_fragment, container, false);
        initialiseView(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem info = menu.findItem(R.id.action_help);
        if(info != null && info.isVisible())
            info.setVisible(false);
        MenuItem search = menu.findItem(R.id.action_search);
        if(search != null && search.isVisible()){
            search.setVisible(false);
        }
        MenuItem invite = menu.findItem(R.id.action_invite_friends);
        if(invite != null)
            invite.setVisible(false);
        MenuItem share = menu.findItem(R.id.action_share);
        if(share != null)
            share.setVisible(false);

        MenuItem notification = menu.findItem(R.id.action_notification);
        if(notification != null)
            notification.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the history; the dialog or
        // snackbar appears each time.
        new LoadCompareHistoryList(CompareHistoryFragment.this, 0).execute();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog left open by a load still running, before the fragment goes away.
        clearDialog();
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        // Any cast failure is rethrown as ClassCastException naming the activity, so a host
        // without the interface fails at attach time, not at the first click.
        super.onAttach(activity);
        try {
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultsListener");
        }
    }

    private void initialiseView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.compare_history_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        empty = view.findViewById(R.id.empty_history);
        // On first creation mAdapter is still null here, so the empty view shows until the first
        // load finishes.
        checkAdapterIsEmpty();
    }
    @Override
    public void onItemClick(View view, int type, int position) {
        // Only type 5 clicks are handled. A devices value of "12/34" becomes {12, 34}; a
        // non-numeric segment makes Integer.parseInt throw NumberFormatException. Mode 3 is passed
        // through unchanged.
        if (type == 5){
            Object item = mAdapter.getItem(position);
            if (item != null && item instanceof DeviceCompare){
              DeviceCompare compareItem = (DeviceCompare)item;
                String[] devices = compareItem.getDevices().split("/");
                int[] device_comparison_list = new int[devices.length];
                for (int i = 0; i < devices.length; i++){
                    device_comparison_list[i] = Integer.parseInt(devices[i]);

                }
                String[] categories = compareItem.getCategory().split("/");
                mListener.onCompareSelected("devices",device_comparison_list, categories, 3 );
            }

        }
    }

    /**
     * Holds the fragment as mContext, so the task can build the adapter from its activity and
     * register the fragment as click listener.
     */
    private class LoadCompareHistoryList extends AsyncTaskEx<Void, Void, List<Object>> {
        CompareHistoryFragment mContext;
        int position;
        Gson json;
        List<DeviceCompare_Model> items;

        public LoadCompareHistoryList(CompareHistoryFragment context, int pos) {
            mContext = context;
            position = pos;
            json = new Gson();
        }

        @Override
        protected void onPreExecute() {
            // The network check only picks between the snackbar and the progress dialog; the
            // provider query still runs either way.
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
            } else {
                showProgressDialog(getString(R.string.dialog_title_compare_history), getString(R.string.dialog_compare_history_list));
            }
        }


        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> compareItems = new ArrayList<Object>();
            Activity act = getActivity();
            if (act != null){
                ContentResolver cr = act.getContentResolver();
                Uri newDeviceCompareUri = DatabaseContract.DeviceCompare.CONTENT_URI;
                // Sorted newest first by the provider, so the later subList keeps the most recent
                // entries.
                Cursor c = cr.query(newDeviceCompareUri, null, null, null, "time_updated DESC");
                // With zero rows the cursor is closed below and an empty list is returned, so the
                // adapter is cleared and the empty view shows.
                if( c.getCount() > 0){
                    while (c.moveToNext()){
                        int id = c.getInt(c.getColumnIndex("_id"));
                        c.getInt(c.getColumnIndex("device_count"));

                        DeviceCompare compareitem = new DeviceCompare(id);
                        compareitem.setDevices(c.getString(c.getColumnIndex("devices")));
                        compareitem.setCategory(c.getString(c.getColumnIndex("category")));
                        compareitem.setDevice_compare_count(c.getInt(c.getColumnIndex("device_count")));
                        compareitem.setDevice_models((c.getString(c.getColumnIndex("device_names"))));
                        compareitem.setTimestamp((c.getLong(c.getColumnIndex("time_updated"))));
                        compareitem.setBrands(c.getString(c.getColumnIndex("device_brand")));
                        compareitem.setThumbnailUrls(c.getString((c.getColumnIndex("device_thumbnail"))));
                        compareItems.add(compareitem);

                    }
                    c.close();
                    // All rows are read, then the list is cut; 8 rows give subList(0, 5), a view
                    // over the first five.
                    return compareItems.size() > COMPARE_HISTORY_LIST_ITEM_COUNT ? compareItems.subList(0, COMPARE_HISTORY_LIST_ITEM_COUNT) : compareItems;

                }
                c.close();
                return compareItems;
            }
            // Null means the activity is gone. onPostExecute only logs in that case.
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            // Skips all UI work if the fragment was detached, removed, or lost its activity while
            // the query ran.
            if (isFragmentActive()) {
                clearDialog();
                if (data != null) {
                    Log.d(TAG, "Size of favourite devices " + String.valueOf(data.size()));
                    // The first load creates the adapter and makes this fragment its click
                    // listener; later loads from onStart only swap the data and notify.
                    if (mAdapter == null) {
                        mAdapter = new CompareHistoryAdapter(mContext.getActivity(), data);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(mContext);
                        checkAdapterIsEmpty();
                    } else {
                        mAdapter.setdata(data);
                        mAdapter.notifyDataSetChanged();
                        checkAdapterIsEmpty();

                    }
                }
                else {
                    Log.d(TAG, "No compared devices");
                }
            }
        }
    }

    /**
     * Contract the host activity must implement to open a comparison of the given device ids and
     * categories.
     */
    public interface OnResultsListener {
        void onCompareSelected( String type, int[] deviceIds,  String[] categories, int mode);
    }

    /**
     * Set in onAttach and used by onItemClick; never null after a successful attach.
     */
    OnResultsListener mListener;

    /**
     * Clears any earlier dialog first, so at most one dialog is referenced and a repeated onStart
     * does not stack them.
     */
    private void showProgressDialog(String title, String message) {
        clearDialog();
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(message);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * Nulling the field makes a second call, from onPostExecute then onDestroy, do nothing.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }

    /**
     * The empty view is visible when there is no adapter yet or it has zero items, and hidden
     * otherwise.
     */
    private void checkAdapterIsEmpty () {
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
        else {
            empty.setVisibility(View.VISIBLE);
        }
    }
}
