/*
 * Shows one brand across four tabbed pages and loads that brand's details from the server in the
 * background. onCreate reads the brand id from the intent extras, builds the ViewPager with its
 * tabs and starts LoadBrandInfo. Fragments register here through onAttachFragment. When the brand
 * arrives, the collapsing toolbar gets the name and logo and each registered fragment receives the
 * brand object. Callbacks from the device and service-center fragments open the device detail and
 * compare screens. The app bar offset is watched while the activity is resumed so that the options
 * menu is rebuilt when the bar starts expanding from fully collapsed.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.BrandDevicesFragment;
import com.dralavan.ralnolia.fragments.BrandInformationFragment;
import com.dralavan.ralnolia.fragments.BrandNewsFragment;
import com.dralavan.ralnolia.fragments.BrandServiceCentersFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.data.util.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Brand Detail
 */
public class BrandDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, BrandDevicesFragment.OnResultsListener, BrandServiceCentersFragment.OnLocationChanged {
    private static final String TAG = "BrandDetailActivity";
    private static final String SCREEN_LABEL = "BrandDetailActivity";
    private int brand_id;
    private App app;
    private Bundle bundle;
    private ProgressDialog mProgDialog = null;
    private int mHeaderHeight;
    private int mProgressBarTopWhenActionBarShown;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int mTabHeight;
    private Toolbar mToolBar;
    private int mTouchSlop;
    private boolean mActionBarShown = true;

    /**
     * Holds the loaded brand as an Object; code that reads it casts it to brand after the load
     * succeeds.
     */
    Object brand = new Object();
    /**
     * Weak references, so tracking fragments here does not keep discarded ones in memory; cleared
     * entries are skipped when the brand is delivered.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();
    /**
     * Page indexes shared by getItem and getPageTitle; they must stay within the count of 4 that
     * getCount returns.
     */
    private final int INFORMATION = 0;
    private final int DEVICES = 1;
    private final int NEWS = 2;
    private final int SERVICECENTERS = 3;

    /**
     * Static client, created in initialise and read by the background load.
     */
    private static RalnoliaServer server = null;


    private AppBarLayout mAppBarLayout = null;
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    /**
     * When true, getItem always builds a new service-centers fragment instead of reusing the one
     * already tagged.
     */
    private boolean reload_servicecenter = false;


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every attached fragment is recorded, so the brand can be handed to it once loaded.
        fragList.add(new WeakReference(fragment));

    }

    @Override
    protected void onDestroy() {
        clearDialog();
        fragList.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Overlay mode has to be requested before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras, and "ID" selects the brand to load.
        bundle = getIntent().getExtras();
        bundle.getString("CATEGORY");
        brand_id = bundle.getInt("ID");
        setContentView(R.layout.activity_brand_detail);
        // The pager is built before the load starts, so its fragments can attach and register
        // before the result is delivered.
        initialisePagerView();
        initialise();
        app = (App) getApplicationContext();

        AnalyticsController.sendEvent(SCREEN_LABEL, "label", String.valueOf(brand_id));
    }

    private void initialise() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(this), null);
        new LoadBrandInfo(this).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;

        // The toolbar's up arrow behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }


    private ViewPager mViewPager;

    private void initialisePagerView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, an offscreen limit of 4 keeps every other page alive, so all four
        // fragments stay attached and receive the loaded brand.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this));
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(4);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (bundle != null) {
            // The "SERVICE_CENTERS" extra opens the pager directly on the last tab.
            if (bundle.getBoolean("SERVICE_CENTERS", false)) {
                mViewPager.setCurrentItem(SERVICECENTERS);
            }
        }

    }

    @Override
    public void onDeviceItemSelected(String category, int deviceRef) {
        // Opens the device screen with no network check, unlike the compare and buy paths below.
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", category);
        bundle.putInt("ID", deviceRef);
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCompareSelected(String category, int[] compareList, String[] recommendationCategories, int recommendationType) {
        // Offline, only a snackbar is shown and no screen is opened.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", category);
            bundle.putIntArray("COMPARE_LIST", compareList);
            bundle.putStringArray("RECOMMENDATION_CATEGORIES", recommendationCategories);
            bundle.putInt("RECOMMENDATION_TYPE", recommendationType);
            Intent intent = new Intent(this, DeviceCompareActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    @Override
    public void onDeviceBuySelected(String category, int deviceRef) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", category);
            bundle.putInt("ID", deviceRef);
            bundle.putBoolean("BUY", true);
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            // CLEAR_TOP reuses a device detail screen already in the back stack and closes
            // everything above it; SINGLE_TOP delivers the new extras to that instance instead of
            // recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void RefreshFragment() {

    }

    private class LoadBrandInfo extends AsyncTaskEx<Void, Void, Object> {
        Context context = null;
        Object exception = null;

        public LoadBrandInfo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Offline, only a snackbar is shown; doInBackground still runs.
            if (isActivityAlive()) {
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showSnackMsg(context, findViewById(R.id.main_content),
                            getString(R.string.no_network));
                } else
                    showProgressDialog(getString(R.string.dialog_title_device),
                            getString(R.string.dialog_device_detail));
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // The brand id is sent as a string. A null reply or any caught error makes this
                // method return null.
                brand b_entry = server.getBrandInfo(String.valueOf(brand_id));
                if (b_entry != null) {
                    return b_entry;
                }
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            } catch (WSError e) {
                exception = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object data) {
            // Results arriving after the activity has started finishing are ignored.
            if (isActivityAlive()) {
                clearDialog();
                if (data != null) {
                    brand = data;
                    Log.d(TAG, "Brand Name " + ((brand) brand).getBrand_name());
                    String brand_name = ((brand) brand).getBrand_name();
                    String logo_url = ((brand) brand).getBrand_logo_url();
                    CollapsingToolbarLayout collapsingToolbar =
                            (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
                    collapsingToolbar.bringToFront();
                    // Keeps at most 16 characters of the brand name for the toolbar title.
                    collapsingToolbar.setTitle(Utils.ellipsize(brand_name, 16));
                    collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsingTextAppearance);
                    final ImageView header = (ImageView) findViewById(R.id.backdrop);
                    // Without a logo URL, the header keeps whatever image the layout gives it.
                    if (logo_url != null) {
                        // Show a loader until the logo has been fetched
                        header.setImageResource(R.drawable.ic_loader_circle);
                        app.getmImageloader().get(logo_url, new ImageLoader.ImageListener() {

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley's image loader can call back before the image is
                                // available with a null bitmap, so the header stays on the loader
                                // until a real bitmap arrives.
                                if (response.getBitmap() != null) {
                                    RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) header.getLayoutParams();
                                    lparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    // Gives the header a fixed 192 dp height once the logo is
                                    // available, converted to pixels for this screen.
                                    lparam.height = (int) Utils.dpToPixels(BrandDetailActivity.this, 192.0F);
                                    header.setLayoutParams(lparam);
                                    header.setImageBitmap(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed download shows the bundled default drawable instead of
                                // the loader.
                                header.setImageResource(R.drawable.ralnolia);
                            }

                        });
                    }

                    // Each live fragment gets the brand through the update method of its own type;
                    // fragments attached after this point are not reached here.
                    for (WeakReference<Fragment> ref : fragList) {
                        Fragment f = ref.get();
                        if (f != null) {
                            if (f instanceof BrandInformationFragment)
                                ((BrandInformationFragment) f).updateBrandInfo((brand) brand);
                            if (f instanceof BrandNewsFragment)
                                ((BrandNewsFragment) f).updateBrandInfo((brand) brand);
                            if (f instanceof BrandServiceCentersFragment)
                                ((BrandServiceCentersFragment) f).updateBrandInfo((brand) brand);
                            if (f instanceof BrandDevicesFragment)
                                ((BrandDevicesFragment) f).updateBrandInfo((brand) brand);
                        }

                    }
                } else {
                    // A failed or empty load leaves the pages without brand data and only shows a
                    // message.
                    Utils.showSnackMsg(context, findViewById(R.id.main_content),
                            getString(R.string.device_detail_empty));

                }
            }
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        Context mContext;

        public ViewPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        public Fragment findFragmentByPosition(int position) {
            // Matches the tag FragmentPagerAdapter gives its fragments ("android:switcher:" plus
            // pager id and item id), so a fragment the manager already holds, for example after a
            // restore, is reused instead of duplicated.
            return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + getItemId(position));
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so pages get rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Log.d(TAG, "getItem " + position);
            switch (position) {
                case INFORMATION:
                    fragment = findFragmentByPosition(position);
                    if (fragment == null) {
                        fragment = BrandInformationFragment.newInstance(bundle);
                    }
                    Log.d(TAG, "getItem " + fragment);
                    break;
                case DEVICES:
                    fragment = findFragmentByPosition(position);
                    if (fragment == null) {
                        fragment = BrandDevicesFragment.newInstance(bundle);
                    }
                    break;
                case NEWS:
                    fragment = findFragmentByPosition(position);
                    if (fragment == null) {
                        fragment = BrandNewsFragment.newInstance(bundle);
                    }
                    break;
                case SERVICECENTERS:
                    fragment = findFragmentByPosition(position);
                    if ((fragment == null) || (reload_servicecenter == true)){
                        fragment = BrandServiceCentersFragment.newInstance(bundle);
                    }
                    break;
            }
            return fragment;
        }


        @Override
        public int getCount() {

            return 4;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence tab_title = "";
            switch (position) {
                case INFORMATION:
                    tab_title = getString(R.string.information);
                    break;
                case DEVICES:
                    tab_title = getString(R.string.devices);
                    break;
                case NEWS:
                    tab_title = getString(R.string.news);
                    break;
                case SERVICECENTERS:
                    tab_title = getString(R.string.servicecenters);
                    break;
            }
            return tab_title;
        }
    }
    /*Utils Functions*/

    private String buildLogoUrl(String logo_url) {

        StringBuilder str_to_append = new StringBuilder("https://server.example/ralnolia/api/v1/");
        str_to_append.append("brands/");
        str_to_append.append(logo_url);
        return str_to_append.toString();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The offset listener is only registered between onResume and onPause, so no offset
        // callbacks reach the activity while it is paused.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
        // The fully collapsed offset is minus the action bar height in pixels, e.g. -168 for a 168
        // px bar. A move from exactly -168 to any larger value such as -150 means the bar has
        // started expanding, and the menu is rebuilt.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;

        if ((mPrevOffset == maxOffset) && (mCurOffset > maxOffset)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }

        }

    }

    private void showProgressDialog(String title, String msg) {
        // Cancelable, so the user can dismiss it while the load continues.
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);

        mProgDialog.show();
    }

    private void clearDialog() {
        // Nulling the field makes repeat calls, and calls when no progress dialog was shown, do
        // nothing.
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    private boolean isActivityAlive() {
        return !(isFinishing());
    }
}
