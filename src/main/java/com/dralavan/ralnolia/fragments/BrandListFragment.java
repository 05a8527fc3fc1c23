/*
 * Shows up to ten brands fetched from a RalnoliaServer in a vertical RecyclerView and reports a
 * tapped brand to the host activity. onAttach binds the host as the OnResultsListener.
 * onCreateView builds the list and the server client, then starts LoadItemListDisplay. Its
 * doInBackground fills the shared iconifiedEntries list, and its onPostExecute hands that same
 * list to a Brandadapter. Because the adapter and onItemClick both read iconifiedEntries, a click
 * position maps straight to the brand at that index. The host must implement OnResultsListener,
 * and the fragment must still be attached when the load finishes for the list to appear.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.Brandadapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;

import java.util.ArrayList;
import java.util.List;

public class BrandListFragment extends Fragment implements RecyclerUtils.ItemClickListener {
    private static final String TAG = "BrandListFragment";

    private RecyclerView mRecyclerView;
    private Brandadapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shared by the background load, the adapter (which receives this very list) and onItemClick;
     * it is cleared and refilled on each non-empty load.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();

    OnResultsListener mListener;

    /**
     * Static, so one client is shared by every instance of this fragment and is replaced each time
     * a view is created, using the token read from preferences at that moment.
     */
    private static RalnoliaServer server = null;

    /**
     * Arguments are attached only when non-null; a null bundle leaves the fragment with no
     * arguments.
     */
    public static BrandListFragment newInstance(Bundle arguments) {
        BrandListFragment brandFragment = new BrandListFragment();
        if (arguments != null) {
            brandFragment.setArguments(arguments);
        }

        return brandFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Any failure of this cast is rethrown as a ClassCastException naming the activity, so
            // a host without OnResultsListener fails at attach time rather than on the first
            // click.
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResultsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_fragment, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.brand_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Must be set before the load below starts, since doInBackground calls server directly.
        server = RalnoliaServerFactory.getServer("https://api-server.example", Prefs.getPrefUserToken(getActivity()), null);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The task receives the application context, which it later passes to the adapter.
        new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
        return view;
    }

    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, List<Object>> {
        Context mContext = null;
        Object exception = null;

        public LoadItemListDisplay(Context mcontext){
            mContext = mcontext;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> data=null;
            try{
                // A WSError is kept in exception so onPostExecute can log it; other exceptions are
                // only printed. In both cases data stays null.
                brand[] b_entries = server.getBrands(null,null,null,null);
                if (b_entries.length != 0) {
                    iconifiedEntries.clear();
                    // Copies at most ten entries: 25 brands give indices 0 to 9, and 4 brands give
                    // all four. An empty array skips this block, so data stays null and the list
                    // is unchanged.
                    for(int i = 0; i < (b_entries.length > 10 ? 10 : b_entries.length); i++ ) {
                        iconifiedEntries.add(b_entries[i]);
                    }
                    data = iconifiedEntries;
                }}
            catch (WSError e) {
                exception = e;
                e.printStackTrace();}
            catch (Exception e) {
                e.printStackTrace();}
            return data;
        }

        /**
         * Does nothing unless isFragmentActive; a null result is logged as an exception when a
         * WSError was caught, otherwise as empty data.
         */
        protected void onPostExecute(List<Object> result) {
            if (isFragmentActive()) {
                if (result != null) {
                    if (mAdapter == null) {
                        // first time around - we need to create the adapter
                        mAdapter = new Brandadapter(result, mContext);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(BrandListFragment.this);
                    } else {
                        // subsequent time around - adapter is already created and just notify it
                        if (mRecyclerView.getAdapter() != mAdapter) {
                            // Reattaches the kept adapter when the current RecyclerView does not
                            // hold it, as after onCreateView inflates a new view while mAdapter
                            // survives.
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (result == null && exception != null) {
                    // getStackTrace()[2] is the frame two levels above getStackTrace, so this logs
                    // the name of the method that called onPostExecute.
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
                } else if (result == null) {
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes iconifiedEntries, the list the adapter shows; non-brand entries are
        // ignored. The brand id goes in the position argument and the brand name in offset.
        if (iconifiedEntries.get(position) instanceof brand) {
            brand item = (brand) iconifiedEntries.get(position);
            mListener.onbrandItemSelected("brands", item.getId(),item.getBrand_name());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * True only while attached, not being removed and with a host activity; this guards UI work
     * that arrives after the background load.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }


    /**
     * Callback the host activity must implement; here it receives the category "brands", the brand
     * id and the brand name.
     */
    public interface OnResultsListener {
        public void onbrandItemSelected(String category, int position, String offset);
    }
}
