/*
 * Shows a grid of apps or games fetched from the backend and sends the user to the Play Store when
 * one is tapped. onCreateView inflates the layout, reads the category from the fragment arguments
 * and starts LoadHomeItemList. That task picks one server query from the arguments, fills
 * iconifiedEntries with at most 15 results off the main thread and binds them to an
 * AppListAdapter. A tap on an AppStore entry runs LoadAppItem, which fetches that entry's package
 * and link and records the click. It then either opens a Play Store link directly or loads the
 * link in the layout's WebView, where MyWebViewClient follows redirects until it reaches the
 * store, hits an error or times out. mPackage carries the package between these steps and is
 * cleared once the store has been opened.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.AppListAdapter;
import com.dralavan.ralnolia.probe.InstalledApplicationInfo;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends Fragment implements RecyclerUtils.MyItemClickListener {

    private final static String TAG = "AppFragment";
    private static final String SCREEN_LABEL = "AppFragment";
    /**
     * Static, so every AppFragment instance shares the client built by the most recent onCreate;
     * both load tasks call it from their background threads.
     */
    private static RalnoliaServer server = null;
    private AppBarLayout mAppBarLayout = null;
    // Entries shown in the list
    List<Object> iconifiedEntries = new ArrayList<>();
    private String category;
    private String recommendation_type;
    private RecyclerView mRecyclerView;
    private Toolbar mToolBar = null;
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private int pointer = 0;
    /**
     * These four strings and mydevice_id are filled in LoadHomeItemList.onPreExecute from the
     * arguments; each run fills at most one of the four, and that choice decides which server
     * query doInBackground makes.
     */
    private String app_id_set = null;
    private String games_id_set = null;
    private String apps_in_category = null;
    private String games_in_category = null;
    private String mydevice_id = null;
    private AppListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mProgressStatus = 0;
    private ProgressDialog mProgDialog = null;
    private ProgressBar mProgress;
    /**
     * Written by LoadAppItem in the background and cleared by installAppFromPlayStore after the
     * store is opened, so a null value makes later install attempts do nothing.
     */
    private String mPackage;  // Package Name of App to be installed from Play Store
    /**
     * Created afresh for each tapped item by LoadAppItem's constructor, then used from its
     * doInBackground to record the click.
     */
    private InstalledApplicationInfo databasehandler;

    public AppFragment() {

    }

    /**
     * initialiseView and LoadHomeItemList read CATEGORY, RECOMMENDATION_CATEGORY and the list keys
     * from the bundle set here.
     */
    public static AppFragment newInstance(Bundle b) {
        AppFragment fragment = new AppFragment();
        if (b != null) {
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and looked up before the task starts, because onPreExecute uses
        // mProgress, which initialiseView assigns.
        View view = inflater.inflate(R.layout.app_fragment, container, false);
        initialiseView(view);

        // Network call should never be performed on the main thread
        new LoadHomeItemList(getActivity().getApplicationContext()).execute();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the backend client with the stored user token; onCreate runs before onCreateView,
        // so the client exists before the list task uses it.
        server = RalnoliaServerFactory.getServer("https://backend.example",
                Prefs.getPrefUserToken(getActivity()), null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initialiseView(View view) {

        // CATEGORY is copied only when non-empty; it chooses the column count here and the server
        // calls in both tasks, with top-apps getting three columns and every other category two.
        if (!TextUtils.isEmpty(getArguments().getString("CATEGORY")))
            category = getArguments().getString("CATEGORY");

        // Passed to the recommendation queries; the value "PA" also decides whether a Facebook id
        // is sent.
        recommendation_type = getArguments().getString("RECOMMENDATION_CATEGORY");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // The number of Columns
        if (category.equals("top-apps")) {
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        mProgress = (ProgressBar) view.findViewById(R.id.progress);
    }

    @Override
    public void onItemClick(View view, int position, String packageName, int categoryId) {
        // position indexes iconifiedEntries, the same list the adapter shows; entries that are not
        // AppStore objects are ignored, and the packageName and categoryId arguments are not used.
        Object obj = iconifiedEntries.get(position);
        if (obj instanceof AppStore) {
            AppStore appStoreEntry = (AppStore) obj;
            // The entry's id is sent to the server for full details; a progress dialog stays up
            // until the store opens or an error is shown.
            new LoadAppItem(getActivity().getApplicationContext(), appStoreEntry.getId()).execute();
        }
    }

    /**
     * Opens mUrl with an ACTION_VIEW intent, but only while the fragment is attached and mPackage
     * is set. Clearing mPackage afterwards limits this to once per tap: a timeout or error
     * callback that fires later finds null and does nothing. If no activity can handle the URL,
     * the exception is caught and mPackage stays set.
     */
    private void installAppFromPlayStore(String mUrl) {
        if (isDetached() || isRemoving() || (getActivity() == null)) return;
        try {
            if (mPackage != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mUrl));
                startActivity(intent);
                mPackage = null;
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Replaces mProgDialog with a new cancelable, indeterminate dialog; clearDialog cancels
     * whichever one is current.
     */
    private void showProgressDialog(String title, String message) {
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(message);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * Does nothing when no dialog is current, so each exit path of MyWebViewClient and LoadAppItem
     * can call it without checking first.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * A non-cancelable alert with a single close button, used by LoadAppItem to report failures.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Follows the web redirects of a link that is not a store link. It hands off to the Play Store
     * when a redirect points there, when a non-http link appears, when the page errors, or 15
     * seconds after the first http redirect. Each of these paths removes the pending timeout and
     * clears the progress dialog before the install call.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Set on the first http redirect so the timeout is posted only once for each client
         * instance.
         */
        private View curView = null;
        /**
         * Created while onPostExecute runs on the UI thread, so the timeout runnable runs there
         * too and can cancel the dialog and start an activity.
         */
        private Handler timeoutHandler = new Handler();
        /**
         * 15000 ms, that is 15 seconds.
         */
        private static final long TIMEOUT = 15000l;
        private Runnable timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                // On timeout the redirect chain is abandoned and the store page is built from
                // mPackage; for package a.b the URL ends in details?id=a.b.
                clearDialog();
                installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
            }

        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            android.util.Log.d(TAG, "Webview Redirect Url: " + url);
            if (url != null && (url.startsWith("http://play.google.com")
                    || url.startsWith("https://play.google.com")
                    || url.startsWith("market://"))) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                clearDialog();
                if (mPackage != null && (!url.contains(mPackage))) {
                    installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
                } else {
                    installAppFromPlayStore(url);
                }
            } else if (url != null && (!url.startsWith("http"))) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                clearDialog();
                // This is a custom app link - take it directly to the app store
                installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
            } else {
                // Only the first http redirect starts the timer; later redirects keep loading
                // under the same deadline.
                if (curView == null) {
                    timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT);
                    curView = view;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // A load error ends the chain the same way a timeout does; if a redirect already
            // opened the store, mPackage is null and the install call does nothing.
            super.onReceivedError(view, request, error);
            timeoutHandler.removeCallbacks(timeoutRunnable);
            clearDialog();

            installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
        }


    }

    /**
     * Loads the list for the fragment: arguments are read on the UI thread in onPreExecute, the
     * server is queried in doInBackground, and the adapter is bound in onPostExecute.
     */
    private class LoadHomeItemList extends AsyncTaskEx<Void, Void, List<Object>> {
        Context mContext;
        Object exception = null;

        public LoadHomeItemList(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The checks are ordered and exclusive, so if several keys are present apps_list wins,
            // then games_list, rec_app_list and rec_game_list; the two rec keys also read the
            // device id sent with the category query.
            if (getArguments().containsKey("apps_list")) {
                app_id_set = getArguments().getString("apps_list");
            } else if (getArguments().containsKey("games_list")) {
                games_id_set = getArguments().getString("games_list");
            } else if (getArguments().containsKey("rec_app_list")) {
                apps_in_category = getArguments().getString("rec_app_list");
                mydevice_id = getArguments().getString("com.dralavan.ralnolia.pers_my_device_id");
            } else if (getArguments().containsKey("rec_game_list")) {
                games_in_category = getArguments().getString("rec_game_list");
                mydevice_id = getArguments().getString("com.dralavan.ralnolia.pers_my_device_id");
            }
            // Indeterminate mode
            mProgress.setIndeterminate(true);
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            Object[] appData;
            // Only top-apps and top-games are handled; any other category falls through to return
            // null, which onPostExecute logs as empty data.
            switch (category) {

                case "top-apps":

                    try {
                        // The Facebook id is looked up only when the user signed up with Facebook,
                        // and it is sent only for the "PA" recommendation type.
                        String fb_id = null;
                        if (Prefs.hasFacebookSignedup(getActivity().getApplicationContext()))
                            fb_id = Prefs.getFacebookId(getActivity().getApplicationContext());

                        // Query priority is an explicit id set, then a category listing for the
                        // device, then recommendations; the "15" passed to the last two matches
                        // the cap applied below.
                        if (!TextUtils.isEmpty(app_id_set)) {
                            appData = server.getAppsInIdset("apps", app_id_set, null);
                        } else if (!TextUtils.isEmpty(apps_in_category)) {
                            appData = server.getAppsInCategory("apps", apps_in_category, mydevice_id, "15");
                        } else {
                            appData = server.getAppRecommendations(Prefs.getDeviceId(mContext),
                                    recommendation_type, "PA".equals(recommendation_type) ? fb_id : null, "15", null);
                        }
                        // An empty array returns null without touching iconifiedEntries, so a list
                        // shown earlier keeps its entries.
                        if (appData.length == 0) {
                            return null;
                        }
                        // Load at most 15 items
                        int numItems = appData.length > 15 ?
                                15 : appData.length;
                        // Caps the list at 15: 20 results give 15 entries, 7 give 7. Earlier
                        // entries are cleared first, so a repeated load replaces them.
                        iconifiedEntries.clear();
                        for (int i = 0; i < numItems; i++) {
                            iconifiedEntries.add(appData[i]);
                        }
                        return iconifiedEntries;
                    } catch (final Exception e) {
                        // Other exceptions only print a trace and reach break, so the task returns
                        // null as if no data came back.
                        e.printStackTrace();
                    } catch (WSError e) {
                        // A WSError is caught in its own clause and kept in exception, so
                        // onPostExecute logs it as an error rather than as empty data.
                        exception = e;
                        e.printStackTrace();
                    }
                    break;
                case "top-games":
                    try {
                        // Same priority and 15-entry cap as top-apps, but the recommendation call
                        // takes no Facebook id.
                        if (!TextUtils.isEmpty(games_id_set)) {
                            appData = server.getAppsInIdset("games", games_id_set, null);
                        } else if (!TextUtils.isEmpty(games_in_category)) {
                            appData = server.getAppsInCategory("games", games_in_category, mydevice_id, "15");
                        } else {
                            appData = server.getGameRecommendations(Prefs.getDeviceId(mContext),
                                    recommendation_type, "15", null);
                        }
                        if (appData.length == 0) {
                            return null;
                        }
                        int numItems = appData.length > 15 ?
                                15 : appData.length;
                        iconifiedEntries.clear();
                        for (int i = 0; i < numItems; i++) {
                            iconifiedEntries.add(appData[i]);
                        }
                        return iconifiedEntries;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> results) {
            // The task can finish after the fragment has left its activity; returning early keeps
            // it from touching views that are gone.
            if (isDetached() || isRemoving() || (getActivity() == null)) return;

            // The progress bar is hidden on every outcome, including errors and empty results.
            mProgress.setIndeterminate(false);
            mProgress.setVisibility(View.GONE);
            if (results != null) {
                // The adapter holds the same iconifiedEntries list, so a later load only needs
                // notifyDataSetChanged, after reattaching the adapter to a recreated RecyclerView.
                if (mAdapter == null) {
                    mAdapter = new AppListAdapter(results, category, mContext);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(AppFragment.this);
                } else {
                    if (mRecyclerView.getAdapter() != mAdapter) {
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if (results == null && exception != null) {
                // Errors and empty results are only logged; the grid stays empty or keeps its
                // earlier entries.
                com.dralavan.ralnolia.utils.Log.d(TAG, "\t"
                        + Thread.currentThread().getStackTrace()[2].getMethodName()
                        + " exception happened");
            } else if (results == null) {
                com.dralavan.ralnolia.utils.Log.d(TAG, "\t"
                        + Thread.currentThread().getStackTrace()[2].getMethodName()
                        + " empty data received");
            }
        }
    }

    /**
     * Fetches details for one tapped entry and routes the user to its store page, reporting
     * failures with an alert.
     */
    private class LoadAppItem extends AsyncTaskEx<Void, Void, String> {
        Context mContext;
        int mId = -1;
        /**
         * onPostExecute picks its message by which of these is set; a WSError goes in exception
         * and, in the top-games branch, any other failure goes in unknown_exception.
         */
        Object exception = null, unknown_exception = null;
        private boolean isSponsored = false;

        public LoadAppItem(Context ctx, int id) {
            mContext = ctx;
            mId = id;
            // To persist the app package when clicked on app
            databasehandler = new InstalledApplicationInfo(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute opens the store or shows an error, or, on
            // the WebView path, until MyWebViewClient clears it.
            showProgressDialog(getString(R.string.recommended_apps), getString(R.string.recommended_apps_dialog));
        }

        @Override
        protected String doInBackground(Void... voids) {
            AppStore appStoreInfo;
            String mUrl = null;
            switch (category) {
                case "top-apps":
                    try {
                        appStoreInfo = server.getAppInfo(Integer.toString(mId), Prefs.getAndroidId(mContext),
                                Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));

                        // mPackage is written here on the background thread and read later by
                        // installAppFromPlayStore and MyWebViewClient; a trending category of "SP"
                        // marks the recorded click as sponsored.
                        mPackage = appStoreInfo.getAppPackage();
                        mUrl = appStoreInfo.getAppUrl();
                        isSponsored = appStoreInfo.getTrendingCategory().equals("SP");
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);

                        // This break leaves the switch with mUrl set; the break after the catch
                        // clauses is reached only on failure, with mUrl still null.
                        break;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    break;
                case "top-games":
                    try {
                        appStoreInfo = server.getGameInfo(Integer.toString(mId), Prefs.getAndroidId(mContext),
                                Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));
                        mPackage = appStoreInfo.getAppPackage();
                        mUrl = appStoreInfo.getAppUrl();
                        isSponsored = appStoreInfo.getTrendingCategory().equals("SP");
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);
                        break;
                    } catch (final Exception e) {
                        e.printStackTrace();
                        unknown_exception = e;
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    break;
            }
            return mUrl;
        }

        @Override
        protected void onPostExecute(String appStoreData) {
            if (isDetached() || isRemoving() || (getActivity() == null)) return;

            if (appStoreData != null) {
                WebView mWebView = null;

                if (appStoreData.contains("play.google.com") || appStoreData.startsWith("market://")) {
                    clearDialog();
                    installAppFromPlayStore(appStoreData);
                } else if (getView() == null) {
                    clearDialog();
                } else {
                    mWebView = (WebView) getView().findViewById(R.id.webView);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new MyWebViewClient());
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                    mWebView.loadUrl(appStoreData);
                }
            } else if (appStoreData == null && exception != null) {
                clearDialog();
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName()
                        + " exception happened");

                // The cast holds because exception is only ever assigned in WSError catch clauses;
                // that error's message is shown to the user.
                WSError e = (WSError) exception;
                showErrorDialog(getString(R.string.error_alert), e.getMessage());
            } else if (appStoreData == null && unknown_exception != null) {
                // A failure other than WSError, or a null URL with nothing recorded, ends in the
                // same generic data-unavailable alert in this branch and the next.
                clearDialog();
                showErrorDialog(getString(R.string.data_unavailable_title),
                        getString(R.string.data_info_unavailable_msg));

                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName()
                        + " empty data received");
            } else {
                clearDialog();
                showErrorDialog(getString(R.string.data_unavailable_title),
                        getString(R.string.data_info_unavailable_msg));

                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName()
                        + " empty data received");
            }
        }
    }

}
