/*
 * Shows a list of news, reviews, brands or Android news items fetched from the server, and opens a
 * tapped article's URL in WebviewActivity. onCreateView sets up the RecyclerView and the server
 * client, then starts LoadItemListDisplay. Its onPreExecute resolves the category from the
 * fragment arguments, doInBackground fills the shared iconifiedEntries list from the server call
 * for that category, and onPostExecute gives the result to an Itemadapter. onItemClick indexes
 * that same iconifiedEntries list by adapter position, so clicks depend on the list matching the
 * rows the adapter shows.
 */
package com.dralavan.ralnolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.models.Itemadapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;

import java.util.ArrayList;
import java.util.List;

public class ItemListfragment extends Fragment implements RecyclerUtils.MyItemClickListener {

    private  static final String     TAG                              =    "itemlistfragment";
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * with a new client built from the stored user token.
     */
    private static RalnoliaServer server                             =    null;
    private  RecyclerView            mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Id-set strings taken from the arguments; when set, they replace the top-news, search or
     * review query for their category.
     */
    private String                   news_list                        =    null;
    private String                   reviews_list                     =    null;
    private String                   android_news_list                =    null;
    private ProgressBar              mProgress;
    private Itemadapter              mAdapter;
    private String                   category;
    /**
     * Package-private list that the background task clears and refills; onItemClick uses clicked
     * adapter positions as indexes into it.
     */
    List<Object> iconifiedEntries                                     =    new ArrayList<>();
    private int      mProgressStatus                                  =    0;
    private String                   query;

    /**
     * Arguments are attached only when non-null, but the load task reads CATEGORY, SEARCHQUERY and
     * the optional id-set keys from them, so callers must pass a bundle.
     */
    public static ItemListfragment newInstance(Bundle arguments) {
        ItemListfragment itemListFragment = new ItemListfragment();
        if (arguments != null) {
            itemListFragment.setArguments(arguments);
        }
        return itemListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view  =   inflater.inflate(R.layout.itemlistfragment,container,false);
        // A new client is built on every view creation, using the user token read from Prefs.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager =  new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mProgress  = (ProgressBar) view.findViewById(R.id.progress);
        // Loading starts as soon as the view exists; the task gets the application context, which
        // onPostExecute later passes to Itemadapter.
        new LoadItemListDisplay(getActivity().getApplicationContext()).execute();
        return view;
    }

    /**
     * Background loader whose result is null when nothing was loaded or a call failed; exception
     * records only WSError failures, so onPostExecute can tell them apart from empty results.
     */
    private class LoadItemListDisplay extends AsyncTaskEx<Void, Void, List<Object>> {
        Context   mContext        =  null;
        Object    exception       =  null;
       public  LoadItemListDisplay(Context mcontext){
           mContext = mcontext;
       }
       @Override
        protected void onPreExecute(){
           mProgress.setIndeterminate(true);
           // Each load rebuilds the list for the current view.
           iconifiedEntries.clear();
           category = getArguments().getString("CATEGORY");
           // Map menu category names to the offsets used by the server and adapter
           if(!TextUtils.isEmpty(category))
           {
               if(category.equals("latest-news"))
                   category = "news";
               if(category.equals("reviews"))
                   category  = "latest-reviews";
               if(category.equals("androidnews"))
                   category = "recommended-android-news";
           }
           query     =  getArguments().getString("SEARCHQUERY");
           // An id-set argument overrides the category. news_list forces "news"; otherwise
           // reviews_list forces "latest-reviews". If both are present, only news_list is used.
           if(getArguments().containsKey("news_list")) {
               news_list		=	getArguments().getString("news_list");
               category          =   "news";
           }
           else if(getArguments().containsKey("reviews_list")) {
               reviews_list     =    getArguments().getString("reviews_list");
               category         =    "latest-reviews";
           }
        }
        @Override
        protected List<Object> doInBackground(Void... params){
            List<Object>  list   =  null;

            // A category that matches no case leaves list null, which onPostExecute logs as empty
            // data.
            switch (category) {

                case "news":
                   try {
                        Object[] entries;
                        // News comes from one of three sources, in priority order: the id set, top
                        // news when there is no query, and otherwise a search with the query.
                        if (news_list != null)
                        {
                            entries = server.getNewsInIdset(news_list,
                                       null);
                        }
                        else if(query == null) {
                            entries = server.getTopNews(
                                   "top", "15", "15");
                        }
                        else {
                            entries = server.searchNews(null, "10", "10", query);
                        }

                        // Only a non-empty result sets list, so zero entries returns null rather
                        // than an empty list. With 20 entries, the loop keeps the first 15.
                        if (entries.length != 0) {
                            for (int i = 0; i < ((entries.length > 15) ? 15 : entries.length); i++) {
                                iconifiedEntries.add(entries[i]);
                            }
                            list = iconifiedEntries;
                        }

                   } catch (WSError wsError) {
                        // WSError is kept in exception; any other exception is only printed, so
                        // onPostExecute treats it like an empty result.
                        exception =   wsError;
                        wsError.printStackTrace();
                    }
                    catch(Exception e){
                       e.printStackTrace();
                   }

                    break;
                case  "latest-reviews" :
                    try {
                        Object[] entries;
                        // Reviews come from the id set when given, otherwise from getReviews with
                        // the search query; at most 10 are kept.
                        if (reviews_list != null)
                            entries = server.getReviewsInIdset(
                                    reviews_list, null);
                        else {
                            entries = server.getReviews("10", null, query);

                        }

                        if (entries.length != 0) {
                            for (int i = 0; i < ((entries.length > 10) ? 10 : entries.length); i++) {
                                iconifiedEntries.add(entries[i]);
                            }
                            list = iconifiedEntries;
                        }
                    } catch (WSError wsError) {
                        exception = wsError;
                        wsError.printStackTrace();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                     break;
                case "brands":
                    try {
                        // Brands are filtered by the search query and capped at 10 entries.
                        Object[] entries = server.getBrands(null, null, null, query);
                        if (entries.length != 0) {
                            for (int i = 0; i < ((entries.length > 10) ? 10 : entries.length); i++) {
                                iconifiedEntries.add(entries[i]);
                            }
                            list = iconifiedEntries;
                        }
                    } catch (WSError wsError) {
                        exception = wsError;
                        wsError.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "devices":
                    // No server call is made; the list cleared in onPreExecute is returned, so the
                    // adapter gets an empty but non-null list.
                    list  =   iconifiedEntries;

                    break;
                case "recommended-android-news":
                     try {
                             Object[] entries;
                             if(android_news_list != null) {
                                 entries = null;
                             }
                             else {
                                 // Android news is requested with the device id from Prefs, and up
                                 // to 20 entries are kept.
                                 entries  =  server.getAndroidNews("20", Prefs.getDeviceId(getActivity().getApplicationContext()), null, null);
                             }
                             if (entries.length != 0) {
                                 for (int i = 0; i < ((entries.length > 20) ? 20 : entries.length); i++) {
                                     iconifiedEntries.add(entries[i]);
                                 }
                                 list = iconifiedEntries;
                             }
                     }
                     catch (WSError wsError) {
                        exception = wsError;
                        wsError.printStackTrace();
                    }
                    catch(Exception e){
                          e.printStackTrace();
                     }
                    break;
            }

            return list;
        }
        @Override
        protected  void  onPostExecute(List<Object> data){
            // Results arriving after the fragment was detached, is being removed, or has no
            // activity are dropped without touching the views.
            if (isFragmentActive())
            {
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.GONE);

                // A null result is only logged, with the message depending on whether a WSError
                // was recorded; the progress bar is hidden in every case.
                if(data != null){
                    // The first successful load creates the adapter with the category current at
                    // that time and registers this fragment for clicks. Later loads reuse it,
                    // reattach it if the RecyclerView holds a different adapter, and notify it of
                    // the change.
                    if(mAdapter == null) {
                        mAdapter   =  new Itemadapter(data, category, mContext);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(ItemListfragment.this);
                    } else {
                        if (mRecyclerView.getAdapter() != mAdapter)
                            mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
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
    /**
     * offset is the category string reported by the adapter. Each branch opens WebviewActivity
     * with the item's URL under "URL", but only when the entry at that position has the expected
     * type; brands, devices and mismatched items do nothing.
     */
    @Override
     public void onItemClick(View view, int position,String offset,int viewtype){

        if(offset.equals("news")){
            if (iconifiedEntries.get(position) instanceof news ) {
                Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                intent.putExtra("URL",
                        ((news) iconifiedEntries.get(position)).getArticle_url());
                startActivity(intent);
            }
        }
        else if(offset.equals("latest-reviews")){
            if (iconifiedEntries.get(position) instanceof reviews ) {
                Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                intent.putExtra("URL",((reviews) iconifiedEntries.get(position)).getArticle_url());
                startActivity(intent);
            }
        }
        else if(offset.equals("recommended-android-news")){
            if(iconifiedEntries.get(position) instanceof AndroidNews ){
                Intent intent = new Intent(getActivity().getApplicationContext(),WebviewActivity.class);
                intent.putExtra("URL",((AndroidNews)iconifiedEntries.get(position)).getNewsUrl());
                startActivity(intent);
            }
        }
     }

    /**
     * True only when the fragment is neither detached nor being removed and still has an activity.
     */
    private  boolean  isFragmentActive(){
        if (!isDetached() && !isRemoving() && getActivity() != null)
            return  true;
        else
            return  false;
    }
}
