/*
 * Loads one news item or brand chosen by the CATEGORY and ID arguments and shows its title.
 * onCreateView sets a grey background, builds the shared server client and starts
 * LoadItemforDisplay. The task's background step picks the server call by whether the category
 * contains "news" or "brands". Its result step sets the title and, for news, opens the article URL
 * in WebviewActivity. Failures are only logged.
 */
package com.dralavan.ralnolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.news;

public class ItemDisplayFragment extends Fragment {

    private static final String TAG              		 = "ItemDisplayFragment";

    public static final String sARGUMENT_COLOR  = "backgroundColor";
    /**
     * Static and reassigned on every onCreateView. The task's background step reads it.
     */
    private static RalnoliaServer server 				= null;
    private TextView title;
    /**
     * onPreExecute reads this and id from the arguments, and doInBackground uses them to choose
     * the request.
     */
    private String category;
    private int id;
    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static ItemDisplayFragment newInstance(Bundle args) {
        ItemDisplayFragment fragment = new ItemDisplayFragment();
        if(args != null)
            fragment.setArguments(args);
        return fragment;
    }

    public ItemDisplayFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.itemdisplay, container, false);
        initialise(rootView);
        title = (TextView)rootView.findViewById(R.id.article_title);
        server = RalnoliaServerFactory.getServer("https://api.example",
                                                    Prefs.getPrefUserToken(getActivity()), null);
        // The task keeps this application context for building the WebviewActivity intent.
        new LoadItemforDisplay(getActivity().getApplicationContext()).execute();
        return rootView;
    }

    private void initialise(View v) {
        v.getRootView().setBackgroundColor(getResources().getColor(R.color.grey_600));
    }





    private boolean isFragmentActive() {
        return !(isDetached() || isRemoving() || getActivity() == null);
    }


    private class LoadItemforDisplay extends AsyncTaskEx<Void,Void,Object> {
        /**
         * Set only when the server throws WSError, so onPostExecute can log an exception rather
         * than empty data.
         */
        Object exception = null;
        Context mContext = null;
        public LoadItemforDisplay(Context ct) {
            mContext = ct;
        }

        @Override
        public void onPreExecute() {
          category = getArguments().getString("CATEGORY");
          id = getArguments().getInt("ID");
        }

        @Override
        public Object doInBackground(Void... params) {
            Object data = null;
            try {
              // Matching is by substring and "news" is tested first, so a category such as
              // "top_news" loads news. A category matching neither leaves data null.
              if(category.contains("news"))
                data = server.getNewsInfo(String.valueOf(id));
              else if(category.contains("brands"))
                data = server.getBrandInfo(String.valueOf(id));
            } catch (Exception e) {
              e.printStackTrace();
            } catch(WSError w) {
                exception = w;
                w.printStackTrace();
            }
            return data;
        }


        @Override
        public void onPostExecute(Object objects) {
            if(isFragmentActive()) {
              if(objects != null){
                if(objects instanceof news){
                  title.setText(((news) objects).getArticle_title());
                  Intent ln = new Intent(mContext, WebviewActivity.class);
                  ln.putExtra("URL", ((news) objects).getArticle_url());
                  // A news result opens its article in WebviewActivity right after the title is
                  // set, while a brand result only updates the title.
                  startActivity(ln);
                }else if(objects instanceof brand){
                  title.setText(((brand) objects).getBrand_name());
                }
              } else if (objects == null && exception != null) {
                // Index 2 of the stack trace is the method that called onPostExecute, and its name
                // labels the log line.
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() +
                            " exception happened");
              } else if(objects == null){
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() +
                        " empty data received");
              }
            }
        }//eof onPostExecute
    }//eof Async class
}//eof class
