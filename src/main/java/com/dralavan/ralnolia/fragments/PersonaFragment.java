/*
 * Shows a recommendations screen with two parts: a header card holding the device's two top
 * persona scores, and a list of recommended apps, games, news and phones fetched from the server.
 * Loading runs as a chain of background tasks. CheckMyDeviceObject asks whether the user's device
 * profile exists, LoadMyDeviceList fetches that device and fills the persona card, and
 * LoadMyItemList runs one QueryServer per category and builds the list adapter. The fetched lists,
 * their position map and the device entries are cached in App statics, so a re-created view reuses
 * them and onStart then runs RefreshPersonaList, which refetches only apps and games. Tapping an
 * app or game resolves its store link through LoadAppItem, possibly following redirects in a
 * WebView, and hands the link to the hosting activity through PersonaEventListener.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.MyScreenAdapter;
import com.dralavan.ralnolia.probe.InstalledApplicationInfo;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.MyRecommendationUtils;
import com.dralavan.ralnolia.utils.PersonaCategoryToResourceMapper;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.PersonaScreenPreference;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PersonaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PersonaFragment extends Fragment implements View.OnClickListener, RecyclerUtils.MyItemClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Views for the first of the device's two recommended personas (icon, name, score). They are
     * looked up in the activity's layout, not in this fragment's view, and are filled by
     * setupPersonaView.
     */
    ImageView mPersona1;
    TextView mPersona1Name;
    TextView mPersona1Score;

    /**
     * Views for the second recommended persona, found and filled the same way as the first.
     */
    ImageView mPersona2;
    TextView mPersona2Name;
    TextView mPersona2Score;

    /**
     * Preference position that hides a section. LoadMyItemList and RefreshPersonaList also reject
     * any position outside 1..4, so the range test alone would drop this value too.
     */
    private final static int DO_NOT_SHOW = 99;

    /**
     * The four list sections. Each maps to one QueryServer subclass in mCategoryInfo and to one
     * key in adapter_data.
     */
    public enum Categories {
        AndroidNews, Phones, Apps, Games
    }

    /**
     * One shared progress dialog for the whole load chain. showProgressDialog reuses it, and
     * clearDialog cancels and nulls it so the next show builds a fresh one.
     */
    private ProgressDialog mProgDialog = null;
    private RecyclerView mRecyclerView;
    private MyScreenAdapter mAdapter;

    /**
     * Click recorder, replaced by each LoadAppItem constructor and used in that task's background
     * work.
     */
    private InstalledApplicationInfo databasehandler;
    /**
     * Static, so it outlives the fragment instance. It is created only on initialiseView's fetch
     * path; the cached path, RefreshPersonaList and LoadAppItem reuse whatever instance was set
     * earlier.
     */
    private static RalnoliaServer server = null;

    /**
     * Hosting activity, cast in onAttach. All navigation to a single item or a full list goes
     * through it.
     */
    PersonaEventListener mPersonaEvenListener;

    /**
     * Sent to the news call as a string. The copy loop in getAndroidNews caps the list by this
     * string's length, which for "1" is 1.
     */
    private final static String MAX_ANDROID_NEWS_LIMIT = "1";

    /**
     * Device count asked for in LoadMyDeviceList; only element 0 of the result is read afterwards.
     */
    private final static int MAX_PERSONA_RECOMMENDATION_LIMIT = 1;
    /**
     * Per-section item cap. It is both sent to the server and enforced by each fetcher's copy
     * loop.
     */
    private final static int MAX_RECOMMENDATION_LIMIT = 10;

    private static String TAG = "PersonaFragment";

    /**
     * Header text that stays visible until a persona is known; setupPersonaView hides it and shows
     * the app bar instead.
     */
    private TextView mPlaceHolder;

    private CoordinatorLayout mRootLayout;
    private AppBarLayout mAppBarLayout;
    LinearLayout mPersonaCard;
    private AppBarLayout mAppBar;

    /**
     * Header avatar. setupPersonaView also makes it the tap target that opens the dialog with all
     * remaining persona scores.
     */
    private ImageView user_image;
    private App app;
    private final static String SCREEN_LABEL = "PersonaFragment";

    private ProgressBar mProgress;

    private int mPrevOffset = 0;
    private int mCurOffset = 0;


    /**
     * Default section order for a full load when the server sends no preference or the preference
     * request throws. RefreshPersonaList uses the second array, which holds only apps and games,
     * when no preference is returned.
     */
    public static Categories sCategories[] = {Categories.AndroidNews, Categories.Phones, Categories.Apps, Categories.Games};
    public static Categories newCategories[] = {Categories.Apps, Categories.Games};

    /**
     * View tag that tells onClick what was tapped. Built with a category, it stands for one
     * recommended persona; built with only a device, it stands for the all-scores view attached to
     * the avatar.
     */
    private class PersonaTagObject {
        private Device d;
        private String category;
        private int type;

        /**
         * The type is fixed by which constructor is used and decides which dialog onClick opens.
         */
        public final static int TYPE_ALL_PERSONA_SCORES = 1;
        public final static int TYPE_RECOMMENDED_PERSONA = 2;

        public PersonaTagObject(Device d, String category) {
            this.d = d;
            this.category = category;
            type = TYPE_RECOMMENDED_PERSONA;
        }

        public PersonaTagObject(Device d) {
            this.d = d;
            type = TYPE_ALL_PERSONA_SCORES;
        }

        public Device getDevice() { return  d; }

        public String getCategory() { return category; }

        public int getType() {
            return type;
        }
    }

    public PersonaFragment() {
        // Required empty public constructor
    }

    /**
     * Sets arguments only for a non-null bundle; with null, no arguments are attached.
     */
    public static PersonaFragment newInstance(Bundle bundle) {
        PersonaFragment fragment = new PersonaFragment();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);

        View view = inflater.inflate(
                R.layout.persona_fragment,
                container, false);

        // Restores the section lists, position map and device entries from App statics before
        // initialiseView runs. initialiseView fetches from the server only when any of the three
        // is null or empty.
        mPositionMap = App.getPersonaPositionMap();
        adapter_data = App.getPersonaAdapterData();
        iconifiedEntries = App.getPersonaScores();

        initialiseView(view);
        return view;
    }

    /**
     * Hides the search and help items supplied by the host menu. The null checks let this run
     * whether or not those items exist.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* hide unwanted options */
        MenuItem item = menu.findItem(R.id.action_search);
        if(item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_help);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged once per fragment creation, not on each resume.
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    public void onDestroy(){
        // Cancels any open progress dialog so it does not outlive the fragment.
        clearDialog();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement PersonaEventListener. A failed cast is rethrown as a
        // ClassCastException carrying the activity's string form.
        try {
            mPersonaEvenListener = (PersonaEventListener)activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnsearchResultsListener");
        }
    }

    /**
     * Follows the redirects of an item's link inside a WebView until a store address appears, then
     * passes a store link to installAppFromPlayStore. A 15000 ms timer guards the chain: if no
     * store link or error arrives in time, a details URL built from mPackage is used instead.
     * Every exit path cancels the timer and the progress dialog before handing off.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Set on the first ordinary http redirect, so the timer is posted only once per client
         * instance.
         */
        private View curView = null;
        private static final long TIMEOUT = 15000;

        private Handler timeoutHandler;
        private Runnable timeoutRunnable;

        public MyWebViewClient() {
            // Fallback fired after TIMEOUT. It relies on mPackage, which LoadAppItem sets before
            // the WebView starts loading.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    clearDialog();
                    installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
                }
            };

            // Bound to the looper of the thread that builds the client, so the timeout runnable
            // runs on that thread.
            timeoutHandler =  new Handler();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bReturn = true;
            Log.d(TAG, "Webview Redirect Url: " + url);

            if(url != null && (url.startsWith("http://play.google.com") || url.startsWith("https://play.google.com") ||
                    url.startsWith("market://") )) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                clearDialog();
                // Guards against a redirect landing on a different package: only a link containing
                // mPackage is handed over as is.
                if(mPackage != null && !url.contains(mPackage)) {
                    installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
                } else {
                    installAppFromPlayStore(url);
                }
            } else if(url != null && !url.startsWith("http")) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                clearDialog();
                installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
            } else {
                // Only the first followed redirect posts the timeout; later hops keep the same
                // deadline.
                if(curView == null) {
                    timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT);
                    curView = view;
                }
                bReturn = super.shouldOverrideUrlLoading(view, url);
            }

            return bReturn;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            timeoutHandler.removeCallbacks(timeoutRunnable);
            clearDialog();
            installAppFromPlayStore("https://play.google.com/store/apps/details?id=" + mPackage);
        }
    }

    /**
     * Device entries from LoadMyDeviceList. Element 0 is read as the user's device for the persona
     * card and for the phone categories. onCreateView replaces this list with App's cached one.
     */
    List<Object> iconifiedEntries = new ArrayList<>();

    /**
     * Maps a section key such as "top-apps" to its item list. It is filled by the QueryServer
     * subclasses, handed to MyScreenAdapter, and replaced by App's cached map in onCreateView.
     */
    Map<String, List<Object>> adapter_data = new LinkedHashMap<>();
    /**
     * Maps a section key to the position number assigned in LoadMyItemList; passed to the adapter
     * together with adapter_data.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<>();

    /**
     * Fetcher per category. Each task's onPreExecute rebuilds the entries it needs before its
     * doInBackground looks them up.
     */
    private HashMap<Categories, QueryServer> mCategoryInfo = new HashMap<>();
    /**
     * Outcome of the latest fetch for each category, written through setResponseInfo.
     */
    private HashMap<Categories, Response> mResponse = new HashMap<>();

    /**
     * Every fetched item from every section is appended here. It is cleared when a load or
     * refresh starts.
     */
    ArrayList<Object> GlobalEntries = new ArrayList<>();

    /**
     * Outcome record: a success flag plus, on failure, the caught Exception or WSError.
     */
    public class Response {
        public boolean success;
        public Object exce;

        public Response() {

        }
    }

    /**
     * One category's fetch, run on a background thread by LoadMyItemList or RefreshPersonaList.
     * Each subclass copies at most MAX_RECOMMENDATION_LIMIT items into a fresh list and stores
     * that list in adapter_data only if it is non-empty, so an empty or failed fetch leaves any
     * earlier list for that key in place. The outcome then goes to setResponseInfo.
     */
    public abstract class QueryServer {
        Context mContext;
        Categories category;

        public QueryServer(Context ctx, Categories category) {
            mContext = ctx;
            this.category = category;
        }

        public abstract void handle_server_query();
    }

    /**
     * Fetches recommended apps into "top-apps". The Facebook id is sent only when the user signed
     * up with Facebook; otherwise null is passed.
     */
    public class getRecommendedApps extends QueryServer {

        public getRecommendedApps(Context ctx, Categories category) {
            super(ctx, category);
        }

        public void handle_server_query() {
            Response mResponse = new Response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();

            Object[] entries = null;
            String facebook_id = null;

            //noinspection TryWithIdenticalCatches
            try {
                if (Prefs.hasFacebookSignedup(getActivity().getApplicationContext())) {
                    facebook_id = Prefs.getFacebookId(getActivity().getApplicationContext());
                }
                entries = server.getAppRecommendations(Prefs.getDeviceId(mContext), "PA", facebook_id, "" + MAX_RECOMMENDATION_LIMIT, null);
                // Copies min(length, 10) entries: with 14 returned, items 0..9 are kept; with 3,
                // all three. A null array throws here and is recorded as a failure.
                for (int i = 0; i < ((entries.length > MAX_RECOMMENDATION_LIMIT) ? MAX_RECOMMENDATION_LIMIT : entries.length); i++) {
                    iconified_Entries.add(entries[i]);
                    GlobalEntries.add(entries[i]);
                }

                // Only a non-empty result replaces the section, so the previous list stays when
                // nothing arrives.
                if (iconified_Entries.size() > 0) {
                    adapter_data.put("top-apps", iconified_Entries);
                }

                mResponse.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            }

            // Copies the outcome into the shared per-category map. The local Response in this
            // method hides the field of the same name.
            setResponseInfo(category, mResponse);
        }

    }

    /**
     * Same flow as the apps fetcher, for games under "top-games" and without a Facebook id.
     */
    public class getRecommendedGames extends QueryServer {

        public getRecommendedGames(Context ctx, Categories category) {
            super(ctx, category);
        }

        public void handle_server_query() {
            Response mResponse = new Response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();

            Object[] entries = null;
            //noinspection TryWithIdenticalCatches
            try {
                entries = server.getGameRecommendations(Prefs.getDeviceId(mContext), "PA", "" + MAX_RECOMMENDATION_LIMIT, null);

                for (int i = 0; i < ((entries.length > MAX_RECOMMENDATION_LIMIT) ? MAX_RECOMMENDATION_LIMIT : entries.length); i++) {
                    iconified_Entries.add(entries[i]);
                    GlobalEntries.add(entries[i]);
                }

                if (iconified_Entries.size() > 0) {
                    adapter_data.put("top-games", iconified_Entries);
                }

                mResponse.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            }

            setResponseInfo(category, mResponse);
        }
    }

    /**
     * Fetches news articles into "recommended-android-news".
     */
    public class getAndroidNews extends QueryServer {

        public getAndroidNews(Context ctx, Categories category) {
            super(ctx, category);
        }

        public void handle_server_query() {
            Response mResponse = new Response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();

            /* Android news */
            Object[] entries = null;
            //noinspection TryWithIdenticalCatches
            try {
                entries = server.getAndroidNews(MAX_ANDROID_NEWS_LIMIT, Prefs.getDeviceId(
                        getActivity().getApplicationContext()), null, null);
                // The result is cast to AndroidNews[]. A different runtime array type throws
                // ClassCastException, which the Exception catch records as a failure.
                entries = (AndroidNews[]) entries;

                AndroidNews aEntries[] = (AndroidNews[]) entries;
                // The cap here is the character count of MAX_ANDROID_NEWS_LIMIT, which is 1 for
                // "1". With 5 articles returned, only the first is copied.
                int len;
                if (aEntries.length > MAX_ANDROID_NEWS_LIMIT.length()) {
                    len = MAX_ANDROID_NEWS_LIMIT.length();
                } else {
                    len = aEntries.length;
                }

                for (int i = 0; i < len; i++) {
                    iconified_Entries.add(aEntries[i]);
                    GlobalEntries.add(aEntries[i]);
                }

                if (iconified_Entries.size() > 0) {
                    adapter_data.put("recommended-android-news", iconified_Entries);
                }

                mResponse.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            }

            setResponseInfo(category, mResponse);
        }
    }

    /**
     * Fetches recommended phones into "recommended-phones", sending the Facebook id only for users
     * who signed up with Facebook.
     */
    public class getRecommendedPhones extends QueryServer {

        public getRecommendedPhones(Context ctx, Categories category) {
            super(ctx, category);
        }

        public void handle_server_query() {
            Response mResponse = new Response();
            ArrayList<Object> iconified_Entries = new ArrayList<>();

            Object[] entries = null;
            String facebook_id = null;

            //noinspection TryWithIdenticalCatches
            try {
                if (Prefs.hasFacebookSignedup(getActivity().getApplicationContext())) {
                    facebook_id = Prefs.getFacebookId(getActivity().getApplicationContext());
                }
                entries = server.getDeviceRecommendationsMe(null,
                        null,
                        Prefs.getDeviceId(getActivity().getApplicationContext()), facebook_id, Integer.toString(MAX_RECOMMENDATION_LIMIT), null, "True", null);
                // The loop starts at index 1, so the first returned device is not copied. With 10
                // devices, entries 1..9 give 9 items; with 1 device, none, and the section is not
                // stored.
                for (int i = 1; i < ((entries.length > MAX_RECOMMENDATION_LIMIT) ? MAX_RECOMMENDATION_LIMIT : entries.length); i++) {
                    iconified_Entries.add(entries[i]);
                    GlobalEntries.add(entries[i]);
                }

                if (iconified_Entries.size() > 0) {
                    adapter_data.put("recommended-phones", iconified_Entries);
                }
                mResponse.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            } catch (WSError e) {
                e.printStackTrace();
                mResponse.success = false;
                mResponse.exce = e;
            }

            setResponseInfo(category, mResponse);
        }
    }

    /**
     * Second step of the first load. It fetches the user's device with its persona scores, fills
     * the card, and then starts LoadMyItemList.
     */
    private class LoadMyDeviceList extends AsyncTaskEx <Void, Void, List<Object>> {
        PersonaFragment mContext = null;
        Bundle filter = null;

        public LoadMyDeviceList(PersonaFragment context, Bundle bundle) {
            mContext = context;
            filter = bundle;
        }

        /**
         * Skipped when the fragment is no longer attached, since getActivity() would be null.
         * Without a network only a snackbar appears; otherwise the analysis progress dialog opens.
         */
        @Override
        protected void onPreExecute() {
            /* Bar processing done here */
            if(!isFragmentActive()) {
                return;
            }

            if(!Utils.isNetworkAvailable(getActivity())) {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
            } else {
                showProgressDialog(getString(R.string.rec_dialog_title), getString(R.string.rec_dialog_analysis));
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            String facebook_id = null;

            Object[] entries = null;

            try {
                if (Prefs.hasFacebookSignedup(getActivity().getApplicationContext())) {
                    facebook_id = Prefs.getFacebookId(getActivity().getApplicationContext());
                }
                entries = server.getDeviceRecommendationsMe(null,
                        null,
                        Prefs.getDeviceId(getActivity().getApplicationContext()), facebook_id, Integer.toString(MAX_PERSONA_RECOMMENDATION_LIMIT), null, "True", null);

                // A null result tells onPostExecute there is no device, and it then shows the
                // empty-list snackbar.
                if (entries == null || entries.length == 0) {
                    return null;
                }

                // Appends to the shared iconifiedEntries list itself, so this same object is what
                // LoadMyItemList later caches in App. On a failure the list is returned as it
                // stands.
                for (int i = 0; i < entries.length; i++) {
                    iconifiedEntries.add(entries[i]);
                }
                return iconifiedEntries;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }

            return iconifiedEntries;
        }


        @Override
        protected void onPostExecute(List<Object> data) {
            if(!isFragmentActive()) {
                return;
            }

            // A device counts only if its status flag is set. Then the card is filled and the item
            // load begins under a new dialog message. Without that status the dialog just closes,
            // and no card or list is shown.
            if (data != null && data.size() > 0 && getActivity() != null) {
                Device d = (Device) data.get(0);

                if (d.getMyDeviceStatus()) {
                    setupPersonaView(d);

                    /* Now load the recommended items */
                    new LoadMyItemList(getActivity().getApplicationContext()).execute();
                    showProgressDialog(getString(R.string.rec_dialog_title), getString(R.string.rec_dialog_rec_devices));
                } else {
                    clearDialog();
                }
            } else {
                clearDialog();
                if(getActivity() != null) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.device_list_empty));
                }
            }
        }
    }

    /**
     * First step of the first load. It asks the server whether the user's device profile has been
     * generated; if so it starts LoadMyDeviceList, otherwise a snackbar says there is none.
     */
    private class CheckMyDeviceObject extends AsyncTaskEx <Void, Void, Boolean> {

        PersonaFragment frag = null;
        Bundle filter = null;

        public CheckMyDeviceObject(PersonaFragment frag, Bundle bundle) {
            this.frag = frag;
            this.filter = bundle;
        }

        @Override
        protected void onPreExecute() {
            /* Bar processing done here */
            if(!Utils.isNetworkAvailable(getActivity())) {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
            } else {
                showProgressDialog(getString(R.string.rec_dialog_title), getString(R.string.rec_dialog_initial_msg));
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any failure, WSError included, yields false, so a network error looks the same as a
            // missing profile.
            try {
                boolean status = server.isMyDeviceGenerated(Prefs.getUserId(frag.getActivity()), Prefs.getDeviceId(frag.getActivity()));
                return status;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean objectExists) {
            if(!isFragmentActive()) {
                return;
            }

            // The dialog closes in both branches; LoadMyDeviceList opens its own.
            clearDialog();
            if (objectExists) {
                new LoadMyDeviceList(frag, null).execute();
            } else {
                Activity act = frag.getActivity();
                if(act != null) {
                    Utils.showSnackMsg(act, act.findViewById(R.id.main_content), getString(R.string.rec_dialog_no_device_object), true);
                }
            }

        }
    }

    /**
     * Third step. It fetches every visible category in the order set by the server's screen
     * preference, numbers the sections and installs the adapter. It then caches all data in App
     * statics for later views.
     */
    private class LoadMyItemList extends AsyncTaskEx <Void, Void, Map<String, List<Object>>> {
        Context mContext;

        Object exception = null;

        public LoadMyItemList(Context ctx) {
            mContext = ctx;
        }

        /**
         * Runs before doInBackground, so the fetchers exist before any lookup. Clearing
         * GlobalEntries here means each load collects only its own items.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GlobalEntries.clear();
            mCategoryInfo.put(Categories.Phones, new getRecommendedPhones(mContext, Categories.Phones));
            mCategoryInfo.put(Categories.AndroidNews, new getAndroidNews(mContext, Categories.AndroidNews));
            mCategoryInfo.put(Categories.Games, new getRecommendedGames(mContext, Categories.Games));
            mCategoryInfo.put(Categories.Apps, new getRecommendedApps(mContext, Categories.Apps));
        }

        @Override
        protected Map<String, List<Object>> doInBackground(Void... params) {

            // One slot per screen position: a preference value p in 1..4 puts its category in slot
            // p-1. For example, apps=2, games=1, news=99 and phones=3 give [Games, Apps, Phones,
            // null]. If two categories claim the same slot, the later write wins (writes go apps,
            // games, news, phones) and the other category is not fetched.
            Categories[] categories = new Categories[4];

            try {
                PersonaScreenPreference pref = server.getPersonaPreference();
                if (pref != null) {
                    int appPos = pref.getApps();
                    if ((appPos != DO_NOT_SHOW) && (appPos > 0) && (appPos <= 4)) {
                        categories[appPos - 1] = Categories.Apps;
                    }

                    int gamesPos = pref.getGames();
                    if ((gamesPos != DO_NOT_SHOW) && (gamesPos > 0) && (gamesPos <= 4)) {
                        categories[gamesPos - 1] = Categories.Games;
                    }

                    int tipsPos = pref.getAndroidNews();
                    if ((tipsPos != DO_NOT_SHOW) && (tipsPos > 0) && (tipsPos <= 4)) {
                        categories[tipsPos - 1] = Categories.AndroidNews;
                    }

                    int phonesPos = pref.getRecommendedPhones();
                    if ((phonesPos != DO_NOT_SHOW) && (phonesPos > 0) && (phonesPos <= 4)) {
                        categories[phonesPos - 1] = Categories.Phones;
                    }
                } else {
                    // With no preference, all four sections load in the sCategories order.
                    categories = sCategories;
                }
            } catch (Exception e) {
                categories = sCategories;
                e.printStackTrace();
            }

            // Null slots are skipped, so hidden categories are never queried. The fetches run one
            // after another on this background thread.
            for(Categories category : categories) {
                if(category != null) {
                    mCategoryInfo.get(category).handle_server_query();
                }
            }

            // Numbers each key in the map's iteration order, pre-incrementing the pointer field:
            // starting from 0, three sections get 1, 2 and 3.
            for(String k : adapter_data.keySet()) {
                mPositionMap.put(k, ++pointer);
            }

            return adapter_data;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);

            // The dialog stays up for 2000 ms after the data arrives; it is closed through a
            // handler on the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearDialog();
                }
            }, 2000);

            if(objects != null) {
                // A fresh adapter is built over the shared adapter_data and position map, and this
                // fragment receives its item clicks.
                mAdapter = new MyScreenAdapter(objects, mContext, mPositionMap);
                mAdapter.setOnItemClickListener(PersonaFragment.this);
                mRecyclerView.setAdapter(mAdapter);
                // Marks that data is on screen, so each later onStart refreshes apps and games.
                refresh = true;
            }

            // Saved even when objects is null, so the next onCreateView starts from the current
            // lists and position map.
            App.setPersonaAdapterData(adapter_data);
            App.setPersonaPositionMap(mPositionMap);
            App.setPersonaScores(iconifiedEntries);
        }
    }

    /**
     * Lighter reload run from onStart once data is shown. It refetches only apps and games and
     * redraws those two rows in the existing adapter.
     */
    private class RefreshPersonaList extends AsyncTaskEx <Void, Void, Map<String, List<Object>>> {
        Context mContext;

        public RefreshPersonaList(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the games and apps fetchers are rebuilt. Fetchers left from an earlier load
            // stay in the map, but no slot here selects them.
            GlobalEntries.clear();
            mCategoryInfo.put(Categories.Games, new getRecommendedGames(mContext, Categories.Games));
            mCategoryInfo.put(Categories.Apps, new getRecommendedApps(mContext, Categories.Apps));
        }

        @Override
        protected Map<String, List<Object>> doInBackground(Void... params) {

            // Only the apps and games positions are applied here. With no preference,
            // newCategories is used. If the request throws, every slot stays null, nothing is
            // fetched, and adapter_data comes back unchanged.
            Categories[] categories = new Categories[4];
            //noinspection TryWithIdenticalCatches

            try {

                PersonaScreenPreference pref = server.getPersonaPreference();
                if(pref != null) {
                    int appPos = pref.getApps();
                    if((appPos != DO_NOT_SHOW) && (appPos > 0) && (appPos <= 4)) {
                        categories[appPos - 1] = Categories.Apps;
                    }

                    int gamesPos = pref.getGames();
                    if((gamesPos != DO_NOT_SHOW) && (gamesPos > 0) && (gamesPos <= 4)) {
                        categories[gamesPos - 1] = Categories.Games;
                    }
                } else {
                    categories = newCategories;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for(Categories category : categories) {
                if(category != null) {
                    mCategoryInfo.get(category).handle_server_query();
                }
            }

            return adapter_data;
        }

        @Override
        protected void onPostExecute(Map<String, List<Object>> objects) {
            super.onPostExecute(objects);

            // The adapter exists only after a first load or a cached start; before that, refreshed
            // data is not applied. Only the apps and games rows are redrawn.
            if(objects != null && mAdapter != null) {
                mAdapter.setData(objects, mPositionMap, true);
                mAdapter.notifyItemChanged(mAdapter.getAppsPosition());
                mAdapter.notifyItemChanged(mAdapter.getGamesPosition());
            }
        }
    }

    /**
     * Binds the header and list views and loads the user's avatar. It then either starts the
     * server load chain or rebuilds the screen from cached data.
     */
    private void initialiseView(View view) {
        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.recommendation_appbar);

        app = (App) getActivity().getApplicationContext();
        user_image = (ImageView) getActivity().findViewById(R.id.recommendation_my_picture);
        // The avatar is requested only when a profile URL is stored; on an image error the app's
        // default drawable is shown. The listener checks user_image because it can answer after
        // this method returns.
        if(!Prefs.getUserProfileUrl(getActivity()).equals("")) {
            app.getmImageloader().get(Prefs.getUserProfileUrl(getActivity()),(new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response ,boolean b){
                    if(response.getBitmap() != null && user_image != null) {
                        user_image.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(user_image != null) {
                        user_image.setImageResource(R.drawable.ralnolia);
                    }
                }
            }));
       }

        mRootLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        mAppBar = (AppBarLayout) getActivity().findViewById(R.id.recommendation_appbar);

        mPlaceHolder = (TextView) getActivity().findViewById(R.id.persona_place_holder);
        mPersonaCard = (LinearLayout) getActivity().findViewById(R.id.persona_card);

        mPersona1 = (ImageView) getActivity().findViewById(R.id.my_persona1);
        mPersona1Name = (TextView) getActivity().findViewById(R.id.persona1_name);
        mPersona1Score = (TextView) getActivity().findViewById(R.id.persona1_score);

        mPersona2 = (ImageView) getActivity().findViewById(R.id.my_persona2);
        mPersona2Name = (TextView) getActivity().findViewById(R.id.persona2_name);
        mPersona2Score = (TextView) getActivity().findViewById(R.id.persona2_score);

        // The only view taken from this fragment's own layout; all the others come from the
        // activity.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.persona_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // If any of the three caches is missing or empty, a full load runs. Otherwise element 0 of
        // the cached entries is used as the device for the persona card.
        if((iconifiedEntries == null) || (iconifiedEntries.size() == 0) || (adapter_data == null) || (adapter_data.size() == 0) || (mPositionMap == null) || (mPositionMap.size() == 0)) {
			/* first get the serverconnection object */
            server = RalnoliaServerFactory.getServer("https://api.example", Prefs.getPrefUserToken(getActivity()), null);

			/* check the current user's device object in background */
            new CheckMyDeviceObject(this, null).execute();
        } else {
            /* Show Recommended Personas */
            Device d = (Device) iconifiedEntries.get(0);
            if(d.getMyDeviceStatus()) {
                setupPersonaView(d);
            }
            mAdapter = new MyScreenAdapter(adapter_data, getActivity().getApplicationContext(), mPositionMap);
            mAdapter.setOnItemClickListener(PersonaFragment.this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Set on the cached path too, so the onStart that follows this onCreateView at once
            // runs RefreshPersonaList over the cached data.
            refresh = true;
        }
    }

    /**
     * The offset listener is registered only while the fragment is resumed and removed here, so a
     * paused fragment gets no offset callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * False until data is on screen; onStart reads it to decide whether to refresh apps and games.
     */
    private boolean refresh = false;

    @Override
    public void onStart() {
        super.onStart();

        if(refresh) {
            new RefreshPersonaList(getActivity().getApplicationContext()).execute();
        }
    }

    /**
     * i is the vertical offset: 0 when expanded and minus the scroll range when fully collapsed.
     * With a range of 300, an offset of -300 shows the title and -120 clears it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (getActivity() != null) {
            CollapsingToolbarLayout header = (CollapsingToolbarLayout) getActivity().findViewById(R.id.my_rec_collapsing_toolbar);
            if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                header.setTitle(getString(R.string.toolbar_title_recommendations));
            } else {
                header.setTitle("");
            }
        }
    }

    /**
     * Fills the two persona slots from the first two entries of the device's recommended
     * categories, so the array needs at least two. Scores are cast to int, dropping the fraction:
     * 87.9 shows "Score: 87%". Names use the stored Facebook gender when the activity is attached.
     * The tags set on the names and the avatar route their taps through onClick.
     */
    private void setupPersonaView(Device d) {
        mPersonaCard.setVisibility(View.VISIBLE);

        String[] categories = d.getMyRecommendedCategories();
        mPersona1.setImageResource(MyRecommendationUtils.getPersonaNewIcon(categories[0], false));

        String name = MyRecommendationUtils.getPersonaName(categories[0], ((getActivity() != null) ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : ""));
        mPersona1Name.setPaintFlags(mPersona1Name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mPersona1Name.setText(name);

        PersonaTagObject p1 = new PersonaTagObject(d, categories[0]);
        mPersona1Name.setTag(p1);
        mPersona1Name.setOnClickListener(this);

        mPersona1Score.setText("Score: " + (int) d.getMyDevicePersonaScore(categories[0]) + "%");

        mPersona2.setImageResource(MyRecommendationUtils.getPersonaNewIcon(categories[1], false));
        name = MyRecommendationUtils.getPersonaName(categories[1], (getActivity() != null ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : ""));
        mPersona2Name.setPaintFlags(mPersona2Name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mPersona2Name.setText(name);
        PersonaTagObject p2 = new PersonaTagObject(d, categories[1]);
        mPersona2Name.setTag(p2);
        mPersona2Name.setOnClickListener(this);
        mPersona2Score.setText("Score: " + (int) d.getMyDevicePersonaScore(categories[1]) + "%");

        user_image.setTag(new PersonaTagObject(d));
        user_image.setOnClickListener(this);

        // Removes the root background, hides the placeholder text and reveals the app bar holding
        // the card.
        mRootLayout.setBackground(null);
        mPlaceHolder.setVisibility(View.GONE);
        mAppBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a dialog listing every category of the device except the two on the card. Each row
     * shows an icon, a name and the score formatted by the display_rounded_score string.
     */
    private void setupPersonaInfo(Device d) {
        /* Show the remaining persona scores in a custom dialog */
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.persona_info_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.persona_category_score_title));
        builder.setPositiveButton(getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        LinearLayout insertView = (LinearLayout) dialogView.findViewById(R.id.persona_params_insert_point);
        String[] categories = d.getAllRecommendedCategories();
        String[] recCategories = d.getMyRecommendedCategories();

        int padding = (int)Utils.dpToPixels(getActivity(), 5);
        for(String category: categories) {

            // Compares against entries 0 and 1 only, matching the two slots shown on the card.
            if((!category.equals(recCategories[0])) && (!category.equals(recCategories[1]))) {
                View view = inflater.inflate(R.layout.persona_scores_info_element, null);

                ImageView image = (ImageView) view.findViewById(R.id.persona_image);
                TextView personaName = (TextView) view.findViewById(R.id.persona_name);
                TextView personaScore = (TextView) view.findViewById(R.id.persona_score);

                image.setImageResource(MyRecommendationUtils.getPersonaIcon(category, false));
                image.setBackgroundResource(MyRecommendationUtils.getPersonaBackground(category));

                personaName.setText(MyRecommendationUtils.getPersonaName(category, ((getActivity() != null) ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : "")));
                personaScore.setText(getString(R.string.display_rounded_score, d.getMyDevicePersonaScore(category)));

                insertView.addView(view);
            }
        }

        // Width is set after show(): the current window attributes are copied and only the width
        // is changed, so the dialog spans the screen.
        android.support.v7.app.AlertDialog dialog = builder.show();
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Reads the PersonaTagObject set by setupPersonaView. A persona name opens that persona's
        // detail dialog, and the avatar opens the all-scores dialog; each tap is reported to
        // analytics.
        PersonaTagObject tag = (PersonaTagObject) v.getTag();
        if(tag.getType() == PersonaTagObject.TYPE_RECOMMENDED_PERSONA) {
            String category = tag.getCategory();
            Device d = tag.getDevice();

            updateClickedPersonaView(d, category);

            /* Send the analytics event */
            AnalyticsController.sendEvent(SCREEN_LABEL, "click", "recommended: " + category);
        } else if(tag.getType() == PersonaTagObject.TYPE_ALL_PERSONA_SCORES) {
            setupPersonaInfo(tag.getDevice());
            AnalyticsController.sendEvent(SCREEN_LABEL, "click", "all");
        }
    }

    /**
     * Implemented by the hosting activity. personaShowSingleItem opens one item by id or URL;
     * personaShowCompleteItems opens a full list by section key with optional extras.
     */
    public interface PersonaEventListener {
        void personaShowSingleItem(int id, String url, String category, Bundle extraData);
        void personaShowCompleteItems(String category, Bundle extraData);
    }

    @Override
    public void onItemClick(View view, int position, String offset, int viewtype) {
        // An offset of "HEADER" marks a section title; anything else is a single item, and
        // viewtype picks the section. Item positions index into that section's list in
        // adapter_data, so they must match the order the adapter shows. Apps and games first
        // resolve their store link through LoadAppItem; news opens its URL and phones open by
        // device id.
        if(offset.equals("HEADER")) {
            /* User has clicked on the header */
            switch(viewtype) {
                case 0x00000006: { /*ACTION_ID_TOP_APPS_TITLE*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "apps");
                    mPersonaEvenListener.personaShowCompleteItems("top-apps", null);
                } break;

                case 0x00000012: { /*ACTION_ID_TOP_GAMES_TITLE*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "games");
                    mPersonaEvenListener.personaShowCompleteItems("top-games", null);
                } break;

                case 0x00000014: { /*ACTION_ID_ANDROID_NEWS_TITLE*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "android_news");
                    mPersonaEvenListener.personaShowCompleteItems("recommended-android-news", null);
                } break;

                case 0x00000016: { /*ACTION_ID_RECOMMENDED_PHONES_TITLE*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "more", "recommended_phones");
                    Bundle bundle = new Bundle();
                    // Passes the card's persona categories, or null when no device with its status
                    // set is cached.
                    bundle.putStringArray("RECOMMENDATION_CATEGORIES", getCategoriesFromServerResponse());
                    mPersonaEvenListener.personaShowCompleteItems("recommended-phones", bundle);
                } break;

                default:
                    break;
            }
        } else {
            /* user clicked on a single item */
            switch (viewtype) {
                case 0x00000005: { /*ACTION_ID_RECOMMENDED_APPS*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "apps");
                    Object item = adapter_data.get("top-apps").get(position);

                    if (item instanceof AppStore) {
                        AppStore app = (AppStore) item;
                        new LoadAppItem(getActivity().getApplicationContext(), app.getId(), "top-apps").execute();
                    }
                } break;

                case 0x00000011: { /*ACTION_ID_RECOMMENDED_GAMES*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "games");
                    Object item = adapter_data.get("top-games").get(position);

                    if (item instanceof AppStore) {
                        AppStore app = (AppStore) item;
                        new LoadAppItem(getActivity().getApplicationContext(), app.getId(), "top-games").execute();
                    }
                } break;

                case 0x00000013: { /*ACTION_ID_ANDROID_NEWS*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "android_news");
                    Object item = adapter_data.get("recommended-android-news").get(position);
                    if(item instanceof AndroidNews) {
                        AndroidNews news_item = (AndroidNews) item;
                        mPersonaEvenListener.personaShowSingleItem(0, news_item.getNewsUrl(), "recommended-android-news", null);
                    }
                } break;

                case 0x00000015: { /*ACTION_ID_RECOMMENDED_PHONES*/
                    AnalyticsController.sendEvent(SCREEN_LABEL, "single", "recommended_phones");
                    Object item = adapter_data.get("recommended-phones").get(position);
                    if(item instanceof Device) {
                        Device d = (Device) item;
                        mPersonaEvenListener.personaShowSingleItem(d.getId(), null, "recommended-phones", null);
                    }
                } break;

                default:
                    break;
            }
        }
    }

    /**
     * Same test as the card uses: a device at index 0 whose status is set. Otherwise the result is
     * null.
     */
    private String[] getCategoriesFromServerResponse() {
        boolean notEmpty = ((iconifiedEntries != null) && (!(iconifiedEntries.size() == 0)));
        if(notEmpty) {
            Device d = (Device) iconifiedEntries.get(0);
            if(d.getMyDeviceStatus()) {
                return d.getMyRecommendedCategories();
            }
        }

        return null;
    }

    /**
     * Opens the detail dialog for one persona: icon, name, whole-number score, and one line per
     * characteristic from the device's data.
     */
    private void updateClickedPersonaView(Device d, String category) {
        /* Show the clicked persona details in a custom dialog */
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.persona_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.persona_information_title));
        builder.setPositiveButton(getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ImageView personaIcon = (ImageView) dialogView.findViewById(R.id.persona_icon);
        TextView personaName = (TextView) dialogView.findViewById(R.id.persona_name);
        TextView personaScore = (TextView) dialogView.findViewById(R.id.persona_score);
        TextView personaDescription = (TextView) dialogView.findViewById(R.id.persona_description);
        LinearLayout personaItemsView = (LinearLayout) dialogView.findViewById(R.id.persona_params_insert_point);

        personaIcon.setImageResource(MyRecommendationUtils.getPersonaIcon(category, false));
        personaIcon.setBackgroundResource(MyRecommendationUtils.getPersonaBackground(category));
        personaName.setText(MyRecommendationUtils.getPersonaName(category, ((getActivity() != null) ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : "")));
        personaScore.setText("Score: " + String.valueOf((int)d.getMyDevicePersonaScore(category)) + "%");

        String personaChars = d.getMyDevicePersonaCharacteristics(category);
        if(personaChars != null) {
            // Each row joins the feature and the value on separate lines and skips a value of
            // "NA": feature "A" with value "B" gives "A\nB", and feature "A" with value "NA" gives
            // "A". With both absent the row text is null and the row shows empty. The row's icon
            // comes from the characteristic's category.
            int count = d.getPersonaCharacteristicsCount(personaChars);

            int padding = (int)Utils.dpToPixels(getActivity(), 5);
            Log.d(TAG, "Persona category is " + category);
            for(int i = 0; i < count; i++) {
                String msg = null;
                String charCategory = d.getPersonaCharacteristicsCategory(personaChars, i);
                if(charCategory != null) {
                    Log.d(TAG, charCategory);
                }

                String charFeature = d.getPersonaCharacteristicsFeatures(personaChars, i);
                if(charFeature != null) {
                    Log.d(TAG, charFeature);
                    msg = charFeature;
                }

                String charValue = d.getPersonaCharacteristicsValue(personaChars, i);
                if((charValue != null) && !(charValue.equals("NA"))){
                    Log.d(TAG, charValue);
                    if(msg != null) {
                        msg = msg + "\n" + charValue;
                    } else {
                        msg = charValue;
                    }
                }
                TextView persona = new TextView(getActivity());
                persona.setPadding(padding, padding, padding, padding);
                persona.setCompoundDrawablePadding(padding);
                persona.setText(msg);

                int icon = PersonaCategoryToResourceMapper.get(charCategory);
                persona.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

                personaItemsView.addView(persona);
            }
        }

        AlertDialog dialog = builder.show();
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Reuses an open dialog and only updates its title and message, so successive steps of the
     * load chain show one dialog with changing text.
     */
    private void showProgressDialog(String header, String message) {
        if(mProgDialog == null) {
            mProgDialog = new ProgressDialog(getActivity());
        }

        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(header);
        mProgDialog.setMessage(message);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * Nulling after cancel lets the next showProgressDialog create a fresh dialog. With no dialog
     * open, this does nothing.
     */
    private void clearDialog() {
        if(mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * Keeps one Response per category, created on first use and overwritten in place afterwards.
     */
    private void setResponseInfo(Categories category, Response response) {
        Response info = mResponse.get(category);
        if(info == null) {
            info = new Response();
            mResponse.put(category, info);
        }

        info.success = response.success;
        info.exce = response.exce;
    }

    /**
     * Resolves an app or game id to its store link. It fetches the item, records the package and
     * whether it is sponsored, and then either opens the link directly or follows it in a WebView.
     * The mPackage it sets is what MyWebViewClient and installAppFromPlayStore rely on.
     */
    private class LoadAppItem extends AsyncTaskEx <Void, Void, String> {
        int mId = -1;
        Object exception = null;
        Object unknown_exception = null;
        Context mContext;
        private String mCategory = null;
        private boolean isSponsored = false;

        public LoadAppItem(Context ctx, int id, String category) {
            mContext = ctx;
            mId = id;
            mCategory = category;
            // Replaces the fragment's click recorder each time a task is built.
            databasehandler = new InstalledApplicationInfo(ctx);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.recommended_apps), getString(R.string.recommended_apps_dialog));
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = null;

            // Only "top-apps" and "top-games" fetch anything; any other category returns null and
            // ends in the "data unavailable" dialog.
            switch (mCategory) {
                case "top-apps":
                    //noinspection TryWithIdenticalCatches

                    Object entry = null;
                    try {
                        entry = server.getAppInfo(Integer.toString(mId), Prefs.getAndroidId(mContext), Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));
                        mPackage = ((AppStore) entry).getAppPackage();
                        url = ((AppStore) entry).getAppUrl();
                        // Marked sponsored when the trending category equals "SP". A null trending
                        // category throws here and ends the fetch as an error.
                        isSponsored =  ((AppStore) entry).getTrendingCategory().equals("SP") ? true : false;
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (WSError e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    break;

                case "top-games":
                    //noinspection TryWithIdenticalCatches

                    entry = null;
                    try {
                        entry = server.getGameInfo(Integer.toString(mId), Prefs.getAndroidId(mContext), Prefs.getImeiId(mContext), Prefs.getAndroidId(mContext), Prefs.getDeviceId(mContext));
                        mPackage = ((AppStore) entry).getAppPackage();
                        url = ((AppStore) entry).getAppUrl();
                        isSponsored =  ((AppStore) entry).getTrendingCategory().equals("SP") ? true : false;
                        databasehandler.InsertPackageClicked(mPackage, isSponsored);
                    } catch (Exception e) {
                        unknown_exception = e;
                        e.printStackTrace();
                    } catch (WSError e) {
                        exception = e;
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
            if(!isFragmentActive()) {
                return;
            }

            /* Load the web view */
            if(data != null) {
                if (data.contains("play.google.com") || data.startsWith("market://")) {
                    clearDialog();
                    installAppFromPlayStore(data);
                } else if (getView() == null) {
                    clearDialog();
                } else {
                    // JavaScript and automatic image loading are switched on before loadUrl, and
                    // the client is attached first so that the very first redirect is caught.
                    WebView webView = (WebView) getView().findViewById(R.id.webView);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new MyWebViewClient());
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.loadUrl(data);
                }
            } else if((data == null) && (exception != null)) {
                clearDialog();

                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " exception happened");

                // A WSError carries a server message that is shown to the user unchanged.
                WSError error = (WSError) exception;
                showErrorDialog(getString(R.string.error_alert), error.getMessage());
            } else if ((data == null) && (unknown_exception != null)) {
                clearDialog();
                showErrorDialog(getString(R.string.data_unavailable_title), getString(R.string.data_info_unavailable_msg));
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
            } else {
                clearDialog();
                showErrorDialog(getString(R.string.data_unavailable_title), getString(R.string.data_info_unavailable_msg));
                Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
            }
        }
    }

    /**
     * Package of the item being resolved. installAppFromPlayStore nulls it after use, so only the
     * first redirect, error or timeout that reaches it hands off a link.
     */
    private String mPackage;

    /**
     * Acts only while the fragment is attached and mPackage is set, then nulls mPackage. So when
     * onReceivedError fires for a second failed resource, the second call does nothing. Exceptions
     * thrown by the listener are swallowed.
     */
    private void installAppFromPlayStore(String url) {
        if(!isFragmentActive()) {
            return;
        }
        try {
            if (mPackage != null) {
                // Every link is sent with id -1 and category "top-apps", whether it came from an
                // app or a game.
                mPersonaEvenListener.personaShowSingleItem(-1, url, "top-apps", null);
                mPackage = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Not cancelable, so the user must press Close to dismiss it.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialogInterface,int i){
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Background tasks check this before touching views, since the fragment may be detached, being
     * removed or without an activity by the time they finish.
     */
    private boolean isFragmentActive() {
        if(isDetached() || isRemoving()) {
            return false;
        }
        Activity act = getActivity();
        if(act == null) {
            return false;
        }

        return true;
    }

    /**
     * Counter for section position numbers; only LoadMyItemList advances it.
     */
    private int pointer = 0;
}
