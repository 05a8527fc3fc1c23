/*
 * Shows one device's details in a screen with a collapsing header and swipeable tabs. onCreate
 * reads the "ID" and "pager_position" extras, and LoadDeviceInfo fetches the device in the
 * background. It then works out which optional tabs apply, installs ViewPagerAdapter and starts
 * LoadDesignImages to fill the header thumbnails. The loaded device sits in the field device,
 * which the options menu, the fragment callbacks and both tasks read, so each must cope with it
 * being null until the fetch succeeds. The progress dialog opened before the fetch stays up until
 * the image task finishes or the fetch fails.
 */
package com.dralavan.ralnolia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.fragments.DeviceCustomROMFragment;
import com.dralavan.ralnolia.fragments.DeviceECommerceFragment;
import com.dralavan.ralnolia.fragments.DeviceListFragment;
import com.dralavan.ralnolia.fragments.DeviceOverviewFragment;
import com.dralavan.ralnolia.fragments.DeviceReviewFragment;
import com.dralavan.ralnolia.fragments.DeviceSpecFragment;
import com.dralavan.ralnolia.storage.DeviceComparisonDatabaseHelper;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.DeviceImages;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the OnResultsListener for all six tab fragment types, routing their navigation and data
 * requests, and listens to the app bar offset to switch the colour of the toolbar icons.
 */
public class DeviceDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, DeviceSpecFragment.OnResultsListener, DeviceListFragment.OnResultsListener, DeviceOverviewFragment.OnResultsListener, DeviceReviewFragment.OnResultsListener, DeviceECommerceFragment.OnResultsListener, DeviceCustomROMFragment.OnResultsListener {
    private static final String SCREEN_LABEL = "DeviceDetail";
    private static final String TAG = "DeviceDetailActivity";
    /**
     * Holds a Device once LoadDeviceInfo succeeds and stays null before that or when the fetch
     * returned nothing; every use casts it to Device.
     */
    Object device;
    /**
     * Server id of the device to fetch, taken from the "ID" extra in initialiseView, 0 when the
     * extra is absent.
     */
    private int device_id;
    /**
     * Tab index selected once the adapter is installed; the callbacks in this class pass 1 to open
     * Specification and 2 to open the third tab.
     */
    private int pagerPosition;
    /**
     * 0 while the app bar is at least partly expanded, which selects the black or grey menu icons;
     * 1 once it is fully collapsed, which selects the white icons.
     */
    private int color = 0;
    /**
     * These three flags decide which optional tabs exist; LoadDeviceInfo only ever sets them to
     * true, and getItem, getPageTitle and the tab count all branch on them.
     */
    private boolean bUpcoming = false;
    private boolean bCustomROM = false;
    private boolean bProsCons = false;
    /**
     * Overview, Specification and Recommendations are counted for every device; the optional tabs
     * are added to this base.
     */
    private static final int TOTAL_STATIC_FRAGMENT_COUNT = 3;
    /**
     * Tab count of this instance; LoadDeviceInfo recomputes it and the adapter's getCount
     * returns it.
     */
    private int mTotalFragmentsCount = 0;
    private ViewPager mViewPager;
    private App app;
    /**
     * Static, so it is shared by every instance of this activity; initialise replaces it with a
     * client built from the current user token before each fetch.
     */
    private static RalnoliaServer server = null;
    private Bundle deviceBundle = null;
    private ProgressDialog mProgDialog = null;
    /**
     * Set in onDestroy so that background tasks finishing later can tell, through isActivityAlive,
     * that they must skip UI work.
     */
    private boolean mDestroyed = false;
    private DataStack mDataStack = DataStack.getInstance();
    private DeviceFavouritesDatabaseHelper mdbHelper;
    private DeviceComparisonDatabaseHelper mcomparedbHelper;
    private AppBarLayout mAppBarLayout;
    /**
     * Header image load still pending, kept so that a newer header request can cancel it before
     * starting.
     */
    private ImageLoader.ImageContainer mHeaderRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Extras may be absent; initialiseView checks for null before reading the id and tab
        // position.
        deviceBundle = getIntent().getExtras();
        // initialise starts the fetch before app and the two database helpers are assigned below;
        // LoadDeviceInfo only touches them in onPostExecute.
        initialise();
        app = (App) getApplicationContext();
        mdbHelper = new DeviceFavouritesDatabaseHelper(getApplicationContext());
        mcomparedbHelper = new DeviceComparisonDatabaseHelper(getApplicationContext());
        // Reports the device id to analytics as text, "0" when the extra is missing.
        AnalyticsController.sendEvent(SCREEN_LABEL, "label", String.valueOf(deviceBundle.getInt("ID", 0)));
    }

    public void initialise() {
        // initialiseView must run first because it sets device_id and pagerPosition, which the
        // fetch and the adapter setup read.
        initialiseView();
        // The static server is rebuilt here because LoadDeviceInfo's doInBackground reads it
        // directly.
        server = RalnoliaServerFactory.getServer("https://api.example", Prefs.getPrefUserToken(this), null);
        new LoadDeviceInfo(this).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Instead of reloading in place, this instance closes and a fresh one is started with the
        // new extras, so onCreate runs the whole load again; an intent without extras only closes
        // the screen.
        finish();
        if (intent != null && intent.getExtras() != null) {
            Intent i = new Intent(this, DeviceDetailActivity.class);
            i.putExtras(intent.getExtras());
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icons depend on both device and color; the invalidateOptionsMenu calls in
        // onOffsetChanged and LoadDeviceInfo re-run this method, and before the device loads the
        // icons stay as the menu resource defines them.
        getMenuInflater().inflate(R.menu.fav_device, menu);
        if (device != null) {
            Device d = (Device) device;
            MenuItem compare = menu.findItem(R.id.action_add_compare);
            if (color == 0) {
                compare.setIcon(R.drawable.ic_playlist_add_black_24dp);
            } else {
                compare.setIcon(R.drawable.ic_playlist_add_white_24dp);
            }
            MenuItem fav = menu.findItem(R.id.action_fav);
            if (d.isFavourite()) {
                if (color == 0) {
                    fav.setIcon(R.drawable.ic_favorite_black_24dp);
                } else {
                    fav.setIcon(R.drawable.ic_favorite_white_24dp);
                }
            } else {
                if (color == 0) {
                    fav.setIcon(R.drawable.ic_favorite_outline_grey_600_24dp);
                } else {
                    fav.setIcon(R.drawable.ic_favorite_border_white_24dp);
                }
            }
            MenuItem report = menu.findItem(R.id.action_report);
            if (color == 0) {
                report.setIcon(R.drawable.ic_report_problem_black_24dp);
            } else {
                report.setIcon(R.drawable.ic_report_problem_white_24dp);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for the favourite and compare items, so super.onOptionsItemSelected is still
        // consulted at the end for them.
        boolean bRet = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts the same as pressing Back.
                super.onBackPressed();
                bRet = true;
                break;
            case R.id.action_fav:

                Device d = (Device) device;
                if (d != null) {
                    // The whole device is stored as Gson JSON together with its id and a 0/1
                    // favourite flag; if serialisation throws, the method returns false at once
                    // without touching the database or calling super.
                    final Gson json = new Gson();
                    String device_string;
                    try {
                        device_string = json.toJson(d);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return bRet;
                    }
                    // Toggles the stored state, pushes a message naming the device onto the shared
                    // DataStack, and updates the in-memory flag so that the next menu rebuild
                    // keeps the same heart icon.
                    if (d.isFavourite()) {
                        mdbHelper.CreateDeviceFavourite(device_string, d.getId(), 0);//Device is made unfavourite
                        mDataStack.push(getString(R.string.unfavourited) + d.getDeviceName());
                        d.setIsFavourite(false);
                        if (color == 0) {
                            item.setIcon(R.drawable.ic_favorite_outline_grey_600_24dp);
                        } else {
                            item.setIcon(R.drawable.ic_favorite_border_white_24dp);
                        }
                    } else {
                        mdbHelper.CreateDeviceFavourite(device_string, d.getId(), 1);//Device is made favourite
                        mDataStack.push(getString(R.string.favourited) + d.getDeviceName());
                        d.setIsFavourite(true);
                        if (color == 0) {
                            item.setIcon(R.drawable.ic_favorite_black_24dp);
                        } else {
                            item.setIcon(R.drawable.ic_favorite_white_24dp);
                        }
                    }
                }

                break;

            case R.id.action_add_compare:

                Device dev = (Device) device;
                if (dev != null) {
                    final Gson json = new Gson();
                    try {
                        String device_string = json.toJson(dev);
                        // Adds the serialised device to the comparison list with flag 1, then
                        // opens ComparisonActivity; a serialisation failure returns false before
                        // the screen opens.
                        mcomparedbHelper.CreateDeviceCompareList(device_string, dev.getId(), 1);
                        startActivity(new Intent(this, ComparisonActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return bRet;
                    }
                }

                break;
            case R.id.action_report:
                // The device may not be loaded yet
                if (device != null) {
                    // The feedback screen receives category "IN", the device id as text and the
                    // device name.
                    Intent intent = new Intent(this, AppSupportFeedbackActivity.class);
                    intent.putExtra("FEEDBACK_CATEGORY", "IN");
                    intent.putExtra("FEEDBACK_EXTRAS", Integer.toString(((Device) device).getId()));
                    intent.putExtra("FEEDBACK_DESCRIPTION", ((Device) device).getDeviceName());
                    startActivity(intent);
                }
                // Marked handled even when the device is not loaded and nothing was opened.
                bRet = true;
                break;
            default:
                break;

        }
        if (!bRet)
            bRet = super.onOptionsItemSelected(item);
        return bRet;
    }


    @Override
    public void onDestroy() {
        // Set before the dialog is cleared so that any task finishing afterwards sees
        // isActivityAlive as false.
        mDestroyed = true;
        clearDialog();
        super.onDestroy();
    }


    private void initialiseView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the views and the extras are read here; the tab count and the adapter come later
        // from LoadDeviceInfo.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        if (deviceBundle != null) {
            device_id = deviceBundle.getInt("ID", 0);
            // Defaults to the first tab when the caller gave no position.
            pagerPosition = deviceBundle.getInt("pager_position", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener added here is removed in onPause, so offset callbacks only arrive while the
        // screen is in the foreground.
        if (mAppBarLayout != null)
            mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppBarLayout != null)
            mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The bar counts as fully collapsed once the absolute offset reaches the total scroll
        // range: with a range of 300, an offset of -300 gives color 1 and -120 gives 0. The menu
        // is rebuilt only when the state flips, not on every scroll step.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (color == 0) {
                color = 1;
                invalidateOptionsMenu();
            }
        } else {
            if (color == 1) {
                color = 0;
                invalidateOptionsMenu();
            }
        }
    }


    @Override
    public void onBrandItemSelected(String parent, int position, String brand_name) {
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Brand-Entry");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putInt("ID", position);
        bundle.putString("BRANDNAME", brand_name);
        Intent i = new Intent(this, BrandDetailActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    //Update device information of the given fragment
    @Override
    public void onUpdateDeviceInfo(Fragment f) {
        // Each known fragment type receives the current device, which is still null if the fetch
        // has not finished; any other fragment is ignored.
        if (f != null) {
            if (f instanceof DeviceOverviewFragment)
                ((DeviceOverviewFragment) f).updateDeviceInfo((Device) device);
            if (f instanceof DeviceSpecFragment)
                ((DeviceSpecFragment) f).updateDeviceInfo((Device) device);
            if (f instanceof DeviceECommerceFragment)
                ((DeviceECommerceFragment) f).updateDeviceInfo((Device) device);
            if (f instanceof DeviceCustomROMFragment)
                ((DeviceCustomROMFragment) f).updateDeviceInfo((Device) device);
            if (f instanceof DeviceReviewFragment)
                ((DeviceReviewFragment) f).updateDeviceInfo((Device) device);
            if (f instanceof DeviceListFragment)
                ((DeviceListFragment) f).updateDeviceInfo((Device) device);
        }
    }

    @Override
    public void onBrandServiceCenterItemSelected(String parent, int position, String brand_name) {
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Brand-ServiceCenter");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putInt("ID", position);
        bundle.putString("BRANDNAME", brand_name);
        bundle.putBoolean("SERVICE_CENTERS", true);
        Intent i = new Intent(this, BrandDetailActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Recommendations is always the last tab of the set from LoadDeviceInfo.
     */
    public void onSimilarItemSelected(String parent, int position) {
        // Recommendations sits at count minus one, for example index 5 when there are six tabs.
        mViewPager.setCurrentItem(mTotalFragmentsCount - 1);
    }

    @Override
    public void onDeviceItemSelected(String parent, int position) {
        // Opens another device in a new DeviceDetailActivity with only "CATEGORY" and "ID", so it
        // starts on tab 0; the flags match those of the other device-opening callbacks.
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putInt("ID", position);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        i.addFlags(603979776);
        i.putExtras(bundle);
        startActivity(i);
    }


    @Override
    public void onDeviceItemSpecSelected(String parent, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putInt("ID", position);
        // Index 1 is Specification in every tab layout getItem builds.
        bundle.putInt("pager_position", 1);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        i.addFlags(603979776);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onCompareSelected(String parent, int[] compare_list, String[] recommendation_categories, int recommendation_type) {
        // Without a network the comparison screen is not opened; a snackbar on the main content
        // explains why.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putIntArray("COMPARE_LIST", compare_list);
        bundle.putStringArray("RECOMMENDATION_CATEGORIES", recommendation_categories);
        bundle.putInt("RECOMMENDATION_TYPE", recommendation_type);
        Intent i = new Intent(this, DeviceCompareActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onDeviceBuySelected(String parent, int position) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", parent);
        bundle.putInt("ID", position);
        // Index 2 is Prices only for a device that is not upcoming; for an upcoming device it is
        // Custom ROM when it has ROMs, otherwise Recommendations.
        bundle.putInt("pager_position", 2);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        i.addFlags(603979776);
        i.putExtras(bundle);
        startActivity(i);
    }

    /*Show progress dialog*/
    private void showProgressDialog(String title, String msg) {
        // Indeterminate and cancelable by the user; the instance is kept in mProgDialog so
        // clearDialog can close it later.
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /*Clear progress dialog*/
    private void clearDialog() {
        if (mProgDialog != null) {
            // Nulling the field makes later calls, from onDestroy or either task, do nothing.
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    /**
     * Checks isFinishing and whether onDestroy has run; used to skip UI work once the activity is
     * closing or gone.
     */
    private boolean isActivityAlive() {
        return !isFinishing() && !mDestroyed;
    }


    /**
     * Fetches the design image records of the loaded device and shows them as a row of thumbnails;
     * tapping one loads its full image into the header. It is started only from LoadDeviceInfo's
     * success branch, so device is set when it runs.
     */
    private class LoadDesignImages extends AsyncTaskEx<Void, Void, List<Object>> {
        Context mContext = null;
        Object exception = null;
        Map<String, List<Object>> adapter_data = new LinkedHashMap<>();

        public LoadDesignImages(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Object> doInBackground(Void... arg0) {
            try {
                List<Object> list = new ArrayList<>();
                // Requests the design images for the loaded device's id, with the two remaining
                // arguments passed as null.
                DeviceImages[] n_entries = server.getDeviceDesignImages(((Device) device).getId(), null, null);
                if (n_entries == null || n_entries.length == 0) {
                    return null;
                }
                // At most four design images are shown
                for (int i = 0; i < (n_entries.length > 4 ? 4 : n_entries.length); i++) {
                    list.add(n_entries[i]);
                }

                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                exception = e;
                e.printStackTrace();
            }
            // Any error yields null, handled the same way as an empty result.
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            // This closes the dialog opened before the device fetch, so on success the dialog
            // stays up through both requests.
            clearDialog();
            // A null or empty list leaves the thumbnail row untouched.
            if (isActivityAlive() && data != null && data.size() > 0) {
                final LinearLayout design_images = (LinearLayout) findViewById(R.id.design_images);
                for (int i = 0; i < data.size(); i++) {
                    ImageView image = new ImageView(mContext);
                    // Each thumbnail is a 40dp square with a 10dp right margin; Utils.dpToPixels
                    // converts dp to pixels for the current screen.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.dpToPixels(mContext, 40), (int) Utils.dpToPixels(mContext, 40));
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(mContext, 10), 0);
                    image.setLayoutParams(layoutParams);
                    // The first thumbnail starts with the selected border.
                    if (i == 0) {
                        image.setBackgroundResource(R.drawable.image_border_selected);
                    } else {
                        image.setBackgroundResource(R.drawable.image_border);
                    }
                    image.setCropToPadding(true);
                    design_images.addView(image);
                    // The full URL, the thumbnail count and the header view are captured as finals
                    // for the click listener below.
                    final String url = ((DeviceImages) data.get(i)).getUrl();
                    final int count = data.size();
                    final ImageView header = (ImageView) findViewById(R.id.backdrop);
                    // Only the small thumb URL loads now; the full image is fetched on click.
                    app.getmImageloader().get(((DeviceImages) data.get(i)).getThumbUrl(), ImageLoader.getImageListener(image, android.R.color.transparent, android.R.color.transparent));
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling the pending header load keeps an earlier, slower response
                            // from overwriting the image just chosen.
                            if (mHeaderRequest != null) {
                                mHeaderRequest.cancelRequest();
                            }
                            mHeaderRequest = app.getmImageloader().get(url, ImageLoader.getImageListener(header, android.R.color.transparent, android.R.color.transparent));
                            // Walks the first count children of the row so that only the tapped
                            // view gets the selected border.
                            for (int i = 0; i < count; i++) {
                                ImageView v = (ImageView) design_images.getChildAt(i);
                                if (v == view) {
                                    v.setBackgroundResource(R.drawable.image_border_selected);
                                } else {
                                    v.setBackgroundResource(R.drawable.image_border);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the device by device_id, derives the tab flags and count from it, installs the
     * adapter and header, then starts LoadDesignImages.
     */
    private class LoadDeviceInfo extends AsyncTaskEx<Void, Void, Object> {
        Context context = null;

        public LoadDeviceInfo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Without a network only a snackbar is shown; returning here skips the dialog and
            // nothing else.
            if (isActivityAlive()) {
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showSnackMsg(context, findViewById(R.id.main_content), getString(R.string.no_network));
                    return;
                }

                showProgressDialog(getString(R.string.dialog_title_device), getString(R.string.dialog_device_detail));
            }
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            Device entry = null;
            try {
                // The id is sent as text; any failure is logged and null is returned, which
                // onPostExecute reports as an empty result.
                entry = server.getDeviceInfo(String.valueOf(device_id), null);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        protected void onPostExecute(Object data) {
            if (isActivityAlive()) {
                if (data != null) {
                    device = (Device) data;
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setBackgroundResource(R.color.primary);
                    Log.d(TAG, "Device Name " + ((Device) device).getDeviceName());
                    String device_name = ((Device) device).getDeviceName();
                    String device_url = null;
                    String general_launch_month = null;
                    String general_upcoming_month = null;
                    String expected_price = null;
                    if (((Device) device).getGeneral() != null) {
                        device_url = ((Device) device).getGeneral().getDeviceImageUrl();
                        general_launch_month = ((Device) device).getGeneral().getLaunchMonth();
                        general_upcoming_month = ((Device) device).getGeneral().getUpcomingMonth();
                        expected_price = ((Device) device).getGeneral().getExpectedPrice();
                    }
                    // A device is upcoming only with no launch month and either an upcoming month
                    // or a real expected price: an upcoming month with no launch month gives true,
                    // and a price of "Not Available" alone gives false.
                    if ((general_upcoming_month != null || (expected_price != null && !expected_price.equals("Not Available"))) && general_launch_month == null) {
                        bUpcoming = true;
                    }
                    // Worked count: a device that is not upcoming, has custom ROMs and has pros
                    // gives 3+1+1+1 = 6 tabs, while an upcoming device with neither gives 3.
                    mTotalFragmentsCount = TOTAL_STATIC_FRAGMENT_COUNT;
                    if (((Device) device).getCustomROMCount() > 0) {
                        bCustomROM = true;
                    }
                    String pros = ((Device) device).getPros();
                    // The Expert Review tab depends only on the pros text being non-empty.
                    if (pros != null && !pros.equals("")) {
                        bProsCons = true;
                    }
                    if (!bUpcoming) {
                        mTotalFragmentsCount++;
                    }
                    if (bCustomROM) {
                        mTotalFragmentsCount++;
                    }
                    if (bProsCons) {
                        mTotalFragmentsCount++;
                    }

                    // The adapter is installed only after the flags and count are final, because
                    // getCount, getItem and getPageTitle read them.
                    mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
                    mViewPager.setCurrentItem(pagerPosition);
                    // A limit equal to the tab count keeps every tab's fragment alive once it has
                    // been created.
                    mViewPager.setOffscreenPageLimit(mTotalFragmentsCount);
                    tabLayout.setupWithViewPager(mViewPager);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    mViewPager.getAdapter().notifyDataSetChanged();
                    CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
                    collapsingToolbar.bringToFront();
                    collapsingToolbar.setTitle(device_name);
                    collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsingTextAppearance);
                    ((Device) device).setIsFavourite(mdbHelper.isDeviceFavourite(((Device) device).getId()));
                    getSupportActionBar().invalidateOptionsMenu();
                    final ImageView header = (ImageView) findViewById(R.id.backdrop);
                    // Shows ic_loader_circle while the header loads and the ralnolia drawable if
                    // it fails.
                    mHeaderRequest = app.getmImageloader().get(device_url, ImageLoader.getImageListener(header, R.drawable.ic_loader_circle, R.drawable.ralnolia));
                    // Starting the image task here is what finally clears the progress dialog on
                    // the success path.
                    new LoadDesignImages(context).execute();
                } else {
                    // On the failure path no second task runs, so the dialog must be cleared here.
                    clearDialog();
                    Utils.showSnackMsg(context, findViewById(R.id.main_content), getString(R.string.device_detail_empty));
                }

            }
        }
    }

    /*
     * ViewPager Adapter
     * */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Builds the tabs from the flags and mTotalFragmentsCount of the enclosing activity, which
         * LoadDeviceInfo sets before creating this adapter.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment findFragmentByPosition(int position) {
            FragmentManager fm = getSupportFragmentManager();
            // Rebuilds the tag FragmentPagerAdapter gives its fragments, with getItemId returning
            // the position by default, so a fragment already held by the FragmentManager, for
            // example after recreation, is reused instead of duplicated.
            return fm.findFragmentByTag(
                    "android:switcher:" + mViewPager.getId() + ":"
                            + getItemId(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as unchanged makes notifyDataSetChanged keep the existing
            // fragments in place.
            return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Log.d(TAG, "getItem " + i);
            // Fixed tabs by flags: not upcoming with ROMs gives Overview, Specification, Prices,
            // Custom ROM; upcoming with ROMs gives Overview, Specification, Custom ROM; not
            // upcoming without ROMs gives Overview, Specification, Prices; upcoming without ROMs
            // gives Overview and Specification.
            if (!bUpcoming && bCustomROM) {
                switch (i) {
                    case 0://Overview
                        fragment = findFragmentByPosition(i);
                        Log.d(TAG, "getItem " + fragment);
                        if (fragment == null) {
                            fragment = DeviceOverviewFragment.newInstance(i);
                        }
                        break;
                    case 1://Specification
                        fragment = findFragmentByPosition(i);
                        Log.d(TAG, "getItem " + fragment);
                        if (fragment == null) {
                            fragment = DeviceSpecFragment.newInstance(i);
                        }
                        break;
                    case 2://Pricing and E-Commerce
                        fragment = findFragmentByPosition(i);
                        if (fragment == null) {
                            fragment = DeviceECommerceFragment.newInstance(i);
                        }
                        break;
                    case 3://Custom ROM
                        fragment = findFragmentByPosition(i);
                        if (fragment == null) {
                            fragment = DeviceCustomROMFragment.newInstance(i);
                        }
                        break;
                }
            } else {
                if (bCustomROM) {
                    switch (i) {
                        case 0://Overview
                            fragment = findFragmentByPosition(i);
                            Log.d(TAG, "getItem " + fragment);
                            if (fragment == null) {
                                fragment = DeviceOverviewFragment.newInstance(i);
                            }
                            break;
                        case 1://Specification
                            fragment = findFragmentByPosition(i);
                            Log.d(TAG, "getItem " + fragment);
                            if (fragment == null) {
                                fragment = DeviceSpecFragment.newInstance(i);
                            }
                            break;
                        case 2://Custom ROM
                            fragment = findFragmentByPosition(i);
                            if (fragment == null) {
                                fragment = DeviceCustomROMFragment.newInstance(i);
                            }
                            break;
                    }
                } else {
                    if (!bUpcoming) {
                        switch (i) {
                            case 0://Overview
                                fragment = findFragmentByPosition(i);
                                Log.d(TAG, "getItem " + fragment);
                                if (fragment == null) {
                                    fragment = DeviceOverviewFragment.newInstance(i);
                                }
                                break;
                            case 1://Specification
                                fragment = findFragmentByPosition(i);
                                Log.d(TAG, "getItem " + fragment);
                                if (fragment == null) {
                                    fragment = DeviceSpecFragment.newInstance(i);
                                }
                                break;
                            case 2://Pricing and E-Commerce
                                fragment = findFragmentByPosition(i);
                                if (fragment == null) {
                                    fragment = DeviceECommerceFragment.newInstance(i);
                                }
                                break;
                        }
                    } else {
                        switch (i) {
                            case 0://Overview
                                fragment = findFragmentByPosition(i);
                                Log.d(TAG, "getItem " + fragment);
                                if (fragment == null) {
                                    fragment = DeviceOverviewFragment.newInstance(i);
                                }
                                break;
                            case 1://Specification
                                fragment = findFragmentByPosition(i);
                                Log.d(TAG, "getItem " + fragment);
                                if (fragment == null) {
                                    fragment = DeviceSpecFragment.newInstance(i);
                                }
                                break;
                        }
                    }
                }
            }

            // Enum constants are single shared objects, so setValue overwrites the value every
            // user sees; each method sets it just before comparing. PENULTIMATE holds count minus
            // one, placing Expert Review at index count-2, for example index 4 of 6.
            FragmentsCount fragments = FragmentsCount.PENULTIMATE;
            fragments.setValue(mTotalFragmentsCount - 1);
            if (bProsCons) {
                if (i + 1 == fragments.getValue()) {
                    switch (fragments) {
                        case PENULTIMATE:
                            fragment = findFragmentByPosition(i);
                            if (fragment == null) {
                                fragment = DeviceReviewFragment.newInstance(i);
                            }
                            break;
                    }
                }
            }


            // LAST holds the count, so the last index always becomes Recommendations: for an
            // upcoming device without ROMs or pros the count is 3, index 2 matches no fixed case,
            // and this check fills it.
            fragments = FragmentsCount.LAST;
            fragments.setValue(mTotalFragmentsCount);
            if (i + 1 == fragments.getValue()) {
                switch (fragments) {
                    case LAST:
                        fragment = findFragmentByPosition(i);
                        if (fragment == null) {
                            fragment = DeviceListFragment.newInstance(i);
                        }
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Stays 0 until LoadDeviceInfo computes the count.
            return mTotalFragmentsCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same branching and index mapping as getItem, so each tab label
            // matches its fragment.
            if (!bUpcoming && bCustomROM) {
                switch (position) {
                    case 0:
                        return getString(R.string.overview);
                    case 1:
                        return getString(R.string.specification);
                    case 2:
                        return getString(R.string.prices);
                    case 3:
                        return getString(R.string.custom_rom);
                }
            } else {
                if (bCustomROM) {
                    switch (position) {
                        case 0:
                            return getString(R.string.overview);
                        case 1:
                            return getString(R.string.specification);
                        case 2:
                            return getString(R.string.custom_rom);
                    }
                } else {
                    if (!bUpcoming) {
                        switch (position) {
                            case 0:
                                return getString(R.string.overview);
                            case 1:
                                return getString(R.string.specification);
                            case 2:
                                return getString(R.string.prices);
                        }
                    } else {
                        switch (position) {
                            case 0:
                                return getString(R.string.overview);
                            case 1:
                                return getString(R.string.specification);
                        }
                    }
                }
            }

            // Uses the same count-relative positions as getItem for Expert Review and
            // Recommendations.
            FragmentsCount fragments = FragmentsCount.PENULTIMATE;
            fragments.setValue(mTotalFragmentsCount - 1);
            if (bProsCons) {
                if (position + 1 == fragments.getValue()) {
                    switch (fragments) {
                        case PENULTIMATE:
                            return getString(R.string.expert_review);

                    }
                }
            }

            fragments = FragmentsCount.LAST;
            fragments.setValue(mTotalFragmentsCount);
            if (position + 1 == fragments.getValue()) {
                switch (fragments) {
                    case LAST:
                        return getString(R.string.recommendations);

                }
            }
            // Reached only for an index that matches none of the rules above.
            return "";
        }
    }

    /**
     * Its constants are reused as mutable holders: getItem and getPageTitle overwrite the values
     * of PENULTIMATE and LAST with positions relative to the current tab count.
     */
    enum FragmentsCount {
        FIRST(0), PENULTIMATE(1), LAST(2);

        private int value;

        FragmentsCount(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The change lands on the shared constant, so the value persists across calls and across
         * instances of the activity until the next call sets it again.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

}
