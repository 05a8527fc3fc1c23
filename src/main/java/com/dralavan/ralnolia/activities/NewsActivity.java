/*
 * Hosts an ItemListfragment that receives the intent extras unchanged and titles the screen from
 * those same extras. The title is chosen by the first matching rule: a "CATEGORY" of "latest-news"
 * or "latest-reviews", else a "news_list" key, else a "reviews_list" key, and each matched rule
 * also sends an analytics event labelled with that title. While resumed, the activity listens to
 * the app bar's scroll offset and refreshes the options menu when the bar starts expanding from
 * fully collapsed.
 */
package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.ItemListfragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;

public class NewsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "NewsActivity";
    private static final String SCREEN_LABEL = "NewsActivity";


    /**
     * Previous and current app bar offsets, shifted on every onOffsetChanged call to detect the
     * moment the bar leaves its collapsed position.
     */
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is consumed as a back press; other items return the superclass result.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:


                super.onBackPressed();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);

        }

        return consumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.news_activity);
        initialise();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        Bundle extras = getIntent().getExtras();
        // The branches are exclusive, so "CATEGORY" takes precedence; if no key matches, no title
        // or event is set but the fragment is still added.
        if(extras.containsKey("CATEGORY")) {
            // Any other "CATEGORY" value leaves the title unchanged and sends no event.
            if (extras.get("CATEGORY").equals("latest-news")) {
                String title = getString(R.string.latest_news);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }

                AnalyticsController.sendEvent(SCREEN_LABEL, "label" , title);


            } else if (extras.get("CATEGORY").equals("latest-reviews")) {
                String title = getString(R.string.latest_reviews);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }

                AnalyticsController.sendEvent(SCREEN_LABEL, "label" , title);
            }
        }
        else if(extras.containsKey("news_list"))
        {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.weekly_news);
            }

            AnalyticsController.sendEvent(SCREEN_LABEL, "label" , getString(R.string.weekly_news));

        }
        else if(extras.containsKey("reviews_list"))
        {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.weekly_reviews);
            }

            AnalyticsController.sendEvent(SCREEN_LABEL, "label" , getString(R.string.weekly_reviews));

        }

        // Added only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, ItemListfragment.newInstance(extras)).commit();
        }



    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while resumed and removed in onPause, so offsets are
        // tracked only when the screen is visible.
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

    /**
     * Installs the toolbar as action bar with the up arrow and title display turned on.
     */
    private void initialise() {

        Log.i(TAG, "Initialise");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }



    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Negating the action bar height gives the offset of a bar collapsed by that height; with
        // 56 px, offsetTotal is -56, and moving from -56 to -30 triggers the menu refresh.
        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize);
        int offsetTotal = offset * -1;

        mPrevOffset = mCurOffset;
        mCurOffset = verticalOffset;

        if (mPrevOffset == offsetTotal && mCurOffset > offsetTotal) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

}
