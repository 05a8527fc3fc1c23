/*
 * Builds a side-by-side comparison screen for up to three devices whose ids come in the fragment
 * arguments. When the view is created, initialiseView makes the server client and starts
 * LoadDeviceCompareInfo. The task fetches the devices, marks each one's favourite flag from the
 * local database and writes a summary row to the compare content provider. On success,
 * onPostExecute copies the devices into iconifiedEntries and calls updateCompareView, which builds
 * the overview, selection-score, spec and unique-feature strips in turn. The host activity must
 * implement OnResultsListener, and the share menu reads the same iconifiedEntries list for its
 * title.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.InfoDialogActivity;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.models.DeviceListAdapter;
import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.tools.ExpandableListListener;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.CategoryToResourceMapper;
import com.dralavan.ralnolia.utils.DeviceUtils;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Share;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.data.util.App;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Expects the arguments RECOMMENDATION_TYPE (int), RECOMMENDATION_CATEGORIES (String array) and
 * COMPARE_LIST (int array of device ids).
 */
public class DeviceCompareFragment extends Fragment {
    private static final String SCREEN_LABEL = "DeviceCompareFragment";

    /**
     * Log tag used by the load task and the unique-feature builder.
     */
    private static String TAG = "DeviceCompareFragment";
    private DeviceListAdapter mAdapter;
    List<Device> myDataset;
    /**
     * Holds the loaded Device objects in server order; every strip builder and getContentTitle
     * cast each entry back to Device. It is refilled only in onPostExecute.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    OnResultsListener mListener;
    private RecyclerUtils.ImageButtonClickListener buttonListener;
    private DeviceFavouritesDatabaseHelper mdbHelper;
    /**
     * Static, so it is shared by every instance of this fragment; initialiseView replaces it, and
     * doInBackground reads it.
     */
    private static RalnoliaServer server = null;
    private View rootView = null;
    private App app;
    /**
     * Receives a text message each time a device is favourited or unfavourited from the overview
     * strip.
     */
    private DataStack mDataStack = DataStack.getInstance();
    /**
     * The progress dialog shown while loading; kept here so clearDialog can close it from
     * onPostExecute or onDestroy.
     */
    private ProgressDialog mProgDialog = null;
    /**
     * Stays -1 until initialiseView reads RECOMMENDATION_TYPE; doInBackground reads it again, and
     * the value 19 requests upcoming devices.
     */
    private int mType = -1;

    /**
     * Callbacks to the host activity; this fragment always passes "devices" as the category and
     * the clicked device's id.
     */
    public interface OnResultsListener {
        void onDeviceItemSelected(String category, int deviceId);

        void onDeviceBuySelected(String category, int deviceId);
    }

    public DeviceCompareFragment() {
    }

    /**
     * When the bundle is null no arguments are set, yet initialiseView later reads the arguments,
     * so callers pass the keys listed on the class.
     */
    public static DeviceCompareFragment newInstance(Bundle bundle) {
        DeviceCompareFragment deviceListFragment = new DeviceCompareFragment();
        if (bundle != null) {
            deviceListFragment.setArguments(bundle);
        }
        return deviceListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so the helper does not hold the activity; it serves the
        // favourite toggles and the favourite lookup in doInBackground.
        mdbHelper = new DeviceFavouritesDatabaseHelper(getActivity().getApplicationContext());


        // Needed, or onCreateOptionsMenu is never called and the share actions do not appear.
        setHasOptionsMenu(true);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
        // Cast to App so the overview strip can use its shared image loader.
        app = (App)getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.device_compare_fragment, container, false);
        // rootView must be found before initialiseView, because the load task captures it to hide
        // and show it, and the share actions pass it to Share.
        rootView = view.findViewById(R.id.compare_root);

        initialiseView(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.comparison_menu_action, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both share items report the event as handled; only unknown items fall back to super.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.whatsapp_share:
                // Sharing needs both a view and mounted external storage; otherwise the snackbar
                // is shown instead.
                if (rootView != null && isExternalStorageWritable()) {
                    // Both share actions run the same steps and differ only in the int handed to
                    // Share; the title comes from getContentTitle.
                    Share s = new Share(getActivity(), 9, getContentTitle());
                    s.shareDetails(rootView, getActivity().getString(R.string.question_1));
                }
                else {
                    // The snackbar text colour is changed through the support library's
                    // snackbar_text view id after the snackbar is built.
                    Snackbar snack = Snackbar.make(rootView, "Cannot write to SD Card", Snackbar.LENGTH_SHORT);
                    View snackView = snack.getView();
                    TextView t = (TextView) snackView.findViewById(R.id.snackbar_text);
                    t.setTextColor(getResources().getColor(R.color.snackbar_white));
                    snack.show();
                }
                break;
            case R.id.facebook_share:
                if (rootView != null && isExternalStorageWritable()) {
                    Share s = new Share(getActivity(), 18, getContentTitle());
                    s.shareDetails(rootView, getActivity().getString(R.string.question_1));
                }
                else {
                    Snackbar snack = Snackbar.make(rootView, "Cannot write to SD Card", Snackbar.LENGTH_SHORT);
                    View snackView = snack.getView();
                    TextView t = (TextView) snackView.findViewById(R.id.snackbar_text);
                    t.setTextColor(getResources().getColor(R.color.snackbar_white));
                    snack.show();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        // Closes any dialog the load task left open before the fragment goes away.
        clearDialog();
        super.onDestroy();
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount or missing storage gives false.
     */
    public boolean isExternalStorageWritable() {
        boolean ret = false;
        String state = Environment.getExternalStorageState();
        ret = Environment.MEDIA_MOUNTED.equals(state);
        return ret;
    }

    /**
     * Appends one formatted compare_content_title per loaded device in list order, then cuts the
     * last four characters off the joined string. With no devices loaded, the result is an empty
     * string.
     */
    public String getContentTitle() {
        String contentTitle = "";
        String infoTitle = "";
        int n = iconifiedEntries.size();
        for (int i = 0; i < n; i++) {
            Device device = (Device)iconifiedEntries.get(i);
            infoTitle = getString(R.string.compare_content_title,
                    device.getGeneral().getBrandName(),
                    device.getDeviceName());
            contentTitle = contentTitle + infoTitle;
        }
        if (iconifiedEntries != null && iconifiedEntries.size() > 0) {
            contentTitle = contentTitle.substring(0, contentTitle.length()-4);
        }
        return contentTitle;
    }

    /**
     * Runs from onCreateView, so each new view creates a new server client with the stored user
     * token and starts a new load from the fragment arguments.
     */
    private void initialiseView(View view) {
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        String token = Prefs.getPrefUserToken(getActivity());
        server = RalnoliaServerFactory.getServer("https://api.example", token, null);

        Bundle bundle = getArguments();
        // getArguments must not be null here; newInstance with a null bundle leaves it unset.
        mType = bundle.getInt("RECOMMENDATION_TYPE");
        LoadDeviceCompareInfo ldci = new LoadDeviceCompareInfo(this, bundle, rootView);
        ldci.execute();
    }


    /**
     * Any failure of the cast is rethrown as a ClassCastException that names the activity, so a
     * host without OnResultsListener fails as soon as it attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnResultsListener) activity;
        }
        catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultsListener");
        }
    }

    /**
     * Each builder appends new child views to its container and none removes earlier ones, so this
     * runs once for each successful load.
     */
    public void updateCompareView() {
        updateOverviewStrip();
        updateSelectionScoresStrip();
        updateSpecStrip();
        updateUniqueFeatureStrip();
    }

    /**
     * Adds one inflated row per device to compare_strip1, wiring the detail, buy and favourite
     * clicks, then filling the name, score, price, launch month and image.
     */
    private void updateOverviewStrip() {
        int count = iconifiedEntries.size();
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.compare_strip1);

        for (int i = 0; i < count; i++) {
            View overview_strip = inflater.inflate(R.layout.device_compare_strip1, null);
            parent.addView(overview_strip);

            final Device d = (Device)iconifiedEntries.get(i);
            ImageView device_image = (ImageView) overview_strip.findViewById(R.id.device_image_url);
            TextView device_name = (TextView) overview_strip.findViewById(R.id.device_name);
            TextView score = (TextView) overview_strip.findViewById(R.id.score);
            TextView best_seller = (TextView) overview_strip.findViewById(R.id.best_price);
            TextView launch_month = (TextView) overview_strip.findViewById(R.id.launch_month);
            TextView view1 = (TextView) overview_strip.findViewById(R.id.rank);
            LinearLayout overview_info = (LinearLayout)overview_strip.findViewById(R.id.overview_info);
            overview_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // d is final per iteration, so each row's listeners report that row's own
                    // device id.
                    mListener.onDeviceItemSelected("devices", d.getId());
                }
            });

            Button buy = (Button) overview_strip.findViewById(R.id.buy);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onDeviceBuySelected("devices", d.getId());
                }
            });

            final FrameLayout favourite = (FrameLayout) overview_strip.findViewById(R.id.favourite);
            // Freshly inflated rows start unselected, so only favourites need setting here.
            if (d.isFavourite()) {
                favourite.setSelected(true);
            }
            // Listen for heart click event

            favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the view's current selection. An unselected heart writes the
                    // device JSON with flag 1 and marks the model favourite, and a selected one
                    // writes flag 0. The view is then set to match the model flag.
                    Gson json = new Gson();
                    String device_string = json.toJson(d);

                    if (!v.isSelected()) {
                        mdbHelper.CreateDeviceFavourite(device_string, d.getId(), 1);
                        mDataStack.push(getString(R.string.favourited) + d.getDeviceName());
                        d.setIsFavourite(true);
                    }
                    else {
                        mdbHelper.CreateDeviceFavourite(device_string, d.getId(), 0);
                        mDataStack.push(getString(R.string.unfavourited) + d.getDeviceName());
                        d.setIsFavourite(false);
                    }
                    v.setSelected(d.isFavourite());
                }
            });
            device_name.setText(d.getGeneral().getBrandName() + " " + d.getDeviceName());
            String best_price = "Not Available";
            DecimalFormat df = new DecimalFormat("0.00");
            // Two decimals are always shown; a score of 87.5 prints "Score: 87.50" followed by the
            // percent string.
            score.setText("Score: " + df.format(d.getScore()) + getString(R.string.percent));
            // Alter entries based on whether the device is upcoming or not
            if (d.getGeneral().getBestSeller() != null) {
                // Without a best seller the price stays "Not Available".
                best_price = d.getGeneral().getBestSeller().getPrice();
            }
            String general_launch_month = d.getGeneral().getLaunchMonth();
            String general_upcoming_month = d.getGeneral().getUpcomingMonth();
            String expected_price = d.getGeneral().getExpectedPrice();
            // Check if the launch month field exists because if it does then it supersedes the upcoming month field
            if ((general_upcoming_month == null && "Not Available".equals(expected_price)) || general_launch_month != null) {
                launch_month.setText(TimeUtils.formatLaunchMonth(general_launch_month));
                best_seller.setText(getResources().getString(R.string.Rs) + " " + best_price);
                buy.setVisibility(View.VISIBLE);
            }
            else {
                launch_month.setText(TimeUtils.formatLaunchMonth(general_upcoming_month));
                best_seller.setText("Expected: " + getResources().getString(R.string.Rs) + " " + expected_price);
                buy.setVisibility(View.GONE);
            }

            String url = d.getGeneral().getDeviceImageUrl();
            // Without a URL the image keeps its layout default. Otherwise the loader drawable
            // shows while loading, and R.drawable.ralnolia shows on failure.
            if (url != null) {
                ImageLoader imageLoader = app.getmImageloader();
                imageLoader.get(url,
                        ImageLoader.getImageListener(device_image,
                                R.drawable.ic_loader_circle,
                                R.drawable.ralnolia));
            }

            // Adds a 1-pixel divider after every row but the last, so three devices get two
            // dividers.
            if (i < count - 1) {
                View line = new View(getActivity());
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(getResources().getColor(R.color.black_alpha_20));
                parent.addView(line);
            }
        }
    }

    /**
     * Fills one shared table that has fixed slots for three devices and three categories; devices
     * or categories beyond three are not shown.
     */
    private void updateSelectionScoresStrip() {
        int count = iconifiedEntries.size();

        // Initialize UI elements
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout parent = (RelativeLayout) getView().findViewById(R.id.selection_score_table);
        // categories[0] is read at once, so the argument array must hold at least one entry.
        String[] categories = getArguments().getStringArray("RECOMMENDATION_CATEGORIES");

        int categoryCount = categories.length;
        // A list that starts with "popular" is replaced by the fixed trio popular, spec and vfm,
        // which makes categoryCount 3.
        if (categories[0].equals("popular")) {
            final String[] categories_clone = {"popular", "spec", "vfm"};
            categories =  categories_clone;
            categoryCount = categories.length;
        }
        View selection_scores_strip = inflater.inflate(R.layout.compare_selection_scores, null);
        parent.addView(selection_scores_strip);
        // The info icon is looked up through rootView, not the inflated strip.
        ImageView info = (ImageView)rootView.findViewById(R.id.selection_info);
        // The listener needs a final copy, because categories may have been reassigned above.
        final String[] finalCategories = categories;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Display activity for recommendation infographic
                Intent intent = new Intent(getActivity(), InfoDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("CATEGORY_LIST", finalCategories);
                intent.putExtra("CATEGORY", bundle);
                DeviceCompareFragment.this.startActivity(intent);
            }
        });

        TextView device1_name = (TextView) selection_scores_strip.findViewById(R.id.device1_name);
        TextView device2_name = (TextView) selection_scores_strip.findViewById(R.id.device2_name);
        TextView device3_name = (TextView) selection_scores_strip.findViewById(R.id.device3_name);

        TextView device1_rec1_score = (TextView) selection_scores_strip.findViewById(R.id.device1_rec1_score);
        TextView device1_rec2_score = (TextView) selection_scores_strip.findViewById(R.id.device1_rec2_score);
        TextView device1_rec3_score = (TextView) selection_scores_strip.findViewById(R.id.device1_rec3_score);
        TextView device2_rec1_score = (TextView) selection_scores_strip.findViewById(R.id.device2_rec1_score);
        TextView device2_rec2_score = (TextView) selection_scores_strip.findViewById(R.id.device2_rec2_score);
        TextView device2_rec3_score = (TextView) selection_scores_strip.findViewById(R.id.device2_rec3_score);
        TextView device3_rec1_score = (TextView) selection_scores_strip.findViewById(R.id.device3_rec1_score);
        TextView device3_rec2_score = (TextView) selection_scores_strip.findViewById(R.id.device3_rec2_score);
        TextView device3_rec3_score = (TextView) selection_scores_strip.findViewById(R.id.device3_rec3_score);
        // Recommendation category icons
        ImageView rec1 = (ImageView)selection_scores_strip.findViewById(R.id.rec1);
        ImageView rec2 = (ImageView)selection_scores_strip.findViewById(R.id.rec2);
        ImageView rec3 = (ImageView)selection_scores_strip.findViewById(R.id.rec3);

        double rec_score;
        // Update all device names and their recommendation scores
        for (int i = 0; i < count; i++) {
            Device d = (Device)iconifiedEntries.get(i);
            // Write device names
            switch(i) {
                case 0: {
                    device1_name.setText(d.getGeneral().getBrandName() + " " + d.getDeviceName());
                    break;
                }
                case 1: {
                    device2_name.setText(d.getGeneral().getBrandName() + " " + d.getDeviceName());
                    break;
                }
                case 2: {
                    device3_name.setText(d.getGeneral().getBrandName() + " " + d.getDeviceName());
                    device3_name.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    break;
                }
            }
            // Write recommendation scores. Switch fallthrough fills in the score of every category in use.
            switch(categoryCount) {
                case 3:
                    // The icons are set again for every device; each pass writes the same value.
                    rec3.setImageResource(DeviceUtils.getRecommendationIcon(categories[2], true));
                    rec3.setVisibility(View.VISIBLE);
                    rec_score = d.getScore(categories[2]) / 10.0;
                    if (rec_score > 10) {
                        rec_score = 10;
                    }
                    switch(i) {
                        case 0: {
                            device1_rec3_score.setText(getString(R.string.rec_score, rec_score));
                            device1_rec3_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1: {
                            device2_rec3_score.setText(getString(R.string.rec_score, rec_score));
                            device2_rec3_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            device3_rec3_score.setText(getString(R.string.rec_score, rec_score));
                            device3_rec3_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                case 2:
                    rec2.setImageResource(DeviceUtils.getRecommendationIcon(categories[1], true));
                    rec2.setVisibility(View.VISIBLE);
                    rec_score = d.getScore(categories[1]) / 10.0;
                    if (rec_score > 10) {
                        rec_score = 10;
                    }
                    switch(i) {
                        case 0: {
                            device1_rec2_score.setText(getString(R.string.rec_score, rec_score));
                            device1_rec2_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1: {
                            device2_rec2_score.setText(getString(R.string.rec_score, rec_score));
                            device2_rec2_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            device3_rec2_score.setText(getString(R.string.rec_score, rec_score));
                            device3_rec2_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                case 1:
                    rec1.setImageResource(DeviceUtils.getRecommendationIcon(categories[0], true));
                    rec_score = d.getScore(categories[0]) / 10.0;
                    if (rec_score > 10) {
                        rec_score = 10;
                    }
                    switch(i) {
                        case 0: {
                            device1_rec1_score.setText(getString(R.string.rec_score, rec_score));
                            break;
                        }
                        case 1: {
                            device2_rec1_score.setText(getString(R.string.rec_score, rec_score));
                            break;
                        }
                        case 2: {
                            device3_rec1_score.setText(getString(R.string.rec_score, rec_score));
                            device3_rec1_score.setVisibility(View.VISIBLE);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Only this break ends the chain, so categoryCount 3 runs all three cases and
                    // 2 runs the last two.
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds one spec block per device to compare_strip2. Each block has its own
     * ExpandableListListener tied to its toggle button, title strip and content.
     */
    private void updateSpecStrip() {
        int count = iconifiedEntries.size();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.compare_strip2);
        for (int i = 0; i < count; i++) {
            View spec_strip = inflater.inflate(R.layout.device_compare_strip2, null);
            spec_strip.setBackgroundColor(getResources().getColor(R.color.white_alpha_10));
            parent.addView(spec_strip);
            Device d = (Device) iconifiedEntries.get(i);

            TextView title = (TextView) spec_strip.findViewById(R.id.title);

            TextView spec_title = (TextView) spec_strip.findViewById(R.id.spec_title);
            ImageButton spec_extra = (ImageButton)spec_strip.findViewById(R.id.spec_extra);
            LinearLayout spec_content = (LinearLayout)spec_strip.findViewById(R.id.spec_content);
            RelativeLayout spec_title_strip_layout = (RelativeLayout) spec_strip.findViewById(R.id.spec_title_strip);
            TextView software_version = (TextView) spec_strip.findViewById(R.id.software_version);

            TextView num_cores = (TextView) spec_strip.findViewById(R.id.num_cores);
            TextView num_cores_2 = (TextView) spec_strip.findViewById(R.id.num_cores_2);
            LinearLayout dual_cluster = (LinearLayout)spec_strip.findViewById(R.id.dual_cluster);
            TextView performance_cores = (TextView) spec_strip.findViewById(R.id.performance_cores);
            TextView performance_ram = (TextView) spec_strip.findViewById(R.id.performance_ram);
            TextView back_camera = (TextView) spec_strip.findViewById(R.id.back_camera);
            TextView front_camera = (TextView) spec_strip.findViewById(R.id.front_camera);
            TextView battery = (TextView) spec_strip.findViewById(R.id.battery);
            TextView display = (TextView) spec_strip.findViewById(R.id.display);
            TextView ppi = (TextView) spec_strip.findViewById(R.id.ppi);
            TextView storage_rom = (TextView) spec_strip.findViewById(R.id.storage_rom);
            TextView sd_support = (TextView) spec_strip.findViewById(R.id.sd_support);
            TextView fourg_support = (TextView) spec_strip.findViewById(R.id.fourg_support);
            TextView dual_sim_support = (TextView) spec_strip.findViewById(R.id.dual_sim_support);

            // Show the device model name in its strip title
            spec_title.setText(d.getGeneral().getBrandName() + " " + d.getDeviceName());

            ExpandableListListener specListener = new ExpandableListListener(getActivity(), spec_extra, spec_title_strip_layout);
            specListener.setContentResource(spec_content);
            specListener.setViewStatus(false);

            // Only the first strip shows the section title
            if (i == 0) {
                title.setText(getString(R.string.spec_title));
                title.setVisibility(View.VISIBLE);
            }
            else {
                title.setVisibility(View.GONE);
            }
            // Text after "Android" is shown: "Android 7.0" splits into "" and " 7.0", so " 7.0" is
            // shown. Plain "Android" splits into an empty array, which gives "NA". Versions
            // without the word are shown whole. getAndroidVersion must not be null.
            if (d.getSoftware().getAndroidVersion().contains("Android")) {
                String[] ver = d.getSoftware().getAndroidVersion().split("Android");
                if (ver != null && ver.length >= 2) {
                    software_version.setText(d.getSoftware().getAndroidVersion().split("Android")[1]);
                }
                else {
                    software_version.setText("NA");
                }
            }
            else {
                software_version.setText(d.getSoftware().getAndroidVersion());
            }
            // A single cluster shows its frequency with " GHz" and one core-count line. A dual
            // cluster shows two lines, each with that cluster's core count and frequency, and
            // hides performance_cores even though its text is still set.
            if (!d.getPerformance().getProcessorCluster()) {
                dual_cluster.setVisibility(View.GONE);
                performance_cores.setVisibility(View.VISIBLE);
                performance_cores.setText(d.getPerformance().getProcessorFreq() + " GHz");
                int n = d.getPerformance().getProcessorCores();
                num_cores.setText(App.getContext().getResources().getString(R.string.num_cores, n));
            }
            else {
                dual_cluster.setVisibility(View.VISIBLE);
                performance_cores.setVisibility(View.GONE);
                performance_cores.setText(d.getPerformance().getProcessorFreq(0) + " + " + d.getPerformance().getProcessorFreq(1) + " GHz");
                int n1 = d.getPerformance().getProcessorCores(0);
                int n2 = d.getPerformance().getProcessorCores(1);
                double f1 = d.getPerformance().getProcessorFreq(0);
                double f2 = d.getPerformance().getProcessorFreq(1);
                num_cores.setText(App.getContext().getString(R.string.num_cores_cluster_compare, n1, f1));
                num_cores_2.setText(App.getContext().getString(R.string.num_cores_cluster_compare, n2, f2));
            }
            performance_ram.setText(d.getPerformance().getRamSize() + " GB  RAM");

            display.setText(d.getDisplay().getScreenSize() + " inch");

            ppi.setText(d.getDisplay().getScreenDensity() + " ppi");

            battery.setText(d.getBattery().getCapacity() + " mAh");

            back_camera.setText(d.getBackCamera().getResolution() + " MP");

            front_camera.setText(d.getFrontCamera().getResolution() + " MP");

            // getRomSize returns an object, so toString gives the text for storage_rom_size.
            String rom_size = d.getStorage().getRomSize().toString();
            storage_rom.setText(App.getContext().getString(R.string.storage_rom_size, rom_size));

            String sd = d.getStorage().getSdSupport();
            // The part after "Up to" is read as s[1]; "Up to 256 GB" shows " 256 GB", and a value
            // without it is shown whole. A null or empty value means no SD support.
            if (sd != null && !sd.equals("")) {
                String[] s = sd.split("Up to");
                sd_support.setText(App.getContext().getString(R.string.storage_sd_size_compare, s.length >= 2 ? s[1] : sd));
            }
            else {
                sd_support.setText(App.getContext().getString(R.string.storage_no_sd_support_compare));
            }

            // LTE is a boolean flag, while SIM support below is read from text.
            if (d.getNetwork().getLteSupport()) {
                fourg_support.setText(App.getContext().getString(R.string.lte_supported));
            }
            else {
                fourg_support.setText(App.getContext().getString(R.string.lte_not_supported));
            }

            // Only values containing "Dual SIM" count as dual; "Dual SIM (Nano)" is dual, and
            // anything else, including other wording, shows single SIM.
            if (d.getNetwork().getSimCount().contains("Dual SIM")) {
                dual_sim_support.setText(App.getContext().getString(R.string.dual_sim));
            }
            else {
                dual_sim_support.setText(App.getContext().getString(R.string.single_sim));
            }
        }
    }

    /**
     * Adds one collapsible block per device to compare_strip3. For each of that device's unique
     * features it builds a callout holding a bold title, then one row per compared device with its
     * name and value, then the feature's icon and text.
     */
    private void updateUniqueFeatureStrip() {
        int count = iconifiedEntries.size();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.compare_strip3);
        //for each device obtain the unique features and append to the list
        for (int i=0;i < count;i++) {
            View unique_strip = inflater.inflate(R.layout.device_compare_strip3, null);

            TextView view = (TextView)unique_strip.findViewById(R.id.device_name);
            TextView title = (TextView) unique_strip.findViewById(R.id.title);

            TextView unique_title = (TextView) unique_strip.findViewById(R.id.unique_title);
            ImageButton unique_extra = (ImageButton)unique_strip.findViewById(R.id.unique_extra);
            RelativeLayout unique_title_strip_layout = (RelativeLayout) unique_strip.findViewById(R.id.unique_title_strip);
            LinearLayout unique_content = (LinearLayout)unique_strip.findViewById(R.id.unique_content);
            unique_strip.setBackgroundColor(getResources().getColor(R.color.white_alpha_10));

            parent.addView(unique_strip);
            LinearLayout child_unique_feature = (LinearLayout) unique_strip.findViewById(R.id.child_unique_feature);

            Device d = (Device)iconifiedEntries.get(i);

            ExpandableListListener specListener = new ExpandableListListener(getActivity(), unique_extra, unique_title_strip_layout);
            specListener.setContentResource(unique_content);
            specListener.setViewStatus(false);

            if (i == 0) {
                title.setText(getString(R.string.unique_title));
                title.setVisibility(View.VISIBLE);
            }
            else {
                title.setVisibility(View.GONE);
            }

            final int uniqCount = d.getUniqueFeaturesCount();
            // The block title joins the feature count formatted by compare_key_reasons with the
            // brand and device name.
            unique_title.setText(getString(R.string.compare_key_reasons, uniqCount) + " " +d.getGeneral().getBrandName()+ " " +d.getDeviceName());

            Log.d(TAG, "uniqCount " + uniqCount);

            //loop through and display each device name and value if compare
            for(int j = 0; j < uniqCount; j++) {
                View unique_feature = inflater.inflate(R.layout.child_unique_features, null);

                //Add featureName header to unique feature as ListItem
                LinearLayout temp_layout = new LinearLayout(getActivity());
                temp_layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                temp_layout.setOrientation(LinearLayout.VERTICAL);

                TextView tv;
                tv = new TextView(getActivity());
                // Copy all the list items into a temporary list to manipulate
                List<Object> tempList = new ArrayList<>(iconifiedEntries);
                List<String> valueList = null;
                String value[] = d.getUniqueFeaturesOtherValues(j);
                if (value != null) {
                    valueList = new ArrayList<>(Arrays.asList(value));
                }

                // Swap the entries in the list
                if (i > 0 && i < count) {
                    Collections.swap(tempList, i, 0);
                    if (valueList != null) {
                        Collections.swap(valueList, i, 0);
                    }
                }

                View v;

                tv = new TextView(getActivity());
                // Gives the feature title a 5 dp margin on every side.
                int titlePadding = (int) Utils.dpToPixels(getActivity(), 5);
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                );
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
                params.setMargins(titlePadding, titlePadding, titlePadding, titlePadding);
                tv.setLayoutParams(params);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setText(d.getUniqueFeaturesTitle(j));
                temp_layout.addView(tv);

                // One row per compared device, with a 1 dp white divider after every row but the
                // last.
                for (int k = 0; k < count; k++) {
                    Device device = (Device)tempList.get(k);
                    v = inflater.inflate(R.layout.child_unique_header, null);
                    temp_layout.addView(v);

                    if (k < count - 1) {
                        // Add dividers between each part of the table
                        View view1 = new View(getActivity());
                        int divider_height = (int) Utils.dpToPixels(getActivity(), 1);
                        view1.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, divider_height));
                        view1.setBackgroundColor(getResources().getColor(R.color.white));
                        temp_layout.addView(view1);
                    }
                    // Obtain the text views from the header layout
                    final TextView device_feature_header = (TextView) v.findViewById(R.id.device_header);
                    final TextView device_feature_value = (TextView) v.findViewById(R.id.device_value);
                    // Differentiate the device being compared from the rest
                    if (k == 0) {
                        v.setBackgroundColor(getResources().getColor(R.color.primary));
                        device_feature_header.setTextColor(getResources().getColor(R.color.white));
                        device_feature_value.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.white_alpha_10));
                        device_feature_header.setTextColor(getResources().getColor(R.color.text_black_100));
                        device_feature_value.setTextColor(getResources().getColor(R.color.text_black_100));
                    }

                    device_feature_header.setText(device.getDeviceName());
                    Log.d(TAG, " value " + value + " " + j + " " + k);

                    // When the device has no values for this feature, the value text keeps its
                    // layout default.
                    if (valueList != null) {
                        device_feature_value.setText(valueList.get(k));
                    }
                }

                // 10 dp spacers go above and below the feature icon row, and another after each
                // callout, to separate the callouts in child_unique_feature.
                View empty_view = new View(getActivity());
                int view_height = (int) Utils.dpToPixels(getActivity(), 10);
                empty_view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, view_height));
                temp_layout.addView(empty_view);

                temp_layout.addView(unique_feature);

                empty_view = new View(getActivity());
                view_height = (int) Utils.dpToPixels(getActivity(), 10);
                empty_view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, view_height));
                temp_layout.addView(empty_view);

                temp_layout.setBackgroundResource(R.drawable.callout_background);

                child_unique_feature.addView(temp_layout);
                // Add separator view between each
                empty_view = new View(getActivity());
                view_height = (int) Utils.dpToPixels(getActivity(), 10);
                empty_view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, view_height));
                child_unique_feature.addView(empty_view);

                // The icon and text are filled after the row was added; they change the same view
                // objects, so the added row shows them.
                ImageView feature_img = (ImageView) unique_feature.findViewById(R.id.child_unique_feature_img);
                TextView feature_text = (TextView) unique_feature.findViewById(R.id.child_unique_feature_text);
                String feature = d.getUniqueFeatures(j);
                // The feature's category is mapped to a drawable id through
                // CategoryToResourceMapper.
                int resId = CategoryToResourceMapper.get(d.getUniqueFeaturesCategory(j));
                feature_img.setImageResource(resId);
                feature_text.setText(feature);
            }
        }
    }


    /**
     * The dialog can be cancelled by the user, but the load keeps running; onPostExecute still
     * calls clearDialog.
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
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * The task callbacks check this because they may run after the user has left the screen and
     * the activity is gone.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }

    /**
     * An inner class, so it calls the fragment's dialog, network and view methods directly;
     * mContext is the same fragment, used to reach its activity.
     */
    private class LoadDeviceCompareInfo extends AsyncTaskEx<Void, Void, List<Object>> {
        DeviceCompareFragment mContext = null;
        Bundle filter = null;
        View rootView = null;

        public LoadDeviceCompareInfo(DeviceCompareFragment context, Bundle bundle, View rootView) {
            super();
            mContext = context;
            filter = bundle;
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            // With no network only a snackbar is shown; rootView stays visible, no dialog opens,
            // and the task is not stopped here.
            if (isFragmentActive()) {
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
                }
                else {
                    // The content is hidden until onPostExecute has built the strips.
                    rootView.setVisibility(View.INVISIBLE);
                    showProgressDialog(getString(R.string.dialog_title_device), getString(R.string.dialog_comparison_info));
                }
            }
        }

        /**
         * Joins the values with "/": ["a","b","c"] gives "a/b/c", and an empty array gives "". A
         * null array returns null, and a null element is appended as "null" by string
         * concatenation.
         */
        private String buildDeviceData(Object[] values) {
            String s = null;
            if (values != null) {
                s = "";
                for (int i = 0; i < values.length; i++) {
                    s += values[i];
                    if (i < (values.length - 1)) {
                        s += "/";
                    }
                }
            }

            return s;
        }

        /**
         * Same joining for ints: [12, 7] gives "12/7".
         */
        private String buildDeviceIDData(int[] values) {
            String s = null;
            if (values != null) {
                s = "";
                for (int i = 0; i < values.length; i++) {
                    s += values[i];
                    if (i < (values.length - 1)) {
                        s += "/";
                    }
                }
            }

            return s;
        }
        @Override
        protected List<Object> doInBackground(Void... params) {
            List<Object> list = null;

            Activity activity = mContext.getActivity();
            // Returning null sends onPostExecute to its error branch, or to nothing if the
            // fragment is no longer active.
            if (activity == null) {
                return null;
            }

            ContentResolver cr = activity.getApplicationContext().getContentResolver();
            Uri newCompareUri = DatabaseContract.DeviceCompare.CONTENT_URI;
            try {
                String[] categories = filter.getStringArray("RECOMMENDATION_CATEGORIES");
                int[] device_compare_list = filter.getIntArray("COMPARE_LIST");
                mType = filter.getInt("RECOMMENDATION_TYPE");
                String upcoming = null;
                // Type 19 requests upcoming devices
                if (mType == 19) {
                    upcoming = "True";
                }
                ContentValues values = new ContentValues();

                Log.d(TAG, "categories " + categories);
                Device[] device;
                // An empty or missing category list is sent as null.
                device = server.getComparisonInfo(device_compare_list,
                        (categories == null || categories.length <= 0) ? null : categories,
                        upcoming, null, "True");
                // An empty result counts as a failure, and onPostExecute shows the compare error.
                if (device.length == 0) {
                    return null;
                } else {
                    List<Object> loaded = new ArrayList<Object>();
                    String device_names[] = new String[device.length];

                    String brand_names[] = new String[device.length];
                    String device_thumbnails[] = new String[device.length];

                    for (int i = 0; i < device.length; i++) {
                        // Each device's favourite flag comes from the local favourites database by
                        // id, so the hearts match what is stored.
                        device[i].setIsFavourite(mdbHelper.isDeviceFavourite(device[i].getId()));
                        // This fills a local list on the worker thread. onPostExecute copies it
                        // into the fragment's list before the strips read it.
                        loaded.add(device[i]);

                        device_names[i] = device[i].getDeviceName();
                        brand_names[i] = device[i].getGeneral().getBrandName();
                        device_thumbnails[i] = device[i].getGeneral().getDeviceImageUrl();
                    }

                    // The row records the joined categories, brands, thumbnails, requested ids and
                    // names, with the device count, the current time and sync_flag 0.
                    values.put("sync_flag", 0);
                    values.put("category", buildDeviceData(categories));
                    values.put("device_count", device.length);
                    values.put("device_brand", buildDeviceData(brand_names));
                    values.put("device_thumbnail", buildDeviceData(device_thumbnails));
                    values.put("devices", buildDeviceIDData(device_compare_list));
                    values.put("device_names", buildDeviceData(device_names));
                    values.put("time_updated", TimeUtils.getCurrentTime(mContext.getActivity().getApplicationContext()));

                    // Insert the devices in the user's comparison list into the compare database
                    Uri uri = cr.insert(newCompareUri, values);
                    Log.d(TAG, (uri == null) ? "No compare data was saved" : uri.toString());
                    // list is set only after the insert returns, so an exception there also makes
                    // the load report failure even though devices were fetched.
                    list = loaded;
                }
            } catch (WSError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            // Runs only while the fragment is active. On success it replaces iconifiedEntries with
            // the loaded devices before building the strips from them; on null it shows the error
            // snackbar.
            if (isFragmentActive()) {
                clearDialog();
                if (data != null) {
                    rootView.setVisibility(View.VISIBLE);
                    iconifiedEntries.clear();
                    iconifiedEntries.addAll(data);
                    updateCompareView();
                }
                else if (getActivity() != null) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.device_compare_error));
                }
            }
        }
    }
}
