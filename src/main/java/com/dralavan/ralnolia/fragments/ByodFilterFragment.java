/*
 * Runs a phone-filter screen made of a price range bar and six category icons; each icon opens a
 * dialog of subcategories and checkbox options, and the chosen filter is handed to the host
 * activity as a bundle. Choices for five categories are kept in a JSON tree loaded from an asset
 * with every option set to false. Brand choices are kept in a separate map of brand name to
 * Boolean, built from server replies. Tapping an icon either fetches option counts in a background
 * task or reuses the cached reply, and the reply handler then builds the dialog. Confirming a
 * dialog marks its icon and opens a contextual action mode whose action sends the filter; ending
 * that mode clears every selection.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.ByodAdapter;
import com.dralavan.ralnolia.models.UniqueLinearLayoutManager;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.ByodFilterUtils;
import com.dralavan.ralnolia.utils.DeviceUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item-click callback so that subcategory rows in the dialog report back
 * to onItemClick.
 */
public class ByodFilterFragment extends Fragment implements RecyclerUtils.ItemClikListener {

    private static String TAG = ByodFilterFragment.class.getSimpleName();

    /**
     * Label sent with the analytics screen view in onCreate and with the event sent in
     * getFilteredDeviceList.
     */
    private static final String SCREEN_LABEL = "ByodfilterFragment";
    /**
     * MIN_VALUE is also the step between range bar pins, so pin 1 stands for 1000 and pin 50 for
     * 50000.
     */
    private static final int MAX_VALUE = 50000;
    private static final int MIN_VALUE = 1000;
    /**
     * Current price range as decimal strings. They are set from preferences or by the range bar
     * listener, and onStop writes them back to preferences.
     */
    private String mCurrentMinPrice = null;
    private String mCurrentMaxPrice = null;
    /**
     * Prices seen at the last hasPriceChanged check. They start null, so the first check always
     * reports a change.
     */
    private String mOldMinPrice = null;
    private String mOldMaxPrice = null;
    /**
     * Maps each category name to its icon wrapper for the six icons registered in setUpFilters.
     * areAllFiltersReset and resetAllFilters walk this map.
     */
    Map<String, FilterCategoryView> filterCategoryViewMap = new HashMap<>();
    private Toolbar mToolBar = null;
    /**
     * The contextual action mode on screen, or null when there is none. It is set only in
     * setHandleActionMode and cleared wherever the mode is finished.
     */
    private ActionMode mMode = null;
    private ProgressDialog mProgDialog = null;
    /**
     * Icon sizes in pixels, computed from the dp constants below in initialiseView before any icon
     * is sized.
     */
    private static int defaultHeight = 0;
    private static int selectedHeight = 0;

    private static final int DEFAULT_HEIGHT = 60;
    private static final int SELECTED_HEIGHT = 65;
    /**
     * Adapter, list and option container of the most recently opened dialog. Each
     * createFilterDialog call replaces them, and the option-drawing methods write into whatever
     * they point to at that moment.
     */
    ByodAdapter mByodAdapter = null;
    RecyclerView mCategoryView = null;
    LinearLayout mFilterOptionLayout = null;
    /**
     * Static, so it is shared by all instances. Each load call replaces it, and the background
     * task reads it.
     */
    private static RalnoliaServer mServer = null;


    /**
     * Working tree shaped as filters, then category arrays, then subcategory objects, then arrays
     * of single-key option objects. Checkbox clicks edit this tree. mOldFilterJsonObj is the copy
     * that hasFilterChanged compares against.
     */
    JSONObject mCurrentFilterJsonObj = null;
    JSONObject mOldFilterJsonObj = null;
    /**
     * Last server reply. It is null before the first load and again after the action mode ends,
     * and while it is null a category tap starts a first-count load.
     */
    JSONObject mServerResponseJsonObj = null;

    /**
     * Serialised category arrays taken in onCreate while every option is false. They are used to
     * tell whether a category differs from its untouched state.
     */
    String mBasePerformanceFilter = null;
    String mBaseDisplayFilter = null;
    String mBaseNetworkFilter = null;
    String mBaseBatteryFilter = null;
    String mBaseCameraFilter = null;

    /**
     * Backup that decides whether a subcategory tap needs a server call. The category name maps to
     * the subcategory name, and each of that subcategory's option names maps to its value at
     * backup time.
     */
    HashMap<String, Object> mOldSubCategoryFilter = null;
    /**
     * Maps brand names to Boolean ticks. The old map is the baseline that hasBrandFilterChanged
     * compares against.
     */
    HashMap<String, Object> mOldBrandFilter = null;
    HashMap<String, Object> mCurrentBrandFilter = null;


    String mOldPerformanceFilter = null;
    String mOldDisplayFilter = null;
    String mOldNetworkFilter = null;
    String mOldBatteryFilter = null;
    String mOldCameraFilter = null;

    /**
     * Host activity, bound in onAttach; it receives the finished filter bundle.
     */
    OnResultsListener mListener;

    /**
     * Implemented by the host activity. This fragment always passes a null message together with
     * the filter bundle.
     */
    public interface OnResultsListener {
        public void onDeviceFilterSelected(String message, Bundle data);
    }

    /**
     * Set as the tag of each option checkbox, so filterCheckboxListener knows which category,
     * subcategory and option a click belongs to.
     */
    private class CheckboxMetaData {
        private String mCategoryName;
        private String mSubCategoryName;
        private String mOptionName;

        public CheckboxMetaData(String categoryName, String subcategoryName, String optionName) {
            mCategoryName = categoryName;
            mSubCategoryName = subcategoryName;
            mOptionName = optionName;

        }

        public String getCategoryName() {
            return mCategoryName;
        }

        public String getSubCategoryName() {
            return mSubCategoryName;
        }

        public String getOptionName() {
            return mOptionName;
        }
    }

    /**
     * Arguments are attached only when non-null, so getArguments() stays null otherwise.
     */
    public static ByodFilterFragment newInstance(Bundle arg) {
        ByodFilterFragment fragment = new ByodFilterFragment();
        if (arg != null) {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    public ByodFilterFragment() {
    }

    /**
     * Casts the host activity to the callback. Any failure is rethrown as a ClassCastException
     * naming the activity, so attaching to a host that lacks the listener fails at once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultsListener");
        }
    }

    private class FilterObject {
        private ImageView view;
        private boolean state;
        private int background;

        public FilterObject() {
        }

        public void setBackground(int d) {
            background = d;
        }

        public int getBackground() {
            return background;
        }

        public void setState(boolean s) {
            state = s;
        }

        public boolean getState() {
            return state;
        }

        public void setView(ImageView v) {
            view = v;
        }

        public ImageView getView() {
            return view;
        }
    }

    /**
     * Drives the contextual bar shown while any category filter is confirmed. However the mode
     * ends, its end discards every selection.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            mode.getMenuInflater().inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {
            // Runs when the mode starts and again on each invalidate from setHandleActionMode,
            // recolouring the status bar. Returning false tells the framework the menu was not
            // changed.
            setStatusBarColor(true);
            mode.setTitle(getActivity().getString(R.string.filter_changed_title));
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            boolean ret = false;
            switch (item.getItemId()) {
                // The suggest action sends the filter but leaves the mode open. Any other item
                // closes the mode, which clears all selections through onDestroyActionMode.
                case R.id.action_suggest_phone:
                    setStatusBarColor(false);
                    getFilteredDeviceList();
                    ret = true;
                    break;
                default:
                    mode.finish();
                    mMode = null;
                    break;
            }
            return ret;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Reloads the all-false tree and its old copy, returns the icons to their default
            // look, and drops the cached reply and the brand map. The next icon tap therefore
            // starts over with a first-count load.
            initJSONFilterObject();
            resetAllFilters();
            mServerResponseJsonObj = null;
            mCurrentBrandFilter = null;
            setStatusBarColor(false);
            mMode = null;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialiseView needs the inflated view and the activity's range bar, so it runs here
        // rather than in onCreate.
        View view = inflater.inflate(R.layout.byod_advanced_category, container, false);
        initialiseView(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the base strings must be taken from the freshly reset tree, or
        // category comparisons in the dialog would use a null baseline.
        initJSONFilterObject();
        setupBaseFilterStrings();
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    /**
     * Hides the activity's chat button while this screen is visible; onStop shows it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((FloatingActionButton) getActivity().findViewById(R.id.chat_launch)).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        ((FloatingActionButton) getActivity().findViewById(R.id.chat_launch)).setVisibility(View.VISIBLE);
        // Stores the current range so that initialiseView can restore it the next time the screen
        // opens.
        final Activity act = getActivity();
        if (act != null) {
            Prefs.setDiscoverMinPrice(act.getApplicationContext(), mCurrentMinPrice);
            Prefs.setDiscoverMaxPrice(act.getApplicationContext(), mCurrentMaxPrice);
        }
        super.onStop();
    }

    /**
     * Cancels the progress dialog and finishes the action mode, which also resets all selections
     * through onDestroyActionMode. It then removes the range bar listener, because the range bar
     * belongs to the activity and outlives this view.
     */
    @Override
    public void onDestroyView() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
        ((RangeBar) getActivity().findViewById(R.id.seek_bar)).setOnRangeBarChangeListener(null);
        super.onDestroyView();
    }

    /**
     * Hides the search, invite and share items while this screen is shown; a missing item is
     * skipped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(false);
        }
        MenuItem invite = menu.findItem(R.id.action_invite_friends);
        if (invite != null) {
            invite.setVisible(false);
        }
        MenuItem share = menu.findItem(R.id.action_share);
        if (share != null) {
            share.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a tap on a subcategory row in the open dialog; only item type 13 is acted on. The
     * row's text is the subcategory and its tag is the category. If the backed-up subcategory's
     * options have changed, counts are fetched and the options are drawn when the reply arrives.
     * Otherwise they are drawn from the cached reply at once. Either way, the tapped subcategory
     * is backed up afterwards.
     */
    public void onItemClick(View view, int itemType, int position) {
        if (itemType == 13) {
            TextView t = (TextView) view;
            String filterSubCategory = t.getText().toString();
            String filterCategory = (String) view.getTag();

            Log.d(TAG, "User clicked on " + filterCategory + ":" + filterSubCategory);
            // Right after a category icon tap the backup is null, so the tapped subcategory is
            // backed up here. The check below then compares it with itself and finds no change.
            handleFirstBackup(filterCategory, filterSubCategory);
            if (isSubCategoryServerCallRequired(filterCategory)) {
                // Carries the category, subcategory and row position, so handleServerResponse can
                // draw the options and highlight the row when the reply comes back.
                SendBackData data = new SendBackData(filterCategory, filterSubCategory, position);
                //update the UI once data has been received back from the server
                loadFilterList(filterSubCategory, data);
            } else {
                JSONObject filterItems = getFilterSubCategoryObject(mServerResponseJsonObj, filterCategory, filterSubCategory);
                setupFilterOptionsView(filterCategory, filterSubCategory, filterItems);
                mByodAdapter.setFilterSelected(position);
            }

            // Runs before any reply arrives, so the backup records the tapped subcategory's
            // selections as they are now; the next row tap compares against them.
            backupSubCategoryFilter(filterCategory, filterSubCategory);
        }
    }

    /**
     * Lets the host close the action mode. Finishing it also clears all selections.
     */
    public void resetActionMode() {
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
    }

    /**
     * True paints the status bar in the accent colour while the action mode is up; false restores
     * the dark primary colour. Both branches make the window draw its own status bar background.
     * Below API 21 nothing changes.
     */
    public void setStatusBarColor(boolean actionMode) {
        if (actionMode) {
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
            }
        }

    }

    private void initialiseView(View view) {
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((FrameLayout) getActivity().findViewById(R.id.main_activity_content_frame_byd)).setVisibility(View.VISIBLE);
        // The heights must be set before setUpFilters, at the end of this method, sizes the icons.
        defaultHeight = (int) Utils.dpToPixels(getActivity(), DEFAULT_HEIGHT);
        selectedHeight = (int) Utils.dpToPixels(getActivity(), SELECTED_HEIGHT);
        final RangeBar seekbar = (RangeBar) getActivity().findViewById(R.id.seek_bar);
        final TextView priceRange = (TextView) getActivity().findViewById(R.id.price_range);
        final Activity act = getActivity();
        //set the seekbar range and display the price range
        if (act != null) {
            // A stored value of null or a single space counts as unset and falls back to the
            // bound.
            final String minPrice = Prefs.getDiscoverMinPrice(act.getApplicationContext());
            if (minPrice != null && !minPrice.equals(" ")) {
                mCurrentMinPrice = minPrice;
            } else {
                mCurrentMinPrice = Integer.toString(MIN_VALUE);
            }
            final String maxPrice = Prefs.getDiscoverMaxPrice(act.getApplicationContext());
            if (maxPrice != null && !maxPrice.equals(" ")) {
                mCurrentMaxPrice = maxPrice;
            } else {
                mCurrentMaxPrice = Integer.toString(MAX_VALUE);
            }
        } else {
            mCurrentMinPrice = Integer.toString(MIN_VALUE);
            mCurrentMaxPrice = Integer.toString(MAX_VALUE);
        }

        // Stored prices must parse as integers. Pins count in thousands, so a 5000 to 50000 range
        // places the pins at 5 and 50.
        final int minPrice = Integer.parseInt(mCurrentMinPrice);
        final int maxPrice = Integer.parseInt(mCurrentMaxPrice);
        seekbar.setRangePinsByValue(minPrice / MIN_VALUE, maxPrice / MIN_VALUE);
        // At the top bound the label gets a trailing plus, so it reads as that price and above.
        if (mCurrentMaxPrice.equals(Integer.toString(MAX_VALUE))) {
            priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(minPrice) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(maxPrice) + "+");
        } else {
            priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(minPrice) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(maxPrice));
        }


        // Updates the label and the current prices while the user drags. Pin values count in
        // thousands, so pins 3 and 20 give 3000 and 20000, and the results are clamped to 1000 and
        // 50000.
        seekbar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Any parse or resource failure is swallowed. If it happens before the assignments
                // at the end, the previous prices stay in place.
                try {
                    int leftPrice = Integer.parseInt(leftPinValue) * MIN_VALUE;
                    int rightPrice = Integer.parseInt(rightPinValue) * MIN_VALUE;
                    //do some checking
                    if (leftPrice < MIN_VALUE) {
                        leftPrice = MIN_VALUE;
                    }

                    if (rightPrice > MAX_VALUE) {
                        rightPrice = MAX_VALUE;
                    }
                    if (rightPrice == MAX_VALUE) {
                        priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(leftPrice) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rightPrice) + "+");
                    } else {
                        priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(leftPrice) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rightPrice));
                    }
                    mCurrentMinPrice = String.valueOf(leftPrice);
                    mCurrentMaxPrice = String.valueOf(rightPrice);
                } catch (Exception e) {
                }
            }
        });
        // Registers the six category icons, which relies on the heights computed above.
        setUpFilters(view);
    }

    /**
     * Loads the category tree from the asset and sets every option key except type to false,
     * giving a known start with nothing selected. The old copy is a deep copy made by
     * reserialising, so later edits to the current tree do not reach it. Parse errors are only
     * printed.
     */
    private void initJSONFilterObject() {
        try {
            mCurrentFilterJsonObj = new JSONObject(Utils.loadJSONFromAsset(App.getContext(), "byod_filter_categories.json"));
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            //set all the keys to false
            Iterator<String> categories = filters.keys();
            while (categories.hasNext()) {
                String key = categories.next();
                JSONArray subcategories = filters.getJSONArray(key);
                final int l = subcategories.length();
                for (int i = 0; i < l; i++) {
                    JSONObject options = (JSONObject) subcategories.get(i);
                    Iterator<String> filter = options.keys();
                    while (filter.hasNext()) {
                        JSONArray optionArray = options.getJSONArray(filter.next());
                        final int len = optionArray.length();
                        for (int j = 0; j < len; j++) {
                            JSONObject option = optionArray.getJSONObject(j);
                            Iterator<String> keys = option.keys();
                            while (keys.hasNext()) {
                                String optionName = keys.next();
                                // The type entry marks single or multiple choice, so it keeps its
                                // value.
                                if (!optionName.equals("type")) {
                                    option.put(optionName, false);
                                }
                            }
                        }
                    }
                }
            }

            mOldFilterJsonObj = new JSONObject(mCurrentFilterJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys must match the category names in the asset. A missing key throws, which leaves
     * that base string and all later ones null.
     */
    private void setupBaseFilterStrings() {
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            mBasePerformanceFilter = filters.getJSONArray("Performance").toString();
            mBaseDisplayFilter = filters.getJSONArray("Display").toString();
            mBaseNetworkFilter = filters.getJSONArray("Connectivity & Sensors").toString();
            mBaseBatteryFilter = filters.getJSONArray("Battery").toString();
            mBaseCameraFilter = filters.getJSONArray("Camera & Media").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the dialog's OK handler whether a category now differs from its untouched state. It
     * compares the category's serialised array with the base string from onCreate, and judges
     * Brand by whether any brand is ticked. Unknown categories and JSON errors count as unchanged.
     */
    private boolean hasCategoryFilterChangedFromOriginal(String category) {
        boolean result = true;
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            switch (category) {
                case "Performance":
                    String testPerformance = filters.getJSONArray("Performance").toString();
                    if (testPerformance.equals(mBasePerformanceFilter)) {
                        result = false;
                    }
                    break;
                case "Display":
                    String testDisplay = filters.getJSONArray("Display").toString();
                    if (testDisplay.equals(mBaseDisplayFilter)) {
                        result = false;
                    }
                    break;
                case "Connectivity & Sensors":
                    String testNetwork = filters.getJSONArray("Connectivity & Sensors").toString();
                    if (testNetwork.equals(mBaseNetworkFilter)) {
                        result = false;
                    }
                    break;
                case "Battery":
                    String testBattery = filters.getJSONArray("Battery").toString();
                    if (testBattery.equals(mBaseBatteryFilter)) {
                        result = false;
                    }
                    break;
                case "Camera & Media":
                    String testCamera = filters.getJSONArray("Camera & Media").toString();
                    if (testCamera.equals(mBaseCameraFilter)) {
                        result = false;
                    }
                    break;
                case "Brand":
                    result = hasBrandFilterChangedFromBase();
                    break;
                default:
                    Log.e(TAG, "Unknown filter type");
                    result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * True when at least one brand in the current map is ticked. A null map means nothing is
     * ticked.
     */
    private boolean hasBrandFilterChangedFromBase() {
        boolean result = false;
        if (mCurrentBrandFilter != null) {
            Iterator<String> names = mCurrentBrandFilter.keySet().iterator();
            while (names.hasNext()) {
                Boolean val = (Boolean) mCurrentBrandFilter.get(names.next());
                if (val.equals(true)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Decides whether an icon tap needs fresh counts. Each check moves its own baseline forward
     * when it reports a change. Because || stops at the first true, later checks are not run on
     * that tap and keep their old baselines.
     */
    private boolean isCategoryServerCallRequired() {
        boolean result = (hasPriceChanged() || hasFilterChanged() || hasBrandFilterChanged());
        if (result) {
            Log.d(TAG, "Category - server call is required");
        }
        return result;
    }

    /**
     * Compares the old and current price strings by reference. The old values start null, so the
     * first call returns true and copies the current values over. Later calls return false until
     * the range bar listener assigns new strings.
     */
    private boolean hasPriceChanged() {
        boolean result = true;
        //check if price has changed from base
        if (mOldMinPrice == mCurrentMinPrice && mOldMaxPrice == mCurrentMaxPrice) {
            result = false;
        } else {
            mOldMaxPrice = mCurrentMaxPrice;
            mOldMinPrice = mCurrentMinPrice;
        }
        return result;
    }

    /**
     * Compares each category array of the current tree with the old copy. On the first difference
     * the whole current tree is copied into the old copy and true is returned, so a second call
     * without further edits returns false. A JSON error returns false.
     */
    private boolean hasFilterChanged() {
        try {
            JSONObject currentFilter = mCurrentFilterJsonObj.getJSONObject("filters");
            JSONObject oldFilter = mOldFilterJsonObj.getJSONObject("filters");

            Iterator<String> categoryItr = currentFilter.keys();
            while (categoryItr.hasNext()) {

                final String key = categoryItr.next();
                final JSONArray currentCategoryFilter = currentFilter.getJSONArray(key);
                final JSONArray oldCategoryFilter = oldFilter.getJSONArray(key);

                if (!currentCategoryFilter.toString().equals(oldCategoryFilter.toString())) {
                    mOldFilterJsonObj = new JSONObject(mCurrentFilterJsonObj.toString());
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true while either map is null, since there is no baseline yet. When both exist and
     * differ, the current map is copied into the old one before returning true. Equal maps return
     * false.
     */
    private boolean hasBrandFilterChanged() {
        boolean result = true;
        //check if brand filter has changed from base
        if (mOldBrandFilter != null && mCurrentBrandFilter != null) {
            if (!mOldBrandFilter.equals(mCurrentBrandFilter)) {
                mOldBrandFilter = new HashMap<>(mCurrentBrandFilter);
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * A missing backup counts as changed. onItemClick always backs up first, so there the result
     * comes from hasSubCategoryFilterChanged.
     */
    private boolean isSubCategoryServerCallRequired(String category) {
        boolean result = mOldSubCategoryFilter == null || hasSubCategoryFilterChanged(category);
        if (result) {
            Log.d(TAG, "Sub category - server call required");
        }
        return result;
    }

    /**
     * Creates the backup only when none exists, that is, on the first subcategory tap after a
     * category icon tap.
     */
    private void handleFirstBackup(String category, String subCategory) {
        if (mOldSubCategoryFilter == null) {
            backupSubCategoryFilter(category, subCategory);
        }
    }

    /**
     * Replaces the backup with the given subcategory's current option values, reading each option
     * object by its first key only. If the subcategory is not found, the backup holds only the
     * category entry.
     */
    private void backupSubCategoryFilter(String category, String subCategory) {
        try {
            JSONObject data = mCurrentFilterJsonObj.getJSONObject("filters");
            JSONArray categoryFilter = data.getJSONArray(category);
            mOldSubCategoryFilter = new HashMap<>();
            mOldSubCategoryFilter.put(category, subCategory);
            final int l = categoryFilter.length();
            int i;

            for (i = 0; i < l; i++) {
                final JSONObject subCategoryFilter = categoryFilter.getJSONObject(i);
                final String subCatName = subCategoryFilter.keys().next();
                if (subCatName.equals(subCategory)) {
                    final JSONArray options = subCategoryFilter.getJSONArray(subCategory);
                    final int l1 = options.length();
                    for (int j = 0; j < l1; j++) {
                        final JSONObject obj = options.getJSONObject(j);
                        final String key = obj.keys().next();
                        mOldSubCategoryFilter.put(key, obj.get(key));
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the subcategory named in the backup and compares each option's current value with its
     * backed-up value. It returns true on the first difference and false when all match. It also
     * returns true when the subcategory is not found or a JSON error occurs, so an unknown state
     * leads to a server call.
     */
    private boolean hasSubCategoryFilterChanged(String category) {

        try {
            JSONObject data = mCurrentFilterJsonObj.getJSONObject("filters");
            JSONArray categoryFilter = data.getJSONArray(category);
            final Object obj = mOldSubCategoryFilter.get(category);
            final String subCategory = (String) obj;
            final int l = categoryFilter.length();
            int i;

            for (i = 0; i < l; i++) {
                final JSONObject subCategoryFilter = categoryFilter.getJSONObject(i);
                final String subCatName = subCategoryFilter.keys().next();
                if (subCatName.equals(subCategory)) {
                    final JSONArray options = subCategoryFilter.getJSONArray(subCategory);
                    final int l1 = options.length();
                    for (int j = 0; j < l1; j++) {
                        final JSONObject filterObj = options.getJSONObject(j);
                        final String key = filterObj.keys().next();
                        if (!mOldSubCategoryFilter.get(key).equals(filterObj.get(key))) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Pairs each icon id with the category name that keys both the filter JSON and
     * filterCategoryViewMap.
     */
    private void setUpFilters(View view) {
        ImageView brand = (ImageView) view.findViewById(R.id.brands_filter_ic);
        filterHelper("Brand", brand);

        final ImageView camera = (ImageView) view.findViewById(R.id.camera_filter_ic);
        filterHelper("Camera & Media", camera);

        final ImageView performance = (ImageView) view.findViewById(R.id.performance_filter_ic);
        filterHelper("Performance", performance);

        final ImageView battery = (ImageView) view.findViewById(R.id.battery_filter_ic);
        filterHelper("Battery", battery);

        final ImageView display = (ImageView) view.findViewById(R.id.display_filter_ic);
        filterHelper("Display", display);

        final ImageView network = (ImageView) view.findViewById(R.id.network_filter_ic);
        filterHelper("Connectivity & Sensors", network);

    }

    /**
     * The tag carries the category, so filterListener knows which icon was tapped. Each icon
     * starts in its default look and marked unset.
     */
    private void filterHelper(String category, ImageView view) {
        view.setTag(category);
        view.setOnClickListener(filterListener);
        setDefaultViewState(category, view);
        filterCategoryViewMap.put(category, new FilterCategoryView(view, false));
    }

    /**
     * Default look: the category's own image in a square of defaultHeight pixels, with 6dp
     * elevation.
     */
    private void setDefaultViewState(String category, View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        Drawable background = ((ImageView) view).getBackground();
        DrawableCompat.wrap(background);
        params.height = defaultHeight;
        params.width = defaultHeight;
        int filterDrawable = ByodFilterUtils.getFilterDrawable(category);
        ((ImageView) view).setImageResource(filterDrawable);
        ViewCompat.setElevation(view, Utils.dpToPixels(getActivity(), 6));
        view.setLayoutParams(params);
    }

    /**
     * Selected look: a slightly larger square, a check image and no elevation. It is shown once a
     * category's filter is confirmed.
     */
    private void setSelectedViewState(View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        Drawable background = ((ImageView) view).getBackground();
        DrawableCompat.wrap(background);
        params.height = selectedHeight;
        params.width = selectedHeight;
        ((ImageView) view).setImageResource(R.drawable.ic_check_white_24dp);
        ViewCompat.setElevation(view, Utils.dpToPixels(getActivity(), 0));
        view.setLayoutParams(params);
    }

    /**
     * Builds the bundle the host expects and hands it over; without network it shows a message and
     * sends nothing. The full tree goes as SEARCHQUERY, with false for untouched options.
     * BRANDNAME is null when no brand is ticked.
     */
    private void getFilteredDeviceList() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }

        Bundle filter = new Bundle();
        filter.putString("MAX_PRICE", mCurrentMaxPrice);
        filter.putString("MIN_PRICE", mCurrentMinPrice);
        filter.putString("SEARCHQUERY", mCurrentFilterJsonObj.toString());
        filter.putStringArray("BRANDNAME", getBrandsFilter());
        filter.putInt("RECOMMENDATION_TYPE", 16);
        filter.putStringArray("RECOMMENDATION_CATEGORIES", new String[]{"popular"});

        mListener.onDeviceFilterSelected(null, filter);
        // The event label joins the tree's JSON with the price range, for example a tree followed
        // by 1000-50000.
        AnalyticsController.sendEvent(SCREEN_LABEL, "Standard", mCurrentFilterJsonObj.toString() + mCurrentMinPrice + "-" + mCurrentMaxPrice);
    }

    /**
     * Stores the reply as the cached response, then acts on the request type. Count requests
     * (types 1 and 2) open the category's dialog, taking Brand subcategories from the reply and
     * other categories' subcategories from the local tree. Subcategory requests (type 3) redraw
     * that subcategory's options from the reply and highlight its row in the open dialog.
     */
    private void handleServerResponse(SendBackData obj, JSONObject response) {
        mServerResponseJsonObj = response;

        int type = obj.getType();
        final String category;
        if (type == SendBackData.TYPE_FIRST_GET_COUNT || type == SendBackData.TYPE_GET_COUNT) {
            category = obj.getFilterCategory();

            final ArrayList<String> set;
            if (category.equals("Brand")) {
                set = getBrandFilterSubCategories(response, category);
            } else {
                // The reply is already stored, so initBrandOption can read it to seed every brand
                // as unticked before any brand dialog is opened.
                initBrandOption();
                set = getFilterSubCategories(category);
            }
            createFilterDialog(getActivity(), (List<Object>) (Object) set, category);
        } else {
            final String filterCategory = obj.getFilterCategory();
            final String filterSubCategory = obj.getFilterSubCategory();
            final int position = obj.getAdapterPosition();
            final JSONObject filterItems = getFilterSubCategoryObject(response, filterCategory, filterSubCategory);
            setupFilterOptionsView(filterCategory, filterSubCategory, filterItems);
            mByodAdapter.setFilterSelected(position);
        }
    }

    View.OnClickListener filterListener = new View.OnClickListener() {

        // Clears the subcategory backup so row taps in the new dialog start fresh. With no cached
        // reply, a first-count load opens the dialog later. With a cached reply, a price, filter
        // or brand change fetches counts for the category's first subcategory; otherwise the
        // dialog opens at once from the cache.
        @Override
        public void onClick(final View view) {
            mOldSubCategoryFilter = null;
            String filterCategory = (String) view.getTag();
            if (mServerResponseJsonObj == null) {
                loadFilterCount(new SendBackData(filterCategory, true));
            } else {
                if (isCategoryServerCallRequired()) {
                    String filterSubCategory = getDefaultFilterSubCategory(filterCategory);
                    SendBackData object = new SendBackData(filterCategory, false);
                    loadFilterList(filterSubCategory, object);
                } else {
                    final ArrayList<String> set;
                    if (filterCategory.equals("Brand")) {
                        set = getBrandFilterSubCategories(mServerResponseJsonObj, filterCategory);
                    } else {
                        set = getFilterSubCategories(filterCategory);
                    }
                    createFilterDialog(getActivity(), (List<Object>) (Object) set, filterCategory);
                }
            }
        }
    };

    /**
     * Builds the subcategory dialog. Its OK handler either marks the icon and starts or refreshes
     * the action mode, or restores the icon and ends the mode once no category remains set.
     * Closing without OK leaves the icon alone, but the selections made stay in the tree and the
     * brand map.
     */
    private void createFilterDialog(Context context, List<Object> data, final String category) {
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        final View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.byod_filter_fragment, null);
        b.setView(dialogView);
        b.setTitle(context.getString(R.string.filter_category_title));
        b.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The category is read from the list's tag, which is set below to this dialog's
                // category.
                String category = (String) ((AlertDialog) dialog).findViewById(R.id.byod_filter_sub_category).getTag();
                FilterCategoryView categoryView = filterCategoryViewMap.get(category);
                if (hasCategoryFilterChangedFromOriginal(category)) {
                    Log.d(TAG, "Filter has changed");
                    categoryView = filterCategoryViewMap.get(category);
                    setSelectedViewState(categoryView.getView());
                    categoryView.filterIsSet();
                    setHandleActionMode(true);
                } else {
                    Log.d(TAG, "Filter reverted to original");
                    setDefaultViewState(category, categoryView.getView());
                    categoryView.filterIsReset();
                    setHandleActionMode(false);
                }
            }
        });

        final AlertDialog alertDialog = b.show();
        //Without doing this the dialog won't take full width;
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = alertDialog.getWindow();
        // Copies the shown window's attributes, so that only the width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // From here on these fields point to this dialog's views, so option drawing and row
        // highlighting land in this dialog.
        mCategoryView = (RecyclerView) dialogView.findViewById(R.id.byod_filter_sub_category);
        mCategoryView.setTag(category);
        mFilterOptionLayout = (LinearLayout) dialogView.findViewById(R.id.byod_filter_options);
        mCategoryView.setHasFixedSize(true);
        mCategoryView.setLayoutManager(new UniqueLinearLayoutManager(App.getContext()));
        // The adapter gets the application context and the category, and it reports row taps back
        // through onItemClick.
        mByodAdapter = new ByodAdapter(App.getContext(), data, category);
        mCategoryView.setAdapter(mByodAdapter);
        mByodAdapter.setOnItemClickListener(this);
        mByodAdapter.notifyDataSetChanged();

        // This must run after the adapter and option layout are assigned, since it draws into
        // them.
        setupDefaultView(category);
    }

    /**
     * Stores the category's serialised array in the matching old string. Brand keeps its state in
     * the maps, so it is skipped.
     */
    private void updateOldCategoryFilterObject(String category) {
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.getJSONObject("filters");
            JSONArray categories = filters.getJSONArray(category);
            switch (category) {
                case "Performance":
                    mOldPerformanceFilter = categories.toString();
                    break;
                case "Display":
                    mOldDisplayFilter = categories.toString();
                    break;
                case "Connectivity & Sensors":
                    mOldNetworkFilter = categories.toString();
                    break;
                case "Battery":
                    mOldBatteryFilter = categories.toString();
                    break;
                case "Camera & Media":
                    mOldCameraFilter = categories.toString();
                    break;

                case "Brand":
                    break;
                default:
                    Log.e(TAG, "Unkownn category");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True starts the mode on the toolbar, or invalidates it so onPrepareActionMode runs again.
     * False ends the mode only when no category icon is still marked set.
     */
    private void setHandleActionMode(boolean set) {
        if (set) {
            if (mMode == null) {
                mMode = mToolBar.startActionMode(mActionModeCallback);
            } else {
                mMode.invalidate();
            }
        } else {
            if (mMode != null) {
                if (areAllFiltersReset()) {
                    mMode.finish();
                    mMode = null;
                }
            }

        }
    }

    /**
     * True when no registered category is marked set; an empty map also gives true.
     */
    private boolean areAllFiltersReset() {
        final Set<String> set = filterCategoryViewMap.keySet();
        Iterator<String> itr = set.iterator();

        while (itr.hasNext()) {
            FilterCategoryView v = filterCategoryViewMap.get(itr.next());
            if (v.isFilterSet()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unmarks and restyles every icon; this runs when the action mode ends.
     */
    private void resetAllFilters() {
        Iterator<String> itr = filterCategoryViewMap.keySet().iterator();
        while (itr.hasNext()) {
            String category = itr.next();
            FilterCategoryView v = filterCategoryViewMap.get(category);
            v.filterIsReset();
            setDefaultViewState(category, v.getView());
        }
    }

    /**
     * Shows the dialog's first subcategory, with its options from the cached reply or from the
     * local tree when there is none. For non-brand categories it also marks which subcategories
     * have ticked options. The first row is then highlighted. A null category does nothing.
     */
    private void setupDefaultView(String filterCategory) {
        if (filterCategory != null) {
            String filterSubCategory = getDefaultFilterSubCategory(filterCategory);
            JSONObject filterItems = getFilterSubCategoryObject(mServerResponseJsonObj, filterCategory, filterSubCategory);
            if (filterCategory.equals("Brand")) {
                setupBrandFilterOptionsView(filterCategory, filterSubCategory, filterItems);
            } else {
                setupFilterOptionsView(filterCategory, filterSubCategory, filterItems);
                setupFilterOptionsChangedView(filterCategory, filterSubCategory, mCurrentFilterJsonObj);
            }

            mByodAdapter.setFilterSelected(0);
        }
    }

    /**
     * For each subcategory of the category in the given tree, counts the options whose value is
     * true and tells the adapter whether that subcategory has a selection; one ticked option is
     * enough for true. The type entry is not counted.
     */
    private void setupFilterOptionsChangedView(String category, String subCategory, JSONObject object) {
        try {
            JSONObject filter = object.getJSONObject("filters");
            JSONArray categoryFilter = filter.getJSONArray(category);
            final int len = categoryFilter.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = categoryFilter.getJSONObject(i);
                Iterator<String> options = item.keys();
                while (options.hasNext()) {
                    String s = options.next();
                    JSONArray filterOptions = item.getJSONArray(s);
                    final int len1 = filterOptions.length();
                    int changeCount = 0;
                    for (int j = 0; j < len1; j++) {
                        JSONObject optionObj = filterOptions.getJSONObject(j);
                        if (!optionObj.keys().next().equals("type")) {
                            if (optionObj.get(optionObj.keys().next()).equals(true)) {
                                changeCount++;
                            }
                        }
                    }
                    if (changeCount > 0) {
                        mByodAdapter.setFilterInitState(s, true);
                    } else {
                        mByodAdapter.setFilterInitState(s, false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Brand options sit in the object at index 1 of the first array in the subcategory object,
     * with each key a brand name and its value shown in brackets. Ticks come from the brand map,
     * and brands not yet in it are added unticked. An array shorter than two entries throws,
     * leaving no rows drawn.
     */
    private void setupBrandFilterOptionsView(String category, String subCategory, JSONObject filter) {
        if (mFilterOptionLayout != null) {
            mFilterOptionLayout.removeAllViews();
            try {
                JSONObject item = filter.getJSONArray(filter.keys().next()).getJSONObject(1);
                Iterator<String> brandNames = item.keys();
                while (brandNames.hasNext()) {
                    String key = brandNames.next();

                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.byod_filter_list_item, null, false);
                    TextView t = (TextView) v.findViewById(R.id.byod_checkbox_title);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.byod_checkbox);
                    t.setText(key + " (" + item.getString(key) + ")");
                    cb.setOnClickListener(filterCheckboxListener);
                    cb.setTag(new CheckboxMetaData(category, subCategory, key));
                    boolean isChecked = getBrandOptionSelection(category, subCategory, key);
                    cb.setChecked(isChecked);
                    mFilterOptionLayout.addView(v);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Redraws one subcategory's options. Each option object other than type becomes a row labelled
     * with its key and the value the given object holds for it, checked from the current
     * selections. The adapter then marks the subcategory as changed when any row is checked; two
     * ticked options out of five give true. Nothing happens before a dialog layout exists.
     */
    private void setupFilterOptionsView(String category, String subCategory, JSONObject filter) {
        if (mFilterOptionLayout != null) {
            mFilterOptionLayout.removeAllViews();
            int checkedOptionsCount = 0;
            try {
                JSONArray options = filter.getJSONArray(filter.keys().next());
                final int len = options.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = options.getJSONObject(i);

                    String key = item.keys().next();
                    if (!key.equals("type")) {
                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.byod_filter_list_item, null, false);
                        TextView t = (TextView) v.findViewById(R.id.byod_checkbox_title);
                        CheckBox cb = (CheckBox) v.findViewById(R.id.byod_checkbox);
                        t.setText(key + " (" + item.getString(item.keys().next()) + ")");
                        cb.setOnClickListener(filterCheckboxListener);
                        cb.setTag(new CheckboxMetaData(category, subCategory, key));
                        boolean isChecked;
                        if (category.equals("Brand")) {
                            isChecked = getBrandOptionSelection(category, subCategory, key);
                        } else {
                            isChecked = getOptionSelection(category, subCategory, key);
                        }
                        cb.setChecked(isChecked);
                        if (isChecked) {
                            checkedOptionsCount++;
                        }
                        mFilterOptionLayout.addView(v);
                    }

                }
                if (checkedOptionsCount > 0) {
                    mByodAdapter.setFilterChanged(subCategory, true);
                } else {
                    mByodAdapter.setFilterChanged(subCategory, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //setup default values in the brand map
    private void initBrandOption() {
        // Acts only while the brand map is null, and needs the cached reply to contain a Brand
        // category. Each brand name found there starts unticked in both maps, so
        // hasBrandFilterChanged reports false until a brand is ticked.
        if (mCurrentBrandFilter == null) {
            String filterCategory = "Brand";
            String filterSubCategory = getDefaultFilterSubCategory(filterCategory);
            JSONObject filter = getFilterSubCategoryObject(mServerResponseJsonObj, filterCategory, filterSubCategory);
            try {
                JSONObject item = filter.getJSONArray(filter.keys().next()).getJSONObject(1);
                Iterator<String> brandNames = item.keys();
                mCurrentBrandFilter = new HashMap<>();
                while (brandNames.hasNext()) {
                    String key = brandNames.next();
                    mCurrentBrandFilter.put(key, false);
                }
                mOldBrandFilter = new HashMap<>(mCurrentBrandFilter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the brand's tick, creating both maps if needed. A brand seen for the first time is
     * added unticked to both maps, so its arrival does not count as a change. The category and
     * subcategory arguments are not consulted.
     */
    private boolean getBrandOptionSelection(String categoryName, String subCategoryName, String optionName) {
        boolean result = false;
        if (mCurrentBrandFilter == null) {
            mCurrentBrandFilter = new HashMap<>();
            mOldBrandFilter = new HashMap<>();
        }
        if (!mCurrentBrandFilter.containsKey(optionName)) {
            mCurrentBrandFilter.put(optionName, false);
            mOldBrandFilter.put(optionName, false);
        } else {
            result = (Boolean) mCurrentBrandFilter.get(optionName);
        }
        return result;
    }

    /**
     * Looks up the option in the current tree and returns its Boolean value. An empty-string value
     * is first replaced by false in the tree. An option that is not found, or a JSON error, gives
     * false, and the name type never matches.
     */
    private boolean getOptionSelection(String categoryName, String subCategoryName, String optionName) {
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            JSONArray categories = filters.getJSONArray(categoryName);
            final int len1 = categories.length();
            for (int i = 0; i < len1; i++) {
                JSONObject sub = categories.getJSONObject(i);
                String subName = sub.keys().next();
                if (subName.equals(subCategoryName)) {
                    JSONArray optionsArr = sub.getJSONArray(sub.keys().next());
                    final int len2 = optionsArr.length();
                    for (int j = 0; j < len2; j++) {
                        JSONObject option = optionsArr.getJSONObject(j);
                        String key = option.keys().next();
                        if (key.equals(optionName) && !option.keys().next().equals("type")) {
                            if (option.get(option.keys().next()).equals("")) {
                                option.put(option.keys().next(), false); //this could be an issue when the field is empty.
                                return false;
                            } else {
                                return (Boolean) option.get(option.keys().next());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Updates only brands already in the map; other names are ignored.
     */
    private void updateBrandOptionSelection(String categoryName, String subCategoryName, String optionName, boolean isChecked) {
        if (mCurrentBrandFilter != null) {
            if (mCurrentBrandFilter.containsKey(optionName)) {
                mCurrentBrandFilter.put(optionName, isChecked);
            }
        }
    }

    /**
     * Writes a checkbox click into the tree, starting at index 1 because index 0 holds the type
     * entry. For single_choice, ticking one option clears the rest. The options are redrawn, which
     * refreshes the adapter's changed marker, in every case except unticking an option while
     * another stays ticked. For example, unticking the last ticked option redraws, so the marker
     * clears.
     */
    private void updateOptionSelection(String categoryName, String subCategoryName, String optionName, boolean isChecked) {
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            JSONArray categories = filters.getJSONArray(categoryName);
            final int len1 = categories.length();
            for (int i = 0; i < len1; i++) {
                JSONObject sub = categories.getJSONObject(i);
                String subName = sub.keys().next();
                if (subName.equals(subCategoryName)) {
                    JSONArray optionsArr = sub.getJSONArray(sub.keys().next());
                    boolean isSingleChoice = false;
                    // getString throws if the first object has no type entry, and the catch below
                    // then ends the update.
                    String type = optionsArr.getJSONObject(0).getString("type");
                    if (type.equals("single_choice")) {
                        isSingleChoice = true;
                    }

                    final int len2 = optionsArr.length();
                    boolean areAllOptionsUnchecked = true;
                    for (int j = 1; j < len2; j++) {
                        JSONObject option = optionsArr.getJSONObject(j);
                        String key = option.keys().next();
                        if (key.equals(optionName)) {
                            option.put(option.keys().next(), isChecked);
                        } else {
                            if (isChecked && isSingleChoice) { //checked an option
                                option.put(option.keys().next(), false);
                            } else if (!isChecked) { //unchecked an option
                                boolean isOptionChecked = option.getBoolean((option.keys().next()));
                                if (isOptionChecked) {//if any are still checked. Don't refresh the screen
                                    areAllOptionsUnchecked = false;
                                }
                            }
                        }
                    }
                    if ((isChecked && isSingleChoice) || areAllOptionsUnchecked) {
                        JSONObject filterItems = getFilterSubCategoryObject(mServerResponseJsonObj, categoryName, subCategoryName);
                        setupFilterOptionsView(categoryName, subCategoryName, filterItems);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each click by the checkbox tag: Brand goes to the map and everything else to the
     * tree. isChecked already holds the new state.
     */
    View.OnClickListener filterCheckboxListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            CheckboxMetaData metaData = (CheckboxMetaData) v.getTag();
            if (metaData.getCategoryName().equals("Brand")) {
                updateBrandOptionSelection(metaData.getCategoryName(), metaData.getSubCategoryName(), metaData.getOptionName(), cb.isChecked());
            } else {
                updateOptionSelection(metaData.getCategoryName(), metaData.getSubCategoryName(), metaData.getOptionName(), cb.isChecked());
            }
        }
    };


    /**
     * Returns the first subcategory name of a category, taken from the cached reply for Brand and
     * from the local tree otherwise. It returns null when the category has no subcategories or a
     * JSON error occurs.
     */
    private String getDefaultFilterSubCategory(String category) {
        ArrayList<String> filterSubCategories = new ArrayList<>();
        try {
            JSONObject filters;
            if (category.equals("Brand")) {
                filters = (JSONObject) mServerResponseJsonObj.get("filters");
            } else {
                filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            }

            JSONArray subCategories = filters.getJSONArray(category);
            final int len = subCategories.length();
            for (int i = 0; i < len; i++) {
                JSONObject sub = subCategories.getJSONObject(i);
                return sub.keys().next();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Subcategory names from the local tree, in array order; null on a JSON error.
     */
    private ArrayList<String> getFilterSubCategories(String type) {
        ArrayList<String> filterSubCategories = new ArrayList<>();
        try {
            JSONObject filters = (JSONObject) mCurrentFilterJsonObj.get("filters");
            JSONArray subCategories = filters.getJSONArray(type);
            final int len = subCategories.length();
            for (int i = 0; i < len; i++) {
                JSONObject sub = subCategories.getJSONObject(i);
                filterSubCategories.add(sub.keys().next());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            filterSubCategories = null;
        }

        return filterSubCategories;
    }

    /**
     * Same as getFilterSubCategories but reads the given object. It is used for Brand, whose
     * subcategories come from the server reply.
     */
    private ArrayList<String> getBrandFilterSubCategories(JSONObject obj, String type) {
        ArrayList<String> filterSubCategories = new ArrayList<>();
        try {
            JSONObject filters = (JSONObject) obj.get("filters");
            JSONArray subCategories = filters.getJSONArray(type);
            final int len = subCategories.length();
            for (int i = 0; i < len; i++) {
                JSONObject sub = subCategories.getJSONObject(i);
                filterSubCategories.add(sub.keys().next());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            filterSubCategories = null;
        }

        return filterSubCategories;
    }

    /**
     * Returns the subcategory object from the given tree, falling back to the local tree when that
     * tree is null. It matches on each object's first key and returns null when nothing matches or
     * a JSON error occurs.
     */
    private JSONObject getFilterSubCategoryObject(JSONObject filterObject, String category, String subCategory) {
        ArrayList<String> filterSubCategories = new ArrayList<>();
        try {
            JSONObject filters;
            if (filterObject == null) {
                filters = mCurrentFilterJsonObj.getJSONObject("filters");
            } else {
                filters = filterObject.getJSONObject("filters");
            }
            JSONArray categories = filters.getJSONArray(category);
            final int len = categories.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = categories.getJSONObject(i);

                if (jsonObject.keys().next().equals(subCategory)) {
                    return jsonObject;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Names of the ticked brands in map order. It returns null, never an empty array, when the map
     * is null or nothing is ticked.
     */
    private String[] getBrandsFilter() {
        if (mCurrentBrandFilter == null) {
            return null;
        }

        ArrayList<String> brands = new ArrayList<>();
        Iterator<String> itr = mCurrentBrandFilter.keySet().iterator();
        while (itr.hasNext()) {
            String name = itr.next();
            if (mCurrentBrandFilter.get(name).equals(true)) {
                brands.add(name);
            }
        }

        if (brands.size() > 0) {
            String[] s = new String[brands.size()];
            return brands.toArray(s);
        }
        return null;
    }

    /**
     * Logs the current filters section of the tree at debug level.
     */
    private void dumpFilterData() {
        try {
            JSONObject filters = (JSONObject) this.mCurrentFilterJsonObj.get("filters");
            String test = filters.toString();
            Log.d(TAG, test);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches counts with no target subcategory; it is used on an icon tap when no reply is
     * cached. The server client is rebuilt with the stored user token on every call.
     */
    public void loadFilterCount(SendBackData obj) {
        mServer = RalnoliaServerFactory.getServer("https://api.example", Prefs.getPrefUserToken(getActivity()), null);
        final String[] brands = getBrandsFilter();
        FilterParameters filterParams = new FilterParameters(mCurrentMinPrice, mCurrentMaxPrice, brands, null, mCurrentFilterJsonObj.toString());
        new LoadFilterList(this, filterParams, obj).execute();
    }

    /**
     * Same request as loadFilterCount, but naming the subcategory whose options should be counted.
     */
    public void loadFilterList(String targetCategory, SendBackData obj) {

        mServer = RalnoliaServerFactory.getServer("https://api.example", Prefs.getPrefUserToken(getActivity()), null);
        final String[] brands = getBrandsFilter();
        FilterParameters filterParams = new FilterParameters(mCurrentMinPrice, mCurrentMaxPrice, brands, targetCategory, mCurrentFilterJsonObj.toString());
        new LoadFilterList(this, filterParams, obj).execute();
    }

    /**
     * This method shows a progress dialog.
     */
    private void showProgressDialog(final String title, final String msg) {
        // Indeterminate and not cancellable, so the user waits for the reply. The field lets
        // clearDialog and onDestroyView close it.
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(false);
        mProgDialog.show();
    }

    /**
     * This methods clears progress dialog
     */
    private void clearDialog() {
        //Clear progressdialog
        final Handler hdlr = new Handler(Looper.getMainLooper());
        // The cancel is posted 150 ms later on the main thread. The null check covers the case
        // where onDestroyView has already closed the dialog.
        hdlr.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgDialog != null) {
                    mProgDialog.cancel();
                    mProgDialog = null;
                }
            }
        }, 150);
    }


    private boolean isFragmentActive() {
        //The fragment is inactive when detached, being removed or without an activity
        boolean ret = true;
        if (isDetached() || isRemoving() || getActivity() == null) {
            ret = false;
        }
        return ret;
    }


    /**
     * Request inputs captured when a load starts, so the background call uses the prices, brands
     * and tree as they were at that moment.
     */
    private class FilterParameters {
        private String mMinPrice = null;
        private String mMaxPrice = null;
        private String[] mBrands = null;
        private String mTargetCategory = null;
        private String mFilterSelection = null;

        public FilterParameters(String minPrice, String maxPrice, String[] brands, String targetCategory, String filterSelection) {
            mMinPrice = minPrice;
            mMaxPrice = maxPrice;
            mBrands = brands;
            mTargetCategory = targetCategory;
            mFilterSelection = filterSelection;
        }

        public String getMinPrice() {
            return mMinPrice;
        }

        public String getMaxPrice() {
            return mMaxPrice;
        }

        public String[] getBrands() {
            return mBrands;
        }

        public String getTargetCategory() {
            return mTargetCategory;
        }

        public String getFilterSelection() {
            return mFilterSelection;
        }
    }

    /**
     * Tells handleServerResponse what a reply is for. Types 1 and 2 come from icon taps (first
     * load and refresh) and carry only the category. Type 3 comes from a subcategory tap and also
     * carries the subcategory and row position. Unset fields keep null or -1.
     */
    private class SendBackData {
        public static final int TYPE_FIRST_GET_COUNT = 1;
        public static final int TYPE_GET_COUNT = 2;
        public static final int TYPE_GET_CATEGORY_COUNT = 3;

        private String filterCategory = null;
        private String filterSubCategory = null;
        private int adapterPosition = -1;
        private int type = -1;

        public SendBackData(String category, String subCategory, int position) {
            filterCategory = category;
            filterSubCategory = subCategory;
            adapterPosition = position;
            type = TYPE_GET_CATEGORY_COUNT;
        }

        public SendBackData(String category, boolean bFirstCall) {
            if (bFirstCall) {
                type = TYPE_FIRST_GET_COUNT;
            } else {
                type = TYPE_GET_COUNT;
            }
            filterCategory = category;
        }

        public int getType() {
            return type;
        }

        public String getFilterCategory() {
            return filterCategory;
        }

        public String getFilterSubCategory() {
            return filterSubCategory;
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }
    }

    /**
     * Pairs a category icon with whether its filter is confirmed as set. These flags decide
     * whether the action mode stays open.
     */
    private class FilterCategoryView {
        private ImageView mView;
        private boolean bFilterIsSet;

        public FilterCategoryView(ImageView v, boolean state) {
            mView = v;
            bFilterIsSet = state;
        }

        public ImageView getView() {
            return mView;
        }

        public boolean isFilterSet() {
            return bFilterIsSet;
        }

        public void filterIsSet() {
            bFilterIsSet = true;
        }

        public void filterIsReset() {
            bFilterIsSet = false;
        }
    }

    /*************************************************************************************
     * Background Thread
     *************************************************************************************/
    private class LoadFilterList extends AsyncTaskEx<Void, Void, JSONObject> {
        /**
         * As an inner class, the task uses the fragment's fields and methods directly in its
         * callbacks; the request data comes from the parameters and the callback object stored
         * here.
         */
        ByodFilterFragment mContext = null;
        FilterParameters mFilterParams = null;
        SendBackData sendBackObj = null;

        public LoadFilterList(final ByodFilterFragment mcontext, final FilterParameters filter, SendBackData obj) {

            mContext = mcontext;
            mFilterParams = filter;
            sendBackObj = obj;
        }

        @Override
        protected void onPreExecute() {
            // Checks isFragmentActive because the fragment may be detached while the task waits.
            // Without network only a message is shown, and the request still runs.
            if (isFragmentActive()) {
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
                } else {
                    showProgressDialog(getString(R.string.filter_progress_dialog_title), getString(R.string.filter_progress_dialog_msg));
                }
            }
        }

        @Override
        protected JSONObject doInBackground(final Void... params) {
            // Stays null when the parameters are missing or the call throws, and onPostExecute
            // reports that as an error.
            JSONObject filter = null;
            try {
                if (mFilterParams != null) {
                    // Reads the shared static client set by the most recent load call.
                    filter = mServer.getDeviceFilters(mFilterParams.getMinPrice(), mFilterParams.getMaxPrice(), mFilterParams.getBrands(), mFilterParams.getTargetCategory(), mFilterParams.getFilterSelection());
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }


            return filter;
        }

        @Override
        protected void onPostExecute(final JSONObject data) {
            // Does nothing once the fragment is gone, so no dialog or view is touched after
            // detach; onDestroyView has already closed the progress dialog in that case.
            if (isFragmentActive()) {
                clearDialog();

                if (data != null) {
                    Log.d(TAG, data.toString());
                    handleServerResponse(this.sendBackObj, data);
                } else {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.filter_error_getting_filter));
                }
            }
        }
    }
}
