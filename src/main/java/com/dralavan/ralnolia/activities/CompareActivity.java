/*
 * Hosts a CompareListFragment under a toolbar and forwards that fragment's compare selections to
 * DeviceCompareActivity. onCreate sets up the toolbar, picks the title from the launching intent's
 * extras, and passes those extras, possibly with CATEGORY added, to the fragment. While the
 * activity is resumed it listens to the app bar offset and rebuilds the options menu when the bar
 * starts to expand from its fully collapsed position.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.CompareListFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;

public class CompareActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener, CompareListFragment.OnResultsListener {

    private static final String TAG = "CompareActivity";
    private AppBarLayout mAppBarLayout;
    /**
     * Previous and current app bar offsets seen by onOffsetChanged; both start at 0 and are
     * compared against the negated action bar height.
     */
    private int mPrevOffset;
    private int mCurOffset;
    private static final String SCREEN_LABEL = "CompareActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comp_activity);
        initialise();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        Bundle data = getIntent().getExtras();
        if (data.containsKey("compare_list")) {
            // A "compare_list" extra forces the category, so the fragment receives CATEGORY even
            // when the caller did not set one.
            data.putString("CATEGORY", "top-comparsions");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.top_comparsions);
            }
        } else {
            if (getSupportActionBar() != null && data.getString("CATEGORY").equals("top-comparsions")) {
                getSupportActionBar().setTitle(R.string.top_comparsions);
            }
        }
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps a second copy out of the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.main_content_frame, CompareListFragment.newInstance(data)).commit();
        }

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so offset callbacks arrive only while the
        // activity is in the foreground.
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // maxOffset is the action bar height negated: with a 56 px bar it is -56. A move from -56
        // to -40 invalidates the menu once; a later move from -40 to -20 does not, because the
        // previous offset is no longer -56.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button; other items get the default
            // handling, and its result is returned.
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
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
