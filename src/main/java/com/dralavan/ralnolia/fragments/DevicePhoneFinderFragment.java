/*
 * Lets the user choose a price range on a range bar owned by the activity and up to three of eight
 * feature categories, then sends that choice to the host activity through OnResultsListener.
 * onCreateView calls initialiseView, which restores the saved prices from Prefs, sets the range
 * bar pins and registers each category image in featureMap via initialiseFeatureList. Tapping an
 * image toggles its FeatureObject between the default and selected look. It also starts or
 * refreshes a contextual action mode on the toolbar, whose suggest action packs the prices and
 * selected keys into a Bundle for the listener. onStop writes the current prices back to Prefs,
 * and finishing the action mode clears every selection.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.InfoDialogActivity;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.DeviceUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DevicePhoneFinderFragment extends Fragment {

    private static String TAG = DevicePhoneFinderFragment.class.getSimpleName();
    private static final String SCREEN_LABEL = "DevicePhoneFinder";

    /**
     * Price bounds in whole units, matching the strings kept in mCurrentMinPrice and
     * mCurrentMaxPrice. The range bar works in thousands, so these map to pins 1 and 50.
     */
    private static final int MAX_VALUE = 50000;
    private static final int MIN_VALUE = 1000;

    /**
     * Host activity, assigned in onAttach; getDeviceRecommendationList hands the finished filter
     * Bundle to it.
     */
    OnResultsListener mListener;
    /**
     * Price strings are set in initialiseView from Prefs or the defaults, updated by the range bar
     * listener, saved in onStop and sent in the bundle. They are read back with Integer.parseInt,
     * so they must hold decimal digits.
     */
    private String mCurrentMinPrice = null;
    private String mCurrentMaxPrice = null;
    /**
     * Keys are the category names given to initialiseFeatureList and values are FeatureObject
     * instances, so reads need a cast. HashMap iteration order is unspecified, so category arrays
     * built from it have no fixed order.
     */
    Map<String, Object> featureMap = new HashMap();
    private Toolbar mToolBar = null;
    /**
     * Holds the contextual action mode while it is showing and is null otherwise. Every path that
     * finishes the mode also sets this back to null.
     */
    private ActionMode mMode = null;
    /**
     * Feature images are square: 60 dp when unselected and 65 dp when selected.
     */
    private static final int DEFAULT_HEIGHT = 60;
    private static final int SELECTED_HEIGHT = 65;
    /**
     * Pixel sizes derived from the dp constants in initialiseView. They are static, so all
     * instances share them, and they are recomputed each time a view is built.
     */
    private static int defaultHeight = 0;
    private static int selectedHeight = 0;

    /**
     * Arguments are only attached when non-null.
     */
    public static DevicePhoneFinderFragment newInstance(Bundle args) {
        DevicePhoneFinderFragment fragment = new DevicePhoneFinderFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    public interface OnResultsListener {
        void onDeviceFilterSelected(String search, Bundle bundle);
    }

    public DevicePhoneFinderFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    /**
     * The cast is wrapped so that a host that does not implement OnResultsListener fails at once
     * with a message naming the activity.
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.byod_standard_fragment, container, false);
        initialiseView(view);
        return view;
    }

    /**
     * Hides these activity menu items when they exist; findItem returns null for items that are
     * absent. It then adds this screen's own menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem mb = menu.findItem(R.id.action_search);
        if (mb != null) {
            mb.setVisible(false);
        }
        mb = menu.findItem(R.id.action_invite_friends);
        if (mb != null) {
            mb.setVisible(false);
        }
        mb = menu.findItem(R.id.action_share);
        if (mb != null) {
            mb.setVisible(false);
        }
        inflater.inflate(R.menu.suggest_menu, menu);
    }

    /**
     * Hides the activity's chat button while this screen is started; onStop shows it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.chat_launch);
        fab.setVisibility(View.GONE);
    }

    /**
     * Saving the prices here lets the next initialiseView restore them. If the user never moved
     * the bar, the defaults or the previously loaded values are stored.
     */
    @Override
    public void onStop() {
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.chat_launch);
        fab.setVisibility(View.VISIBLE);

        Activity act = getActivity();
        if (act != null) {
            Prefs.setDiscoverMinPrice(act.getApplicationContext(), mCurrentMinPrice);
            Prefs.setDiscoverMaxPrice(act.getApplicationContext(), mCurrentMaxPrice);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Finishing the mode calls onDestroyActionMode, which restores the status bar colour and
        // resets every feature view.
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
        // The range bar belongs to the activity, so its listener is dropped with this view and
        // set again by initialiseView.
        Activity act = getActivity();
        if (act != null) {
            RangeBar seekbar = (RangeBar) act.findViewById(R.id.seek_bar);
            if (seekbar != null) {
                seekbar.setOnRangeBarChangeListener(null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The help screen receives every category key in featureMap, not just the selected
            // ones, inside a nested Bundle stored under "CATEGORY".
            case R.id.action_help:

                Intent infoIntent = new Intent(getActivity().getApplicationContext(), InfoDialogActivity.class);
                Bundle infoBundle = new Bundle();
                ArrayList<String> categoryList = new ArrayList<>();
                for (String key : featureMap.keySet()) {
                    categoryList.add(key);
                }
                infoBundle.putStringArray("CATEGORY_LIST", categoryList.toArray(new String[categoryList.size()]));
                infoIntent.putExtra("CATEGORY", infoBundle);
                startActivity(infoIntent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Finishing runs onDestroyActionMode, so calling this also clears all feature selections.
     */
    public void resetActionMode() {
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
    }

    /**
     * true gives the accent colour while the action mode is shown, and false gives primaryDark.
     * Below API 21 the status bar is left unchanged.
     */
    private void setStatusBarColor(boolean mode) {
        if (mode) {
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

        // These must be computed before the initialiseFeatureList calls below, because
        // setDefaultViewState sizes each image with defaultHeight.
        defaultHeight = (int) Utils.dpToPixels(getActivity(), DEFAULT_HEIGHT);
        selectedHeight = (int) Utils.dpToPixels(getActivity(), SELECTED_HEIGHT);


        FrameLayout frameBlock = (FrameLayout) getActivity().findViewById(R.id.main_activity_content_frame_byd);
        frameBlock.setVisibility(View.VISIBLE);

        final RangeBar seekbar = (RangeBar) getActivity().findViewById(R.id.seek_bar);
        final TextView priceRange = (TextView) getActivity().findViewById(R.id.price_range);

        // Taking into account the previous items selected by the user
        Activity act = getActivity();
        // A stored value that is null or a single space counts as unset and falls back to the
        // default bound.
        if (act != null) {
            String minPrice = Prefs.getDiscoverMinPrice(act.getApplicationContext());
            if (minPrice == null || minPrice.equals(" ")) {
                mCurrentMinPrice = Integer.toString(MIN_VALUE);
            } else {
                mCurrentMinPrice = minPrice;
            }

            String maxPrice = Prefs.getDiscoverMaxPrice(act.getApplicationContext());
            if (maxPrice != null && !maxPrice.equals(" ")) {
                mCurrentMaxPrice = maxPrice;
            } else {// else default
                mCurrentMaxPrice = Integer.toString(MAX_VALUE);
            }
        } else {
            mCurrentMinPrice = Integer.toString(MIN_VALUE);
            mCurrentMaxPrice = Integer.toString(MAX_VALUE);
        }

        // A stored string that is not a decimal integer makes parseInt throw here; nothing in this
        // method catches it.
        final int rangeStart = Integer.parseInt(mCurrentMinPrice);
        final int rangeEnd = Integer.parseInt(mCurrentMaxPrice);
        // The pins are in thousands and integer division truncates. For example, 12000 gives pin
        // 12, 12500 also gives 12, and 50000 gives 50.
        seekbar.setRangePinsByValue(rangeStart / 1000, rangeEnd / 1000);

        // A maximum of exactly 50000 is the top of the scale, so the label adds "+" to read as
        // "and above".
        if( mCurrentMaxPrice.equals(Integer.toString(50000))) {
            priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rangeStart) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rangeEnd) + "+");
        } else {
            priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rangeStart) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(rangeEnd));
        }
        // Binding a change listener to the seekbar
        seekbar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPin, String rightPin) {

                try {
                    int startVal = Integer.parseInt(leftPin) * 1000;
                    int endVal = Integer.parseInt(rightPin) * 1000;

                    if( startVal < MIN_VALUE ) {
                        startVal = MIN_VALUE;
                    }

                    if( endVal > MAX_VALUE ) {
                        endVal = MAX_VALUE;
                    }

                    if (endVal == MAX_VALUE) {
                        priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(startVal) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(endVal) + "+");
                    } else {
                        priceRange.setText(getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(startVal) + " - " + getResources().getString(R.string.Rs) + " " + DeviceUtils.digitToPrice(endVal));
                    }

                    mCurrentMinPrice = String.valueOf(startVal);
                    mCurrentMaxPrice = String.valueOf(endVal);

                } catch (Exception exp) {}
            }
        });


        // Each of the eight header images is registered under a fixed key. These keys become the
        // category values sent to the listener and the help screen.
        ImageView imageView = (ImageView) view.findViewById(R.id.header_travel_name);
        int background = DeviceUtils.getRecommendationBackground("travel");
        initialiseFeatureList("travel", imageView, background);


        imageView = (ImageView) view.findViewById(R.id.header_selfie_name);
        background = DeviceUtils.getRecommendationBackground("selfie");
        initialiseFeatureList("selfie", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_camera_name);
        background = DeviceUtils.getRecommendationBackground("backcamera");
        initialiseFeatureList("backcamera", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_gaming_name);
        background = DeviceUtils.getRecommendationBackground("gaming");
        initialiseFeatureList("gaming", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_style_name);
        background = DeviceUtils.getRecommendationBackground("style");
        initialiseFeatureList("style", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_music_name);
        background = DeviceUtils.getRecommendationBackground("music");
        initialiseFeatureList("music", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_performance_name);
        background = DeviceUtils.getRecommendationBackground("performance");
        initialiseFeatureList("performance", imageView, background);

        imageView = (ImageView) view.findViewById(R.id.header_videos_name);
        background = DeviceUtils.getRecommendationBackground("videos");
        initialiseFeatureList("videos", imageView, background);
    }

    /**
     * The image's original drawable is kept so setDefaultViewState can bring it back after
     * setSelectedViewState replaces it with a checkmark. The tag lets featureListener find the
     * FeatureObject from the clicked view. Registering the same type twice replaces the earlier
     * map entry.
     */
    private void initialiseFeatureList(String type, ImageView view, int background) {

        FeatureObject featureObject = new FeatureObject();
        ViewCompat.setElevation(view, Utils.dpToPixels(getActivity(), 6));
        view.setOnClickListener(featureListener);
        view.setTag(featureObject);
        featureObject.setState(false);
        featureObject.setBackground(background);
        featureObject.setView(view);
        featureObject.setDrawable(view.getDrawable());

        featureMap.put(type, featureObject);
        setDefaultViewState(featureObject,view);
    }

    /**
     * Per-category selection state: state is true while selected, and view and drawable are what
     * the default and selected views switch between.
     */
    private class FeatureObject {

        private int background;
        private Drawable drawable;
        private boolean state;
        private ImageView view;

        public FeatureObject() {
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public int getBackground() {
            return background;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public boolean getState() {
            return state;
        }

        public void setView(ImageView view) {
            this.view = view;
        }

        public ImageView getView() {
            return view;
        }
    }


    /**
     * Drives the toolbar's contextual action mode. onPrepareActionMode runs on each invalidate and
     * refreshes the title. The suggest action leaves the mode open, and any other item finishes
     * it.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.phonefinder_cab_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            setStatusBarColor(true);

            // For example, with two images selected the title reads "2 feature(s) selected".
            int count = getFeatureSelectionCount();
            mode.setTitle(String.valueOf(count) + " feature(s) selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean result = false;
            switch (item.getItemId()) {
                case R.id.action_suggest_phone:
                    getDeviceRecommendationList();
                    result = true;
                    break;

                default:
                    mode.finish();
                    mMode = null;
                    break;
            }
            return result;
        }

        // Runs however the mode ends, including the close button, and returns every feature to its
        // default state.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            setStatusBarColor(false);
            resetFeatureSelectionList();
        }
    };

    /**
     * Toggles the tapped category. A fourth selection is refused with a snackbar, and the state
     * stays at three. The action mode is then started, or invalidated so the count in its title
     * updates.
     */
    View.OnClickListener featureListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            FeatureObject featureObject = (FeatureObject) view.getTag();
            if (!featureObject.getState()) {
                if (getFeatureSelectionCount() < 3) {
                    setSelectedViewState(featureObject, view);

                } else {
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.limit_selection));
                }
            } else {
                setDefaultViewState(featureObject, view);
            }

            if (mMode == null) {
                // startActionMode may return null, which the null check below allows for.
                mMode = mToolBar.startActionMode(mActionModeCallback);
            } else {
                mMode.invalidate();
            }

            // Deselecting the last feature leaves zero selected, so the mode is closed rather than
            // showing "0 feature(s) selected".
            if ((mMode != null) && (getFeatureSelectionCount() == 0)) {
                mMode.finish();
                mMode = null;
            }
        }
    };

    /**
     * Counts the FeatureObject entries whose state is true. The click listener uses this for the
     * three-item limit and the action mode for its title.
     */
    private int getFeatureSelectionCount() {

        int count = 0;
        for (String key : featureMap.keySet()) {
            FeatureObject featureObject = (FeatureObject) featureMap.get(key);
            if (featureObject.getState()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Restores each registered view and clears mMode. onDestroyActionMode calls it after the mode
     * has already ended.
     */
    private void resetFeatureSelectionList() {

        for (String key : featureMap.keySet()) {

            FeatureObject featureObject = (FeatureObject) featureMap.get(key);
            View view = featureObject.getView();
            setDefaultViewState(featureObject, view);
        }
        mMode = null;
    }

    /**
     * Default look: defaultHeight square, the original drawable from initialiseFeatureList and 6
     * dp elevation. It also marks the feature unselected.
     */
    private void setDefaultViewState(FeatureObject featureObject,View view) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Drawable drawable = ((ImageView) view).getBackground();
        DrawableCompat.wrap(drawable);

        layoutParams.height = defaultHeight;
        layoutParams.width = defaultHeight;

        ((ImageView) view).setImageDrawable(featureObject.getDrawable());

        featureObject.setState(false);
        ViewCompat.setElevation(view, Utils.dpToPixels(getActivity(), 6));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Selected look: selectedHeight square, a white checkmark and no elevation. It also marks the
     * feature selected.
     */
    private void setSelectedViewState(FeatureObject featureObject, View view) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Drawable drawable = ((ImageView) view).getBackground();
        DrawableCompat.wrap(drawable);

        layoutParams.height = selectedHeight;
        layoutParams.width = selectedHeight;

        ((ImageView) view).setImageResource(R.drawable.ic_check_white_24dp);

        featureObject.setState(true);
        ViewCompat.setElevation(view, Utils.dpToPixels(getActivity(), 0));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Without a network connection only a snackbar is shown and the listener is not called.
     * Otherwise the listener gets "devices" and a Bundle with both price strings, the selected
     * category keys and RECOMMENDATION_TYPE 3.
     */
    private void getDeviceRecommendationList() {

        if (!Utils.isNetworkAvailable(getActivity())) {

            Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.no_network));
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("MAX_PRICE", mCurrentMaxPrice);
            bundle.putString("MIN_PRICE", mCurrentMinPrice);

            ArrayList<String> categoryList = new ArrayList<String>();
            // Only selected keys are collected, in HashMap iteration order.
            for (String key : featureMap.keySet()) {
                FeatureObject featureObject = (FeatureObject) featureMap.get(key);
                if (featureObject.getState()) {
                    categoryList.add(key);
                }
            }

            bundle.putStringArray("RECOMMENDATION_CATEGORIES", categoryList.toArray(new String[categoryList.size()]));
            bundle.putInt("RECOMMENDATION_TYPE", 3);
            mListener.onDeviceFilterSelected("devices", bundle);
            // The event label joins the list and the prices, for example "[selfie,
            // gaming]1000-50000".
            AnalyticsController.sendEvent(SCREEN_LABEL,"Standard",(categoryList.toString() + mCurrentMinPrice + "-" + mCurrentMaxPrice));
        }
    }
}
