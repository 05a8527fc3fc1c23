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

/**
 * Screen that shows an item list fragment, titled and tracked only for the recommended Android
 * news category.
 */
public class AndroidNewsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String SCREEN_LABEL = AndroidNewsActivity.class.getSimpleName();
    private static final String TAG = AndroidNewsActivity.class.getSimpleName();
    private int mPrevOffset = 0, mCurOffset = 0;
    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;

    public AndroidNewsActivity() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.android_news_activity);

        initialise();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Pass the intent extras on to the list fragment
        Bundle bundle = getIntent().getExtras();
        // Only the "recommended-android-news" category sets the title and sends an event; other or
        // missing extras keep the default title.
        if (bundle != null && bundle.containsKey("CATEGORY") && bundle.get("CATEGORY").equals("recommended-android-news")) {
            String title = getString(R.string.android_news);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
            AnalyticsController.sendEvent(SCREEN_LABEL, "label", title);
        }

        // The extras, which may be null, are passed unchanged to the list fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content_frame, ItemListfragment.newInstance(bundle))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added only while resumed and removed in onPause, so each add has a
        // matching remove.
        if(mAppBarLayout != null){
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initialise(){
        Log.i(TAG, "Initialise");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The target offset is minus the action bar height; for example, a 56px bar gives -56. The
        // menu is refreshed only when the previous offset was exactly -56 and the bar then moves
        // back toward expanded.
        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize)*(-1);
        mPrevOffset = mCurOffset; mCurOffset = i;
        if( (mPrevOffset == offset) && (mCurOffset > offset)){
            if(getSupportActionBar() != null){
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }
}
