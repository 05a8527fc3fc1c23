/*
 * Fetches comparisons from the remote RalnoliaServer for the category given in the arguments,
 * shows at most ten, and passes a tapped one to the host activity. onCreate builds the server
 * client from the stored user token and logs a screen view. onCreateView reads CATEGORY, sets up
 * the RecyclerView and starts LoadHomeItemList. The task reads an optional compare_list id set,
 * fetches in the background, and fills iconifiedEntries. That list is given to the adapter and
 * also indexed by onItemClick.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.CompareListAdapter;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.my_Compares;

import java.util.ArrayList;
import java.util.List;

public class CompareListFragment extends Fragment implements RecyclerUtils.ItemClikListener {

    private static final String TAG = "CompareListFragment";
    private static final String SCREEN_LABEL = "CompareListFragment";

    private Toolbar mToolBar = null;
    private int mPrevOffset = 0,
            mCurOffset = 0,
            pointer = 0;

    private AppBarLayout mAppBarLayout = null;
    private RecyclerView mRecyclerView;
    private CompareListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar mProgress;
    private String category;
    private String comparsion_id_set = null;

    List<Object> iconifiedEntries = new ArrayList<Object>();
    private int mProgressStatus = 0;
    /**
     * Static, so every instance shares one client; each onCreate replaces it with one built from
     * the current user token.
     */
    private static RalnoliaServer server = null;

    public static CompareListFragment newInstance(Bundle bundle) {
        CompareListFragment comx = new CompareListFragment();
        if (bundle != null) {
            // Attach args to the fragment
            comx.setArguments(bundle);
        }
        return comx;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compare_list_fragment, container, false);
        initialiseView(view);
        // The load starts from onCreateView, so each view recreation fetches again; the
        // application context outlives the activity for the adapter.
        new LoadHomeItemList(getActivity().getApplicationContext()).execute();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        server = RalnoliaServerFactory.getServer("https://api.example",Prefs.getPrefUserToken(getActivity()), null);
        // Set screen name
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnResultsListener fails here with a
            // ClassCastException, not later on a click.
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initialiseView(View view) {
        // Requires arguments to be set; an empty or missing CATEGORY leaves category null, and the
        // task then returns null without fetching.
        if (!TextUtils.isEmpty(getArguments().getString("CATEGORY"))) {
            category = getArguments().getString("CATEGORY");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.compare_history_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
    }

    @Override
    public void onItemClick(View view, int itemType, int position) {
        if(itemType == 5){
            // The position indexes iconifiedEntries, the same list the task filled and handed to
            // the adapter.
            Object item = iconifiedEntries.get(position);
            if (item != null && item instanceof my_Compares){
                my_Compares compareItem = (my_Compares) item;
                // An id set of "12/34" becomes {12, 34}; a non-numeric segment throws
                // NumberFormatException.
                String[] devices = compareItem.getId_set().split("/");
                int[] device_comparison_list = new int[devices.length];
                for (int i = 0; i < devices.length; i++){
                    device_comparison_list[i] = Integer.parseInt(devices[i]);

                }
                String[] categories = compareItem.getCategory().split("/");
                mListener.onCompareSelected("devices",device_comparison_list, categories, 3 );
            }
        }
    }

    private class LoadHomeItemList extends AsyncTaskEx<Void, Void, List<Object>> {
        Context mContext;
        /**
         * Set only for WSError, so onPostExecute can log a server failure apart from an empty
         * result.
         */
        Object exception = null;

        public LoadHomeItemList(Context ctx) {
            mContext = ctx;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background work; when present it limits the fetch
            // to those comparisons.
            if(getArguments().containsKey("compare_list")){
                comparsion_id_set = getArguments().getString("compare_list");
            }
            mProgress.setIndeterminate(true);
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            if (category == null) {
                return null;
            }
            // Only "top-comparsions" fetches anything; any other category falls out of the switch
            // and returns null.
            switch (category) {
                case "top-comparsions":
                    try {
                        Object[] entries;
                        // A non-empty id set fetches those exact comparisons; otherwise the
                        // sponsored list is requested with "10" and "10".
                        if (!TextUtils.isEmpty(comparsion_id_set)) {
                            entries = server.getComparesInIdset(comparsion_id_set, null);
                        } else {
                            entries = server.getCompares("sponsored", "10", "10", null);
                        }
                        // A zero-length result skips the copy and reaches the return null below,
                        // logged as empty data.
                        if (entries.length != 0) {
                            // Cleared and refilled, never replaced; 14 entries copy only the first
                            // 10, and the field itself is returned.
                            iconifiedEntries.clear();
                            for (int i = 0; i < ((entries.length > 10 )? 10 : entries.length); i++) {
                                iconifiedEntries.add(entries[i]);
                            }
                            return iconifiedEntries;
                        }
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<Object> data) {
            if (isFragmentActive()) {
                // The progress bar is hidden whatever the outcome, including null data.
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.GONE);
                if (data != null) {
                    if (mAdapter == null) {
                        mAdapter = new CompareListAdapter(mContext, data);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(CompareListFragment.this);
                    } else {
                        // Later loads reattach the existing adapter to the current RecyclerView,
                        // which is new after a view recreation, then refresh it.
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (data == null && exception != null) {
                    // Index 2 of the stack trace supplies a calling method name for the log line.
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
                } else if (data == null) {
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                }
            }
        }

    }

    public interface OnResultsListener {
        void onCompareSelected(String type, int[] deviceIds, String[] categories, int mode);
    }

    OnResultsListener mListener;
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }
}
