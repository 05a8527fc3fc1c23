/*
 * Shows two tabs in a ViewPager, a comparison list and a comparison history, under a toolbar whose
 * shared menu has its search, help, notification and share items hidden. onCreate builds the
 * toolbar, then the pager and its adapter, and links the TabLayout to the pager in a posted task.
 * The adapter stores the fragments it hands out in activity fields. Selections reported through
 * CompareHistoryFragment.OnResultsListener arrive in onCompareSelected, which opens
 * DeviceCompareActivity with the chosen data. App bar offsets are tracked as in CompareActivity,
 * invalidating the menu when the bar leaves its fully collapsed offset.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.CompareHistoryFragment;
import com.dralavan.ralnolia.fragments.ComparisonFragment;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;

public class ComparisonActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener, CompareHistoryFragment.OnResultsListener {

    private static final String TAG = "ComparisonActivity";
    private AppBarLayout mAppBarLayout;
    /**
     * Previous and current app bar offsets, starting at 0, used to detect the bar leaving its
     * collapsed position.
     */
    private int mPrevOffset;
    private int mCurOffset;
    private ComparisonFragment comparisonFragment = null;
    /**
     * Set by the adapter's instantiateItem to the fragments at positions 0 and 1 respectively.
     */
    private Fragment mCompareListFragment = null;
    private Fragment mCompareHistoryFragment = null;

    /**
     * Page count reported by the adapter; getItem and getPageTitle treat every position other than
     * 0 as the history page.
     */
    private static final int NUM_PAGES = 2;

    private PagerAdapter mMyScreenComparisonPagerAdapter;
    private ViewPager mMyScreenComparePager;
    private TabLayout mMyScreenComparisonTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);

        initialise();

        initializeMyCompareScreenView();

        // The offset listener is attached to this app bar only in onResume, so this lookup must
        // already be done by then.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.comparison_appbar);

    }

    private void initialise() {
        Log.i(TAG, "Initialise");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again whenever onOffsetChanged invalidates the menu, so the hiding below is
        // reapplied after each rebuild. Each item is null-checked so a menu lacking one of them
        // still works; returning true displays the menu.
        getMenuInflater().inflate(R.menu.allaction, menu);

        // hide search, help, notification, and share here

        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_help);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_notification);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_share);
        if (item != null) {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the back button; everything else goes to the default
                // handling.
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Same rule as CompareActivity: with a 56 px action bar, maxOffset is -56, and only a move
        // from exactly -56 to a larger offset rebuilds the menu, which reruns onCreateOptionsMenu.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }



    private void initializeMyCompareScreenView() {
        mMyScreenComparePager = (ViewPager) findViewById(R.id.my_info_pager);
        mMyScreenComparisonPagerAdapter = new MyScreenComparisonPagerAdapter
                (getSupportFragmentManager());
        mMyScreenComparePager.setAdapter(mMyScreenComparisonPagerAdapter);
        mMyScreenComparisonTabs = (TabLayout) findViewById(R.id.my_info_tabs);

        // Linking the tabs is queued on the TabLayout's message queue, so it runs after onCreate
        // returns; scrollable mode is set after the tabs are built from the adapter's page titles.
        mMyScreenComparisonTabs.post(new Runnable() {
            @Override
            public void run() {
                mMyScreenComparisonTabs.setupWithViewPager(mMyScreenComparePager);
                mMyScreenComparisonTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });
    }

    private class MyScreenComparisonPagerAdapter extends FragmentPagerAdapter {

        public MyScreenComparisonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns the fragment the fragment manager already holds when one
            // exists, as after recreation, and calls getItem only otherwise, so capturing here
            // records the instance actually shown in either case.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            Log.d(TAG, "instantiateItem " + position);
            // Positions other than 0 and 1 leave both fields unchanged.
            switch (position) {
                case 0:
                    mCompareListFragment = f;
                    break;
                case 1:
                    mCompareHistoryFragment = f;
                    break;
            }
            return f;
        }

        // Returning POSITION_NONE makes the pager recreate its pages
        // whenever the data set changes
        public int getItemPosition(Object object) {
            Log.d(TAG, "getItemPosition");
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment exists yet for the position; both pages are created
            // with null arguments.
            Fragment f;
            Log.d(TAG, "getItem " + position);

            if (position == 0) {
                f = ComparisonFragment.newInstance(null);
            } else {
                f = CompareHistoryFragment.newInstance(null);

            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the comparison list tab; any other position, which with NUM_PAGES of 2
            // can only be 1, gets the history title.
            if (position  == 0) {
                return getString(R.string.toolbar_title_comparelist);
            } else {
                return getString(R.string.toolbar_title_compare_history);
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    @Override
    public void onCompareSelected(String deviceType, int[] compareList, String[] recommendationCategories, int recommendedType) {
        Bundle compareIds = new Bundle();
        compareIds.putString("CATEGORY", deviceType);
        compareIds.putIntArray("COMPARE_LIST", compareList);
        compareIds.putStringArray("RECOMMENDATION_CATEGORIES", recommendationCategories);
        compareIds.putInt("RECOMMENDATION_TYPE", recommendedType);
        Intent compareDetail = new Intent(this, DeviceCompareActivity.class);
        compareDetail.putExtras(compareIds);
        startActivity(compareDetail);
    }
}
