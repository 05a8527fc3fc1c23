/*
 * Builds the home screen as one RecyclerView list of sections, each filled from a server feed or
 * from locally saved favourites. Loading runs as three chained background stages: first, second
 * and third list. Each stage adds its categories to the shared adapter_data and mPositionMap,
 * hands them to HomeScreenAdapter, and saves them with a stage marker through the host activity,
 * so a recreated view resumes at the stage already reached. A server-side preference can place the
 * categories on a 3x3 grid whose row i is fetched by stage i+1; without it, fixed category sets
 * are used. Clicks are passed to the host activity, and app or game clicks first resolve a store
 * link, following redirects in a WebView with a timeout fallback.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.HomeScreenAdapter;
import com.dralavan.ralnolia.probe.InstalledApplicationInfo;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.GoogleShortUrl;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.UserUtils;
import com.dralavan.ralnolia.widget.MultiSwipeRefreshLayout;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.HomeScreenPreference;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnShowHomeScreen_DetailsListener, which onAttach enforces;
 * every navigation and all data caching go through that listener.
 */
public class HomeFragment extends Fragment implements RecyclerUtils.MyItemClickListener, MultiSwipeRefreshLayout.CanChildScrollUpCallback {

    /**
     * TAG is used only for Log output, while SCREEN_LABEL names this screen in every analytics
     * event and screen view.
     */
    private static final String TAG = "HomeFragment";
    private static final String SCREEN_LABEL = "HomeFragment";

    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private int mProgressStatus;
    private boolean mActionBarShown = true;
    /**
     * Spinner made visible by the first stage's onPreExecute and hidden again by any stage that
     * posts non-null data.
     */
    private ProgressBar mProgress;

    /**
     * The single progress dialog slot: showProgressDialog fills it and clearDialog cancels it and
     * sets it back to null.
     */
    private ProgressDialog mProgDialog = null;
    /**
     * Package of the app or game most recently looked up by LoadAppItem; the web client fallbacks
     * build a details link from it, and installAppFromPlayStore clears it after one hand-off.
     */
    private String mPackage;
    private RecyclerView mRecyclerView;
    // The RecyclerView adapter
    private HomeScreenAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Maps each section key to a position number taken from the running pointer; LinkedHashMap
     * keeps the keys in first-insertion order even when later stages rewrite their values.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<>();
    ArrayList<Object> GlobalEntries = new ArrayList<>();
    /**
     * Set in onAttach from the host activity; all click handling and cache saving call through it
     * without a null check.
     */
    OnShowHomeScreen_DetailsListener mMainActivity_Listener;
    /**
     * Section key to its list of entries, e.g. "latest-news" or "top-apps"; query classes write it
     * from background threads and onItemClick reads it by the same keys, so the strings must match
     * on both sides.
     */
    Map<String, List<Object>> adapter_data = new LinkedHashMap<>();
    /**
     * Replaced by each new LoadAppItem and used in its background step to record the clicked
     * package and whether it is sponsored.
     */
    private InstalledApplicationInfo databasehandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserUtils mUser;
    /**
     * Becomes true once the third stage finishes or a fully loaded cache is restored; onStart then
     * starts RefreshList, so the apps and games sections are re-fetched each time the fragment
     * starts again.
     */
    private boolean refresh = false;

    /**
     * Grid cell of the Apps section as last set by getItemOrder; RefreshList reads the category
     * stored at this cell.
     */
    private int appPIndex;
    private int appSIndex;

    /**
     * Grid cell of the Games section, kept for RefreshList in the same way as the Apps indices.
     */
    private int gamesPIndex;
    private int gamesSIndex;

    /**
     * Static, so all instances share one client; each onCreate replaces it with one built from the
     * stored user token.
     */
    private static RalnoliaServer server = null;

    /**
     * Rows are load stages and columns are slots within a stage, as filled by getItemOrder; a null
     * cell finds no entry in mCategoryInfo, so that slot is simply skipped.
     */
    Categories [][] homeScreenItems = new Categories[3][3];
    /**
     * Fallback order for the stages when no preference was received; each stage's local map holds
     * only its own categories, so this order decides the order in which their keys enter
     * adapter_data.
     */
    public static       Categories[] sCategories =  new Categories[] {Categories.Latest, Categories.News, Categories.Upcoming, Categories.Review,
                                                                      Categories.Comparsions, Categories.Favourites, Categories.Apps, Categories.Games};
    /**
     * Fallback set for RefreshList when no preference is available: only the apps and games
     * sections are re-fetched.
     */
    public static       Categories[] newCategories =  new Categories[] {Categories.Apps, Categories.Games};

    private static final int PROGRESS = 1;
    /**
     * Stage markers saved with the data through saveHomeAdapterData; onCreateView reads the saved
     * marker back to decide which stage to run next.
     */
    public static final int DATA_LOADING_FIRST_PART_COMPLETE = 1;
    public static final int DATA_LOADING_SECOND_PART_COMPLETE = 2;
    public static final int DATA_LOADING_FULL_COMPLETE = 3;

    /**
     * Preference value meaning the category gets no cell on the grid.
     */
    private static final int DO_NOT_SHOW = 99;
    /**
     * Keys for the query and response maps and values stored in the grid; the spelling Comparsions
     * is used throughout.
     */
    public enum         Categories { All, Upcoming, Latest, Review, News, Comparsions, Apps, Games, Favourites };

    /**
     * Null until the first stage or RefreshList fetches it; the second and third stages check it
     * to choose between grid rows and the fixed fallback sets.
     */
    HomeScreenPreference homeScreenPref;
    /**
     * Query object for every category, filled by the first stage and used by all three stages on
     * the preference path; RefreshList replaces the Apps and Games entries.
     */
    private HashMap<Categories, queryServer> mCategoryInfo = new HashMap<>();
    /**
     * Last success flag and exception for each category, written through setResponseInfo.
     */
    private HashMap<Categories, response> mResponse= new HashMap<>();

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public HomeFragment() {
        mProgressStatus = 0;
    }

    /**
     * Arguments are attached only when non-null, so getArguments stays null when none are passed.
     */
    public static HomeFragment newInstance(Bundle args) {
        HomeFragment homefragment = new HomeFragment();
        if(args != null) {
            homefragment.setArguments(args);
        }
        return(homefragment);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired up before any adapter is set, because refreshView and the
        // stage tasks use mRecyclerView.
        View view =  inflater.inflate(R.layout.home_fragment,container,false);

        initialiseView(view);

        // Takes over the maps the host cached from an earlier view so finished stages are not
        // fetched again.
        if(mMainActivity_Listener != null) {
            if(mMainActivity_Listener.getHomePositionMap() != null)
                mPositionMap = mMainActivity_Listener.getHomePositionMap();
            if(mMainActivity_Listener.getHomeAdapterData() != null)
                adapter_data = mMainActivity_Listener.getHomeAdapterData();
        }
        // Example: the saved marker is DATA_LOADING_SECOND_PART_COMPLETE, so the cached sections
        // are shown at once and only the third stage runs; an unknown marker or empty maps restart
        // from the first stage.
        if(mPositionMap.size() > 0 && adapter_data.size() > 0) {
            int type = mMainActivity_Listener.getHomeFragDataType();

            if(type == DATA_LOADING_FIRST_PART_COMPLETE) {
                refreshView(false);
                new HomeFragment.LoadHomeSecondList(getActivity()).execute();
            }
            else  if(type == DATA_LOADING_SECOND_PART_COMPLETE) {
                refreshView(false);
                new HomeFragment.LoadHomeThirdList(getActivity()).execute();
            }
            else  if(type == DATA_LOADING_FULL_COMPLETE) {
                // onStart runs after onCreateView, so setting the flag here makes that start
                // re-fetch apps and games for a fully restored screen.
                refresh = true;
                refreshView(true);
            }
            else {
                // The stage chain gets the application context, which the queries use for the
                // content resolver and preferences and the adapter receives as its context.
                new HomeFragment.LoadHomeFirstList(getActivity().getApplicationContext()).execute();
            }
        }
        else {
            new HomeFragment.LoadHomeFirstList(getActivity().getApplicationContext()).execute();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built with the user token stored in preferences at creation time; a token
        // saved later takes effect only at the next onCreate.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
        // Without this the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_help);
        if(item != null && item.isVisible())
            item.setVisible(false);
        item = menu.findItem(R.id.action_invite_friends);
        if(item != null)
            item.setVisible(false);
        item = menu.findItem(R.id.action_search);
        if(item != null && !item.isVisible())
            item.setVisible(true);
        item = menu.findItem(R.id.action_share);
        if(item != null && !item.isVisible())
            item.setVisible(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...
        boolean ret = true;
        // Only share is handled here; any other id goes to the superclass, whose default returns
        // false so the activity can handle it.
        switch (item.getItemId()) {
            case R.id.action_share:
                shareTextUrl();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return (ret);
    }
    /**
     * Uses a short link cached in Prefs at once; otherwise CreateTinyUrl fetches one and opens the
     * chooser from its onPostExecute.
     */
    private void shareTextUrl() {
        AnalyticsController.sendEvent(SCREEN_LABEL, "share", "app_invite");
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        mUser = new UserUtils(getActivity().getApplicationContext());
        share.putExtra(Intent.EXTRA_SUBJECT, "Smartly.Me - Android application");
        // The long link is built first because attribution records it in both branches, beside the
        // short link.
        String url =  build_appinvite_url();
        String tinyUrl = Prefs.getTinyUrl(getActivity().getApplicationContext());
        if(tinyUrl != null) {
            share.putExtra(Intent.EXTRA_TEXT, "Download Smartly.Me from Google Play Store & get personalized recommendations on best smartphone and apps @\n" + tinyUrl);
            mUser.AppInviteAttribution(url, tinyUrl);
            startActivity(Intent.createChooser(share, "Share link!"));
        } else {
            new CreateTinyUrl(url, share, getActivity().getApplicationContext()).execute();
        }
    }

    /**
     * The referrer value is already percent-encoded, so the appended part becomes the value of
     * utm_medium inside it; with user id 42 the link ends in utm_medium%3D42, and without an id it
     * ends in "unknown".
     */
    private String build_appinvite_url() {
        String url ="https://play.google.com/store/apps/details?id=com.dralavan.ralnolia&referrer=utm_source%3Dsocial%26utm_campaign%3Dappshare%26utm_medium%3D";
        Context ctx = getActivity().getApplicationContext();
        if(Prefs.hasUserIdGenerated(ctx))
            url = url.concat(Prefs.getUserId(ctx));
        else
            url = url.concat("unknown");
        return url;
    }

    /**
     * Creates a fresh adapter over the current maps instead of calling setData, so the click
     * listener must be attached again; isFinalData is passed straight through to the adapter.
     */
    private void refreshView(boolean isFinalData) {
        mAdapter = new HomeScreenAdapter(adapter_data, getActivity(), mPositionMap, isFinalData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Restarts the chain from the first stage; sections fetched again overwrite their keys in
     * adapter_data, and keys that are not fetched again keep their old lists.
     */
    protected void requestDataRefresh() {
        new HomeFragment.LoadHomeFirstList(getActivity().getApplicationContext()).execute();
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return false;
    }

    @Override
    public void onStart() {

        super.onStart();
        if(refresh) {
            new HomeFragment.RefreshList(getActivity()).execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mMainActivity_Listener = (OnShowHomeScreen_DetailsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnsearchResultsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels a progress dialog left open by an unfinished task before the fragment goes away.
        clearDialog();
        super.onDestroy();
    }

    private void initialiseView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        // The list's size does not depend on its content, so the RecyclerView can skip some layout
        // passes when items change.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mProgress = (ProgressBar) view.findViewById(R.id.progress) ;
        // Hidden until the first stage's onPreExecute shows it.
        mProgress.setVisibility(View.INVISIBLE);

    }

    // Each preference value encodes row (tens digit) and column (units digit), both 1-based
    private void getItemOrder(HomeScreenPreference pref) {

        // Cells are only written, never cleared, so a cell set by an earlier call keeps its
        // category unless another category overwrites it; if two categories share a code, the one
        // checked later wins, in the order Latest, Upcoming, Apps, News, Review, Games,
        // Comparsions, Favourites.
        int order, pIndex, sIndex;

        if(pref != null) {
            order = pref.getLatest();
            if(order != DO_NOT_SHOW) {
                // Example: order 23 gives pIndex 1 and sIndex 2, the third slot of the second
                // stage; a code outside 11 to 33 indexes outside the grid and throws, and the
                // caller's catch block absorbs that.
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.Latest;
            }

            order = pref.getUpcoming();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.Upcoming;
            }

            order = pref.getApps();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;
                // Stored so RefreshList can find the Apps cell without scanning the grid.
                appPIndex = pIndex;
                appSIndex = sIndex;
                homeScreenItems[pIndex][sIndex] = Categories.Apps;
            }

            order = pref.getNews();
            if(order != DO_NOT_SHOW) {
                pIndex = (order / 10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.News;
            }

            order = pref.getReview();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.Review;
            }

            order = pref.getGames();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;
                // Stored so RefreshList can find the Games cell, as for Apps.
                gamesPIndex = pIndex;
                gamesSIndex = sIndex;
                homeScreenItems[pIndex][sIndex] = Categories.Games;
            }

            order = pref.getComparsions();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.Comparsions;
            }

            order = pref.getFavourites();
            if(order != DO_NOT_SHOW) {
                pIndex = (order/10) - 1;
                sIndex = (order % 10) - 1;

                homeScreenItems[pIndex][sIndex] = Categories.Favourites;
            }
        }
    }

    /**
     * Creates the map entry on first use and then copies the two fields, so the entry object for a
     * category stays the same across calls.
     */
    private void setResponseInfo(Categories fc, response rcx) {
        response info = mResponse.get(fc);
        if(info == null) {
            info = new response();
            mResponse.put(fc, info);
        }
        info.success = rcx.success;
        info.exce = rcx.exce;
    }

    @Override
    public void onItemClick(View itemView, int position, String header_text, int viewtype) {

        if(header_text.equals("HEADER")) {
            switch (viewtype) {
                case 2:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "top_launches");
                    mMainActivity_Listener.showCompleteItems("top-launches", null);
                break;
                case 4:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "upcoming_launches");
                    mMainActivity_Listener.showCompleteItems("upcoming-launches", null);
                break;
                case 6:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "apps");
                    mMainActivity_Listener.showCompleteItems("top-apps", null);
                break;
                case 10:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "latest_news");
                    mMainActivity_Listener.showCompleteItems("latest-news", null);
                break;
                case 12:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "latest_reviews");
                    mMainActivity_Listener.showCompleteItems("latest-reviews", null);
                break;
                case 14:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "favourites");
                    mMainActivity_Listener.showCompleteItems("favourites", null);
                break;
                case 16:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "comparsions");
                    mMainActivity_Listener.showCompleteItems("top-comparsions", null);
                break;
                case 18:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "games");
                    mMainActivity_Listener.showCompleteItems("top-games", null);
                break;
            }
        } else if(header_text.equals("Byd")){
            AnalyticsController.sendEvent(SCREEN_LABEL, "Home button", "BYD");
            mMainActivity_Listener.showButtonListeners("Byd");
        } else if(header_text.equals("Recommend")){
            AnalyticsController.sendEvent(SCREEN_LABEL, "Home button", "Recommend");
            mMainActivity_Listener.showButtonListeners("Recommend");
        } else if(header_text.equals("apps")) {
            AnalyticsController.sendEvent(SCREEN_LABEL, "Home button", "Apps");
            mMainActivity_Listener.showCompleteItems("top-apps", null);
        } else if(header_text.equals("friends")){
            AnalyticsController.sendEvent(SCREEN_LABEL, "Home button", "Friends");
            mMainActivity_Listener.showButtonListeners("friends");
        }
        else {
            switch (viewtype) {
                case 1:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "top_launches");
                    // position is used directly as the index into this section's list, so it must
                    // be counted within the section; an item of an unexpected type is ignored.
                    Object item = adapter_data.get("top-launches").get(position);

                    if(item instanceof Device) {
                        Device device = (Device)item;
                        mMainActivity_Listener.showSingleItem(device.getId(), null, "top-launches", null);
                    }
                break;
                case 3:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "upcoming_launches");
                    item = adapter_data.get("upcoming-launches").get(position);
                    if(item instanceof Device) {
                        Device device = (Device)item;
                        mMainActivity_Listener.showSingleItem(device.getId(), null, "upcoming-launches", null);
                    }
                break;
                case 5:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "apps");
                    item = adapter_data.get("top-apps").get(position);
                    if(item instanceof AppStore) {
                        AppStore app = (AppStore)item;
                        // Apps and games are not opened directly: LoadAppItem first asks the
                        // server for the store link of this id.
                        new LoadAppItem(getActivity().getApplicationContext(), app.getId(), "top-apps").execute();
                    }
                break;
                case 9:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "latest_news");
                    item = adapter_data.get("latest-news").get(position);

                    if(item instanceof news) {
                        news news_item = (news)item;
                        mMainActivity_Listener.showSingleItem(0, news_item.getArticle_url(), "latest-news", null);
                    }
                break;
                case 11:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "latest_reviews");
                    item = adapter_data.get("latest-reviews").get(position);
                    if(item instanceof reviews) {
                        reviews review_item = (reviews)item;
                        mMainActivity_Listener.showSingleItem(0, review_item.getArticle_url(),"latest-reviews", null);
                    }
                break;
                case 13:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "favourites");
                    item = adapter_data.get("favourites").get(position);
                    if(item instanceof Device) {
                        Device device = (Device)item;
                        mMainActivity_Listener.showSingleItem(device.getId(), null, "favourites", null);
                    }
                break;
                case 15:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "comparsions");
                    item = adapter_data.get("top-comparsions").get(position);
                    if(item instanceof my_Compares) {
                        my_Compares compare_item = (my_Compares)item;
                        // Both fields are '/'-separated; the first getCompare_count ids are
                        // parsed, so "12/34" with a count of 2 gives [12, 34], while a count
                        // larger than the number of ids or a non-numeric id throws here.
                        String[] ids = compare_item.getId_set().split("/");
                        String[] categories = compare_item.getCategory().split("/");
                        int [] array = new int[compare_item.getCompare_count()];
                        for (int i = 0; i < compare_item.getCompare_count(); ++i)
                            array [i] = Integer.parseInt(ids[i]);
                        Bundle bndl = new Bundle();
                        bndl.putIntArray("COMPARE_LIST", array);
                        bndl.putStringArray("RECOMMENDATION_CATEGORIES", categories);
                        mMainActivity_Listener.showSingleItem(0, null, "top-comparsions", bndl);
                    }
                break;
                case 17:
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "games");
                    item = adapter_data.get("top-games").get(position);
                    if(item instanceof AppStore) {
                        AppStore app = (AppStore)item;
                        new LoadAppItem(getActivity().getApplicationContext(), app.getId(), "top-games").execute();
                    }
                break;
            }
        }
    }

    /**
     * Fetches one app or game record by id, records the click locally and returns its link;
     * onPostExecute either hands a store link on directly or loads the link in the WebView and
     * lets MyWebViewClient follow redirects until a store link, an error or the timeout.
     */
    private class LoadAppItem extends AsyncTaskEx<Void, Void, String> {
        int mId = -1;
        /**
         * exception holds a WSError from the server, unknown_exception any other failure;
         * onPostExecute picks the error dialog from these.
         */
        Object exception = null;
        Object unknown_exception = null;
        private String mCategory = null;
        Context mContext;
        private boolean isSponsored = false;

        public LoadAppItem(Context ctx, int id, String category) {
            mContext = ctx;
            mId = id;
            mCategory = category;
            // Replaces the fragment's handler, so the insert in doInBackground uses this task's
            // context.
            databasehandler = new InstalledApplicationInfo(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays open while the WebView follows redirects and is cleared by the web
            // client, the timeout or an error branch.
            showProgressDialog(getString(R.string.recommended_apps), getString(R.string.recommended_apps_dialog));
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = null;

            // Any category other than these two returns null and ends in the "nothing returned"
            // branch.
            switch (mCategory) {
                case "top-apps":
                    try {
                        AppStore entry = server.getAppInfo(Integer.toString(mId), Prefs.getAndroidId(mContext), Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));
                        mPackage = entry.getAppPackage();
                        url = entry.getAppUrl();
                        // url is assigned before this line, so if the category check or the insert
                        // throws, the url is still returned and the click is just not recorded.
                        isSponsored = entry.getTrendingCategory().equals("SP");
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        // In the apps branch other exceptions only print, leaving
                        // unknown_exception null, so they end in the final branch, which shows the
                        // same dialog.
                        e.printStackTrace();
                    }
                break;
                case "top-games":
                    try {
                        AppStore entry = server.getGameInfo(Integer.toString(mId), Prefs.getAndroidId(mContext), Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));
                        mPackage = entry.getAppPackage();
                        url = entry.getAppUrl();
                        isSponsored = entry.getTrendingCategory().equals("SP");
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    } catch (Exception e) {
                        unknown_exception = e;
                        e.printStackTrace();
                    }
                break;
                default:

                break;
            }
            return url;
        }

        @Override
        protected void onPostExecute(String data) {
            // Make sure that we don't do anything when activity is paused
            if (isFragmentActive()) {
                if (data != null) {
                    // Links that already point at the store skip the WebView; contains matches the
                    // host anywhere in the link.
                    if (data.contains("play.google.com") || data.startsWith("market://")) {
                        clearDialog();
                        installAppFromPlayStore(data);
                    } else if (getView() == null) {
                        clearDialog();
                    } else {
                        // The WebView comes from this fragment's layout, and a new client is set
                        // for each lookup, so each lookup gets its own timer and curView.
                        WebView webView = (WebView) getView().findViewById(R.id.webView);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new HomeFragment.MyWebViewClient());
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.loadUrl(data); // web address
                    }
                } else if (data == null && exception != null) {
                    clearDialog();
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");
                    // Only the WSError branch sets exception, so this cast holds; the dialog shows
                    // the server's message.
                    WSError e = (WSError) exception;
                    showErrorDialog(getString(R.string.error_alert), e.getMessage());
                } else if (data == null && unknown_exception != null) {
                    clearDialog();
                    showErrorDialog(getString(R.string.data_unavailable_title), getString(R.string.data_info_unavailable_msg));
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                } else { // nothing returned
                    clearDialog();
                    showErrorDialog(getString(R.string.data_unavailable_title), getString(R.string.data_info_unavailable_msg));
                    Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
                }
            }
        }
    }

    /**
     * Every exit of a lookup (direct link, redirect, timeout, web error) ends here, and the
     * mPackage check lets only the first of them reach the host; id -1 and the category "top-apps"
     * are passed for games as well, and any exception from the host is swallowed.
     */
    private void installAppFromPlayStore(String data) {
        // Make sure that we don't do anything when activity is paused
        if (isFragmentActive()) {
            try {
                if(mPackage != null) { // allows to call the below code only once
                    mMainActivity_Listener.showSingleItem(-1, data, "top-apps", null);
                    mPackage = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The timer starts on the first ordinary http navigation; a store link, a non-http scheme or a
     * load error stops it, and otherwise it fires after TIMEOUT.
     */
    private class MyWebViewClient extends WebViewClient {
        private static final long TIMEOUT = 15000;

        private View curView = null;
        private Handler timeoutHandler = new Handler();
        /**
         * After TIMEOUT (15000 ms, 15 seconds) without reaching a store link, this falls back to
         * the details page for mPackage. The runnable is removed when a store, non-http or
         * error exit is taken.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // on timeout - go to play store
                clearDialog();
                installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
            }
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "Webview Redirect Url: " + url);
            // Both http and https store hosts and the market scheme count as store links, and
            // returning true stops the WebView from loading them.
            if (url != null && (url.startsWith("http://play.google.com") || url.startsWith("https://play.google.com") || url.startsWith("market://"))) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                clearDialog();
                // Example: the redirect ends at details?id=other.pkg while mPackage is a.b, so the
                // details page for a.b is opened instead of the link.
                if(mPackage != null && !url.contains(mPackage)) {
                    installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
                }
                else {
                    installAppFromPlayStore(url);
                }
                return(true);
            } else {
                // Any other scheme, such as a custom app link, cannot be followed as a web page,
                // so the lookup falls back to the details page for mPackage.
                if (url != null && !url.startsWith("http")) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    clearDialog();
                    installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
                    return(true);
                } else {
                    // start timeout timer for the app store
                    if (curView == null) {
                        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT);
                        curView = view;
                    }
                    // For plain http(s) links the default behaviour lets the WebView load the link
                    // itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            timeoutHandler.removeCallbacks(timeoutRunnable);
            clearDialog();
            installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
        }
    }

    /**
     * The dialog is indeterminate and the user can cancel it; a user cancel does not clear
     * mProgDialog, and a later clearDialog just cancels it again.
     */
    private void showProgressDialog(String title, String msg) {
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * The null check and reset make repeated calls harmless, which matters because the redirect,
     * timeout, error and onDestroy paths can all call it.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * Not cancelable, so only the Close button dismisses it.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Asynchronous callbacks check this before touching views, dialogs or the host, since they may
     * complete after the fragment is detached or removed.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }

    /**
     * Requests a short form of the invite link in the background and reads the "id" field of the
     * JSON reply as the short link; on success it is cached in Prefs so later shares skip the
     * request, and otherwise the long link is shared.
     */
    private class CreateTinyUrl extends AsyncTaskEx<Void, Void, String> {

        String input_url;
        Intent i;
        Context mContext;

        public CreateTinyUrl(String url, Intent share, Context ctx){
            input_url = url;
            i = share;
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.dialog_title_url), getString(R.string.dialog_detail_url));
        }

        @Override
        protected String doInBackground(Void... params) {
            String tinyurl_url = null;
            GoogleShortUrl tinyurl = new GoogleShortUrl(input_url);

            // A null reply or a reply without "id" leaves the result null, which selects the
            // long-link branch.
            JSONObject json = tinyurl.getJSONFromUrl();
            if(json != null){
                try {
                    tinyurl_url = json.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return tinyurl_url;
        }
        @Override
        protected void onPostExecute(String url) {
            // Make sure that we don't do anything when activity is paused
            if (isFragmentActive()) {
                clearDialog();
                if(url != null) {
                    // Cached so the next shareTextUrl finds it and shares without a network
                    // request.
                    Prefs.setTinyUrl(mContext, url);
                    i.putExtra(Intent.EXTRA_TEXT, url);
                    mUser.AppInviteAttribution(input_url, url);
                    startActivity(Intent.createChooser(i, "Share link!"));
                } else {
                    // Without a short link the long one is shared, and attribution is recorded
                    // with a null short link.
                    i.putExtra(Intent.EXTRA_TEXT, input_url);
                    mUser.AppInviteAttribution(input_url, url);
                    startActivity(Intent.createChooser(i, "Share link!"));
                }
            }
        }
    }

    /**
     * First stage: resets the preference and GlobalEntries, builds the query objects for every
     * category, fetches the preference and grid, then loads grid row 0, or Latest and News without
     * a preference.
     */
    private class LoadHomeFirstList extends AsyncTaskEx<Void,Void, Map<String,List<Object>> > {

        Object exception = null;
        Context mContext = null;
        private HashMap<Categories, queryServer> categoryInfo = new HashMap<Categories, queryServer>();

        public LoadHomeFirstList(Context ctx) {
            mContext = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            homeScreenPref = null;
            GlobalEntries.clear();
            // Every category is registered here, because the second and third stages look up their
            // grid rows in this map on the preference path.
            HomeFragment.this.mCategoryInfo.put(Categories.News, new HomeFragment.getTopNews(mContext, Categories.News));
            HomeFragment.this.mCategoryInfo.put(Categories.Latest, new HomeFragment.getPopularDevices(mContext, Categories.Latest));
            HomeFragment.this.mCategoryInfo.put(Categories.Upcoming, new HomeFragment.getUpcomingDevices(mContext, Categories.Upcoming));
            HomeFragment.this.mCategoryInfo.put(Categories.Review, new HomeFragment.getTopReviews(mContext, Categories.Review));
            HomeFragment.this.mCategoryInfo.put(Categories.Comparsions, new HomeFragment.getTop_Comparsions(mContext, Categories.Comparsions));
            HomeFragment.this.mCategoryInfo.put(Categories.Games, new HomeFragment.getRecommendedGames(mContext, Categories.Games));
            HomeFragment.this.mCategoryInfo.put(Categories.Apps, new HomeFragment.getRecommendedApps(mContext, Categories.Apps));
            HomeFragment.this.mCategoryInfo.put(Categories.Favourites, new HomeFragment.getMyFavourites(mContext, Categories.Favourites));

            // The local map holds only this stage's fallback categories, so iterating sCategories
            // queries Latest and then News.
            categoryInfo.put(Categories.News, new HomeFragment.getTopNews(mContext, Categories.News));
            categoryInfo.put(Categories.Latest, new HomeFragment.getPopularDevices(mContext, Categories.Latest));
            mProgress.setIndeterminate(true);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Map<String,List<Object>> doInBackground(Void... params) {
            try {
                // A failed fetch leaves homeScreenPref null and selects the fallback; if the fetch
                // succeeds but getItemOrder throws on a bad code, the preference stays set with a
                // partly filled grid.
                homeScreenPref = server.getHomeScreenPreference();
                getItemOrder(homeScreenPref);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(homeScreenPref != null) {
                Categories[] temp = new Categories[]{ homeScreenItems[0][0], homeScreenItems[0][1], homeScreenItems[0][2]};
                for (Categories fc : temp) {
                    HomeFragment.queryServer q = HomeFragment.this.mCategoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            } else {
                for (Categories fc : sCategories) {
                    HomeFragment.queryServer q = categoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            }
            // pointer keeps counting across stages and refreshes: after "top-launches" and
            // "latest-news" it holds 2, and a second stage that adds one key renumbers all three
            // keys as 3, 4 and 5, keeping their order.
            for(String k : adapter_data.keySet()) {
                mPositionMap.put(k, ++pointer);
            }
            return adapter_data;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);
            // The first stage always creates a new adapter and saves the maps with the first-stage
            // marker so a recreated view can resume from the second stage.
            if(objects != null) {
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.INVISIBLE);
                mAdapter = new HomeScreenAdapter(objects, mContext, mPositionMap, false);
                mAdapter.setOnItemClickListener(HomeFragment.this);
                mRecyclerView.setAdapter(mAdapter);
                mMainActivity_Listener.saveHomeAdapterData(mPositionMap, objects, DATA_LOADING_FIRST_PART_COMPLETE);
            }
            // The next stage starts from here, whether or not data arrived, so the stages run
            // strictly one after another and each sees the preference and grid set by the first.
            new HomeFragment.LoadHomeSecondList(mContext).execute();
        }
    }
    /**
     * Second stage: loads grid row 1, or Upcoming, Review and Comparsions without a preference;
     * homeScreenPref is not reset here, so a stage resumed on a new fragment instance takes the
     * fallback path.
     */
    private class LoadHomeSecondList extends AsyncTaskEx<Void,Void, Map<String,List<Object>> > {

        Object exception = null;
        Context mContext = null;
        private HashMap<Categories, queryServer> categoryInfo = new HashMap<Categories, queryServer>();

        public LoadHomeSecondList(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            categoryInfo.put(Categories.Upcoming, new HomeFragment.getUpcomingDevices(mContext, Categories.Upcoming));
            categoryInfo.put(Categories.Review, new HomeFragment.getTopReviews(mContext, Categories.Review));
            categoryInfo.put(Categories.Comparsions, new HomeFragment.getTop_Comparsions(mContext, Categories.Comparsions));
        }

        @Override
        protected Map<String,List<Object>> doInBackground(Void... params) {

            if (homeScreenPref != null) {
                Categories[] temp = new Categories[]{homeScreenItems[1][0], homeScreenItems[1][1], homeScreenItems[1][2]};
                for (Categories fc : temp) {
                    HomeFragment.queryServer q = HomeFragment.this.mCategoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            } else {
                for (Categories fc : sCategories) {
                    HomeFragment.queryServer q = categoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            }
            for(String k : adapter_data.keySet()) {
                mPositionMap.put(k, ++pointer);
            }
            return adapter_data;
        }
        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);

            if(objects != null) {
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.INVISIBLE);
                // The adapter is reused through setData when one exists, as after refreshView on a
                // resumed view; otherwise a new adapter is built and wired.
                if (mAdapter != null) {
                    mAdapter.setData(objects, mPositionMap, false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new HomeScreenAdapter(objects, mContext, mPositionMap, false);
                    mAdapter.setOnItemClickListener(HomeFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                mMainActivity_Listener.saveHomeAdapterData(mPositionMap, objects, DATA_LOADING_SECOND_PART_COMPLETE);
            }
            new HomeFragment.LoadHomeThirdList(mContext).execute();
        }
    }
    /**
     * Third stage: loads grid row 2, or Games, Apps and Favourites without a preference, and marks
     * the data final so the adapter gets true for isFinalData.
     */
    private class LoadHomeThirdList extends AsyncTaskEx<Void,Void, Map<String,List<Object>> > {

        Object exception = null;
        Context mContext = null;
        private HashMap<Categories, queryServer> categoryInfo = new HashMap<Categories, queryServer>();

        public LoadHomeThirdList(Context ctx){
            mContext = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            categoryInfo.put(Categories.Games, new HomeFragment.getRecommendedGames(mContext, Categories.Games));
            categoryInfo.put(Categories.Apps, new HomeFragment.getRecommendedApps(mContext, Categories.Apps));
            categoryInfo.put(Categories.Favourites, new HomeFragment.getMyFavourites(mContext, Categories.Favourites));
        }

        @Override
        protected Map<String,List<Object>> doInBackground(Void... params) {

            if (homeScreenPref != null) {
                Categories[] temp = new Categories[]{homeScreenItems[2][0], homeScreenItems[2][1], homeScreenItems[2][2]};
                for (Categories fc : temp) {
                    HomeFragment.queryServer q = HomeFragment.this.mCategoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            } else {
                for (Categories fc : sCategories) {
                    HomeFragment.queryServer q = categoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            }
            for(String k : adapter_data.keySet()) {
                mPositionMap.put(k, ++pointer);
            }
            return adapter_data;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);
            if(objects != null) {
                mProgress.setIndeterminate(false);
                mProgress.setVisibility(View.INVISIBLE);
                if (mAdapter != null) {
                    mAdapter.setData(objects, mPositionMap, true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new HomeScreenAdapter(objects, mContext, mPositionMap, true);
                    mAdapter.setOnItemClickListener(HomeFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                // Marks the load complete so later onStart calls trigger RefreshList.
                refresh = true;
                mMainActivity_Listener.saveHomeAdapterData(mPositionMap, objects, DATA_LOADING_FULL_COMPLETE);
            } else {
                // Even without a result the existing adapter gets the current data as final, and
                // refresh is set only when an adapter exists.
                if(mAdapter != null) {
                    mAdapter.setData(adapter_data, mPositionMap, true);
                    mAdapter.notifyDataSetChanged();
                    refresh = true;
                }
            }
        }
    }
    /**
     * Re-fetches only the apps and games sections on later starts; it re-reads the preference and
     * grid but does not renumber mPositionMap and updates only the two adapter rows concerned.
     */
    private class RefreshList extends AsyncTaskEx<Void,Void, Map<String,List<Object>> > {

        Object exception = null;
        Context mContext = null;
        private HashMap<Categories, queryServer> categoryInfo = new HashMap<Categories, queryServer>();

        public RefreshList(Context ctx) {
            mContext = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            homeScreenPref = null;
            GlobalEntries.clear();
            // New query objects replace the Apps and Games entries used by the preference path,
            // built with this task's context.
            mCategoryInfo.put(Categories.Apps, new HomeFragment.getRecommendedApps(mContext, Categories.Apps));
            mCategoryInfo.put(Categories.Games, new HomeFragment.getRecommendedGames(mContext, Categories.Games));

            categoryInfo.put(Categories.Apps, new HomeFragment.getRecommendedApps(mContext, Categories.Apps));
            categoryInfo.put(Categories.Games, new HomeFragment.getRecommendedGames(mContext, Categories.Games));
        }

        @Override
        protected Map<String,List<Object>> doInBackground(Void... params) {
            try {
                homeScreenPref = server.getHomeScreenPreference();
                getItemOrder(homeScreenPref);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (homeScreenPref != null) {
                // Only the cells recorded for Apps and Games are read, so the other sections keep
                // the data from the staged load.
                Categories[] temp = new Categories[]{homeScreenItems[appPIndex][appSIndex], homeScreenItems[gamesPIndex][gamesSIndex]};
                for (Categories fc : temp) {
                    HomeFragment.queryServer q = HomeFragment.this.mCategoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            } else {
                for (Categories fc : newCategories) {
                    HomeFragment.queryServer q = categoryInfo.get(fc);
                    if (q != null)
                        q.handle_server_query();
                }
            }
            // The same map object is returned; positions from the staged load still apply because
            // its keys already exist in mPositionMap.
            return adapter_data;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);
            if(objects != null) {
                if (mAdapter != null) {
                    mAdapter.setData(objects, mPositionMap, true);
                    // Instead of a full notifyDataSetChanged, only the positions the adapter
                    // reports for apps and games are redrawn.
                    mAdapter.notifyItemChanged(mAdapter.getAppsPosition());
                    mAdapter.notifyItemChanged(mAdapter.getGamesPosition());
                }
            }
        }
    }

    /**
     * Host contract: the show methods handle navigation, and the get and save methods keep the
     * position map, the data map and the stage marker across view recreation.
     */
    public interface OnShowHomeScreen_DetailsListener {
        public void showSingleItem(int id, String url, String category, Bundle args);
        public void showCompleteItems(String category, String headerText);
        public void showButtonListeners(String headerText);
        public Map<String,List<Object>> getHomeAdapterData();
        public Map<String,Integer> getHomePositionMap();
        public int getHomeFragDataType();
        public void saveHomeAdapterData(Map<String,Integer> position_map, Map<String,List<Object>> data, int updateType);
    }

    /**
     * Running position counter, incremented once per key in every stage's numbering loop; nothing
     * here resets it, so the numbers keep growing across repeated loads.
     */
    private int pointer = 0 ;//position pointer

    /**
     * One object per category: its handle_server_query runs on a stage's background thread, stores
     * a section in adapter_data, appends to GlobalEntries and records the outcome through
     * setResponseInfo; it is an inner class so it can reach those fragment fields.
     */
    public abstract class queryServer {
        Context mContext = null;
        Categories fcx;

        public queryServer(Context ctx, Categories fc) {
            mContext = ctx;
            fcx = fc;
        }
        public abstract void handle_server_query();
    }
    /**
     * Outcome of one query: success and the caught exception, if any.
     */
    public class response {
        public boolean success;
        public Object  exce;
    }
    /**
     * Reads up to three favourite devices from the local provider rows with marked = 1, parsing
     * each row's "device" column from JSON into a Device.
     */
    public class getMyFavourites extends queryServer {
        public getMyFavourites(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            // This local variable shadows the fragment's mResponse map; setResponseInfo still
            // writes to the map.
            response     mResponse = new response();
            Gson         json = new Gson();
            Device       dev_obj;
            int          count = 0;
            ArrayList<Object> iconifiedEntries = new ArrayList<>();

            ContentResolver cr = mContext.getContentResolver();
            Uri newFeedbackUri = DatabaseContract.Favourites.CONTENT_URI;
            Cursor c = cr.query(newFeedbackUri, null, "marked = 1", null, null);

            // With no matching rows nothing is stored, success stays false and only the close
            // below runs.
            if(c.getCount() != 0) {
                while(c.moveToNext() && count < 3) {
                    count++;
                    String dev  = c.getString(c.getColumnIndex("device"));
                    try {
                        dev_obj = json.fromJson(dev, Device.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        mResponse.success  = false;
                        mResponse.exce = e;
                        // A row that fails to parse stops the loop, but rows parsed before it are
                        // still stored, and success is then set true.
                        break;
                    }
                    iconifiedEntries.add(dev_obj);
                    // GlobalEntries gets every fetched entry appended and is cleared when a first
                    // stage or refresh load starts.
                    GlobalEntries.add(dev_obj);
                }
                c.close();
                if(iconifiedEntries.size() > 0) {
                    adapter_data.put("favourites", iconifiedEntries);
                    mResponse.success  = true;
                }
            }
            c.close();
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getTopNews extends queryServer {
        public getTopNews(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();

            try {
               // The loop keeps at most ten entries: 14 results keep the first 10, and an empty
               // result leaves the key absent yet still counts as success.
               Object [] entries = server.getTopNews("top", "10", "1");
               for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                   iconified_Entries.add((Object)entries[i]);
                   GlobalEntries.add((Object)entries[i]);
               }
               if(iconified_Entries.size() > 0) {
                 adapter_data.put("latest-news", iconified_Entries);
               }
               mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getTop_Comparsions extends queryServer {
        public getTop_Comparsions(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // The request passes "3" as its second argument, while the loop cap of 10 trims
                // only longer replies.
                Object [] entries = server.getCompares("sponsored", "3", null, null);
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                adapter_data.put("top-comparsions", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getTopReviews extends queryServer {
        public getTopReviews(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // Reviews follow the same pattern and are stored under "latest-reviews", the key
                // read for item type 11.
                Object [] entries = server.getReviews("1", null, null);
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                    adapter_data.put("latest-reviews", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }

    public class getPopularDevices extends queryServer {
        public getPopularDevices(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // Stored under "top-launches", the key onItemClick reads for item type 1.
                Object [] entries = server.getRecentPopularDevices(null,"10",null, "True");
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                    adapter_data.put("top-launches", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getUpcomingDevices extends queryServer {
        public getUpcomingDevices(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // Stored under "upcoming-launches", the key read for item type 3.
                Object [] entries = server.getUpcomingDevices(null,"10", null, "True");
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                    adapter_data.put("upcoming-launches", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getRecommendedApps extends queryServer {
        public getRecommendedApps(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // Fills in the stored Android id from Settings.Secure when none is saved, so later
                // calls that read it from Prefs find a value; the request itself passes the device
                // id.
                if(Prefs.getAndroidId(mContext)==null)
                {
                    Prefs.setAndroidId(mContext.getApplicationContext(), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                }

                Object [] entries = server.getAppRecommendations(Prefs.getDeviceId(mContext),"CA", null,"10",null);
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                    adapter_data.put("top-apps", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
    public class getRecommendedGames extends queryServer {
        public getRecommendedGames(Context ct, Categories fc) {
            super(ct, fc);
        }
        @Override
        public void handle_server_query() {
            response     mResponse = new response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();
            try {
                // Stored under "top-games", which item type 17 reads and which leads to
                // LoadAppItem's games branch.
                Object [] entries = server.getGameRecommendations(Prefs.getDeviceId(mContext),"CA", "10",null);
                for (int i = 0; i < (entries.length > 10 ? 10 : entries.length); ++i) {
                    iconified_Entries.add((Object)entries[i]);
                    GlobalEntries.add((Object)entries[i]);
                }
                if(iconified_Entries.size() > 0) {
                    adapter_data.put("top-games", iconified_Entries);
                }
                mResponse.success  = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success  = false;
                mResponse.exce = e;
            }
            setResponseInfo(fcx, mResponse);
        }
    }
}
