/*
 * Lists up to ten news items for a brand in a vertical RecyclerView and opens a tapped item's
 * article URL in WebviewActivity. onCreateView only builds the view and the server client. Loading
 * starts when the host calls updateBrandInfo with a non-null brand, which runs
 * LoadItemListDisplay. Its onPreExecute sets category to "news" and reads the BRANDNAME argument
 * as the query, and doInBackground fetches entries for that category. onPostExecute then copies
 * them into the shared iconifiedEntries list that both the adapter and onItemClick index. So
 * updateBrandInfo needs the view created and the arguments supplied first.
 */
package com.dralavan.ralnolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.models.BrandNewsItemAdapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.news;

import java.util.ArrayList;
import java.util.List;

public class BrandNewsFragment extends Fragment implements RecyclerUtils.MyItemClickListener {
    private static final String TAG = "BrandNewsFragment";
    public static final String sARGUMENT_COLOR = "backgroundColor";

    private RecyclerView mRecyclerView;
    private BrandNewsItemAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The one list the adapter shows; onPostExecute copies each non-null result into it, so click
     * positions line up with displayed rows.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();
    /**
     * Static and shared by all instances; replaced whenever a view is created.
     */
    private static RalnoliaServer server = null;

    /**
     * category and query are set in onPreExecute and read by doInBackground to choose and run the
     * fetch.
     */
    private String category;
    private String query;
    /**
     * Only checked for null before a load; none of its fields are read here.
     */
    private brand brand_data;

    public static BrandNewsFragment newInstance(Bundle arguments) {
        BrandNewsFragment brandnewsfragment = new BrandNewsFragment();
        if (arguments != null) {
            brandnewsfragment.setArguments(arguments);
        }

        return brandnewsfragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.brandnewsfragmentparent, container, false);
        initialise(rootView);
        // Must run before any load, since doInBackground calls server; so updateBrandInfo must not
        // come before onCreateView.
        server = RalnoliaServerFactory.getServer("https://api-server.example", Prefs.getPrefUserToken(getActivity()), null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        return rootView;
    }

    private void initialise(View rootview) {
    }

    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, List<Object>> {
        Context mContext = null;
        Object exception = null;

        public LoadItemListDisplay (Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            category = "news";
            // getArguments() must be non-null here, so the fragment must be made through
            // newInstance with a non-null bundle. A missing BRANDNAME key gives a null query.
            query = getArguments().getString("BRANDNAME");
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> data = null;
            // Each case leaves data null unless it produced at least one entry, and an unmatched
            // category also returns null.
            switch(category) {
                case "news": {
                    //asynchronous(application thread) data download task to be executed right here
                    try {
                        news[] n_entries = server.searchNews(query, "10", "10", query);
                        if (n_entries.length != 0) {

                            List<Object> entries = new ArrayList<Object>();
                            // Keeps at most ten news items: 3 results give a 3-item list, and 40
                            // give the first 10. A WSError is kept in exception for logging; other
                            // exceptions are only printed.
                            for(int i = 0; i < (n_entries.length > 10 ? 10 : n_entries.length); i++ ) {
                                entries.add(n_entries[i]);
                            }
                            data = entries;
                        }
                    }
                    catch (WSError e) {
                        exception = e;
                        e.printStackTrace();} catch (Exception e) { e.printStackTrace();
                    }
                    break;
                }
                case "brands": {//asynchronous brand task to be executed right here
                    try {
                        // Unlike the news case, this appends to iconifiedEntries without clearing
                        // it and returns that list itself, so onPostExecute skips its copy step.
                        brand[] b_entries = server.getBrands(null,null,null, query);
                        if (b_entries.length != 0) {

                            for(int i = 0; i < (b_entries.length > 10 ? 10 : b_entries.length); i++ ) {
                                iconifiedEntries.add(b_entries[i]);
                            }
                            data = iconifiedEntries;
                        }
                    }
                    catch (WSError e){
                        exception = e;
                        e.printStackTrace();}
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "devices": {
                    //just a simple UI update here
                    data = iconifiedEntries;
                    break;
                }
                default: {
                }
                break;
            }
            return data;
        }

        protected void onPostExecute(List<Object> result) {
            if (isFragmentActive()) {
                if (result != null) {
                    // An identity check. A separate list replaces the contents of
                    // iconifiedEntries, but the list itself passes straight through, because
                    // clearing it first would empty it before addAll.
                    if (result != iconifiedEntries) {
                        iconifiedEntries.clear();
                        iconifiedEntries.addAll(result);
                    }
                    if (mAdapter == null) {
                        // first time around - we need to create the adapter
                        mAdapter = new BrandNewsItemAdapter(iconifiedEntries, category, mContext);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(BrandNewsFragment.this);
                        // Logs the calling method's name, taken from the stack frame two levels
                        // above getStackTrace, followed by the adapter's item count.
                        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + String.valueOf(mAdapter.getItemCount()));

                    } else {
                        // subsequent time around - adapter is already created and just notify it
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (exception != null) {
                    // A null result with a recorded WSError is logged as an exception; a null
                    // result without one is logged as empty data.
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
                } else {
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                }
            }
        }
    }


    @Override
    public void onItemClick(View view, int position, String offset, int viewtype) {
        // The intent is built on every tap, but an activity starts only when the entry at that
        // position is a news item, with its article URL in the "URL" extra.
        Intent intent = new Intent(getActivity().getApplicationContext() , WebviewActivity.class);
        if (iconifiedEntries.get(position) instanceof news) {
            intent.putExtra("URL", ((news)iconifiedEntries.get(position)).getArticle_url());
            startActivity(intent);
        }
    }

    /**
     * Stores the brand and starts a fresh load only when it is non-null. getActivity() must be
     * non-null, so call this while attached and after onCreateView.
     */
    public void updateBrandInfo(brand data) {
        this.brand_data = data;
        if (brand_data != null) {
            new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * True only while attached, not being removed and with a host activity; onPostExecute checks
     * it before touching the RecyclerView.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }

}
