/*
 * Runs one search across news and reviews, shows the grouped results, and reports selections to
 * the hosting activity through OnsearchResultsListener. LoadSearchfunctionTask queries both
 * sources and builds an ordered map of section name to items for searchadapter. At the same time
 * it appends every item to the flat GlobalEntries list and records each section's header offset in
 * mPositionMap. onItemClick reverses that: a header row asks the host to show the whole section,
 * and an item row subtracts its section's offset from the adapter position to find its entry in
 * GlobalEntries. The host activity must implement the listener, or attaching throws.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.searchadapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class  SearchFragment extends Fragment implements RecyclerUtils.MyItemClickListener {
    private static final String           TAG                             = "searchFragment";
    /**
     * Static and shared across instances; onCreateView replaces it with a client for the current
     * user token.
     */
    private static RalnoliaServer        server                          = null;
    private RecyclerView                  mRecyclerView;
    private RecyclerView.LayoutManager    mLayoutManager;
    private ProgressBar                   mProgress;
    private searchadapter                 mAdapter;
    OnsearchResultsListener               mListener;
    private TextView                      erroview;
    private String                        query_params;
    /**
     * Insertion order puts news before reviews, matching the order in which items are appended to
     * GlobalEntries.
     */
    Map<String, Integer>                  mPositionMap                     =    new LinkedHashMap<>();
    ArrayList<Object>                     GlobalEntries                    =    new ArrayList<>();
    /**
     * Counts the sections placed so far, giving each one its header offset; reset to 0 at the
     * start of every load.
     */
    private int                           pointer                          =     0;
    private int                           mProgressStatus                  =     0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called; that method only delegates to super.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cleared when the view is torn down; onCreateView casts the activity again, so the
        // listener is valid whenever a view exists.
        mListener = null;
    }

    public  interface OnsearchResultsListener{
         void  onArticleSelected(String  category , int id,String url);
         void  onShowCompleteItems(String category ,String query);
    }

    @Override
    public void onAttach(Activity activity){
        // A failed cast is rethrown as ClassCastException naming the activity, so a host without
        // the listener fails at attach time.
        super.onAttach(activity);
        try {
            mListener = (OnsearchResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnsearchResultsListener");
        }
    }

    public static SearchFragment newInstance(Bundle args){
        SearchFragment   mFragment     = new SearchFragment();
        if(args != null)
        {
            mFragment.setArguments(args);
        }
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view  = inflater.inflate(R.layout.search_fragment,container,false);
        mListener = (OnsearchResultsListener) getActivity();
        initialise(view);
        erroview    = (TextView) view.findViewById(R.id.error);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.search_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mProgress      = (ProgressBar) view.findViewById(R.id.progress);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
        new LoadSearchfunctionTask(getActivity().getApplicationContext()).execute();
        return  view;
    }

    private class LoadSearchfunctionTask extends AsyncTaskEx<Void,Void,Map<String,List<Object>>> {
        Context                            mContext  = null;
        Object                             exception = null;
        public  LoadSearchfunctionTask(Context context){
            mContext  = context;
        }

        @Override
        public  void  onPreExecute(){
            // All shared state is reset before background work begins, so a repeated load does not
            // mix results with the previous search.
            query_params = getArguments().getString("SEARCHQUERY");
            GlobalEntries.clear();
            mPositionMap.clear();
            pointer = 0;
            mProgress.setIndeterminate(true);
        }

        @Override
        public Map<String, List<Object>> doInBackground(Void... objects) {
            Object[]  entries =  null;
            Map<String, List<Object>> adapter_data  = new LinkedHashMap<>();

            try {
                List<Object> iconifiedEntries     = new ArrayList<Object>();
                // At most 10 news results are kept, and each is added to both the section list and
                // GlobalEntries; an empty section is left out of the map and gets no header
                // offset.
                entries =	server.searchNews(null, "10", "4",query_params);
                for (int i = 0; i <  ((entries.length > 10) ? 10 : entries.length); i++) {
                    iconifiedEntries.add(entries[i]);
                    GlobalEntries.add(entries[i]);
                }
                if (iconifiedEntries.size() > 0)
                {
                    adapter_data.put("news", iconifiedEntries);
                }
            }
            catch (WSError  wsError) {
                exception =   wsError ;
                wsError.printStackTrace();
                // A news failure aborts the whole search with null, so reviews are never
                // requested.
                return  null;
            }
            catch (Exception e){
                e.printStackTrace();
                return null;
            }
            try {

                List<Object> iconifiedEntries     = new ArrayList<>();
                // Reviews use the same query, and at most 10 are kept after any news items in
                // GlobalEntries.
                entries =	server.getReviews("4", null,query_params);

                for (int i = 0; i < ((entries.length > 10) ? 10 : entries.length); i++) {
                    iconifiedEntries.add(entries[i]);
                    GlobalEntries.add(entries[i]);
                }
                if (iconifiedEntries.size() > 0)
                {
                    adapter_data.put("reviews", iconifiedEntries);
                }
             }
            // Reviews that fail to load leave the news found before them on screen.
            catch (WSError  wsError) {
                exception =   wsError ;
                wsError.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Each section's position offset accounts for the headers before it
            for(String  k  : adapter_data.keySet()){
                // Offsets follow map order. With both sections present, news gets 1 and reviews
                // gets 2; with only reviews, reviews gets 1.
                mPositionMap.put(k, ++pointer);
            }

            return adapter_data;
        }

        @Override
        public void onPostExecute(Map<String, List<Object>> data) {
             if (isFragmentActive())
             {
                 mProgress.setIndeterminate(false);
                 mProgress.setVisibility(View.GONE);
                 if(data != null){
                     // Every successful load builds a fresh adapter, even when the map is empty
                     // because neither search returned anything.
                     mAdapter   =   new searchadapter(data,mContext);
                     mAdapter.setOnItemClickListener(SearchFragment.this);
                     mRecyclerView.setAdapter(mAdapter);
                 }
                 else
                     if(data == null && exception != null){
                         Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
                     }
                     else
                     if(data == null){
                        Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                     }
             }
        }
    }

    @Override
    public void onItemClick(View view, int position, String offset, int viewtype) {
        // View type 0 is a section header
        if(viewtype == 0){
            // isPositionHeader1 returns a label for the row. Both comparisons run, and a match
            // asks the host to show all items of that section for the current query.
            if(mAdapter.isPositionHeader1(position).equals("NEWSHEADER"))
                mListener.onShowCompleteItems("news",query_params);
            if(mAdapter.isPositionHeader1(position).equals("REVIEWSHEADER"))
                mListener.onShowCompleteItems("reviews",query_params);
        }
        else{
            // Example: with 3 news results, the offsets are news 1 and reviews 2, so a review
            // clicked at position 5 gives index 3, the first review in GlobalEntries.
            int  pos = position - mPositionMap.get(offset);
            if(GlobalEntries.get(pos) instanceof news ){
                news article = ((news)(GlobalEntries.get(pos)));
                mListener.onArticleSelected(offset,article.getId(),article.getArticle_url());
            }
            else
            if(GlobalEntries.get(pos) instanceof reviews ){
                reviews  article = ((reviews)(GlobalEntries.get(pos)));
                mListener.onArticleSelected(offset,article.getId(),article.getArticle_url());
            }
       }
    }

    private void initialise(View view){

    }

    /**
     * True only when the fragment is neither detached nor being removed and still has an activity,
     * so late results never touch released views.
     */
    private  boolean  isFragmentActive(){
        if (!isDetached() && !isRemoving() && getActivity() != null)
            return  true;
        else
            return  false;
    }
}
