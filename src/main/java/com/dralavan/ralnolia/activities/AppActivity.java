package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.AppFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;

/**
 * Screen for weekly or recommended app and game lists; the extras choose the category, title and
 * analytics label.
 */
public class AppActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String SCREEN_LABEL = AppActivity.class.getSimpleName();
    private static final String TAG = AppActivity.class.getSimpleName();
    private int mPrevOffset, mCurOffset;
    private AppBarLayout mAppBarLayout;

    /**
     * The offsets start at 0, meaning the bar is fully expanded. The app bar is looked up later,
     * in onCreate.
     */
    public AppActivity() {
        mPrevOffset = 0;
        mCurOffset = 0;
        mAppBarLayout = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
             default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity);
        initialise();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        //Get back intent
        Bundle bundle = getIntent().getExtras();

        // This activity must be started with extras. The presence of "apps_list" or "rec_app_list"
        // forces CATEGORY to "top-apps" and overwrites any value passed in. The games keys do the
        // same with "top-games". CATEGORY is set here, before the bundle reaches
        // AppFragment.newInstance.
        if(bundle.containsKey("apps_list") || bundle.containsKey("rec_app_list")) {
            //If weekly best apps or recommended topApps
            bundle.putString("CATEGORY", "top-apps");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.weekly_apps);
            }
            AnalyticsController.sendEvent(SCREEN_LABEL, "label", getString(R.string.weekly_apps));
        } else if(bundle.containsKey("games_list") || bundle.containsKey("rec_game_list")){
            //If weekly best games or recommended topGames
            bundle.putString("CATEGORY", "top-games");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.weekly_games);
            }
            AnalyticsController.sendEvent(SCREEN_LABEL, "label", getString(R.string.weekly_games));
        } else {
            //If recommended topApps || topGames
            if (getSupportActionBar() != null) {

                // In this branch CATEGORY must already be in the extras. Any value other than
                // "top-apps" gets the games title.
                if(bundle.getString("CATEGORY").equals("top-apps"))
                    getSupportActionBar().setTitle(R.string.recommended_apps);
                else
                    getSupportActionBar().setTitle(R.string.recommended_games);

            }
            // The label sent here is the raw category string, not the title text.
            AnalyticsController.sendEvent(SCREEN_LABEL, "label", bundle.getString("CATEGORY"));
        }

        //Add the fragment with bundle
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content_frame, AppFragment.newInstance(bundle))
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
        // The listener is added only while resumed and removed in onPause.
        if(mAppBarLayout != null) {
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
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The target offset is minus the action bar height; for example, a 56px bar gives -56. The
        // menu is refreshed when the offset leaves exactly -56 toward expanded.
        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize)*(-1);
        mPrevOffset = mCurOffset; mCurOffset = i;
        if( (mPrevOffset == offset) && (mCurOffset > offset)){
            if(getSupportActionBar() != null){
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }
}
