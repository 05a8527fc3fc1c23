/*
 * Hosts the favourites fragment below a toolbar that shows a title and an Up arrow that behaves
 * like Back. The fragment is added with the intent extras only on first creation; after recreation
 * the fragment manager restores it. A screen view is reported on every onCreate. The app bar
 * offset listener is attached in onResume and detached in onPause, and it refreshes the options
 * menu when the bar starts expanding from fully collapsed.
 */
package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.FavouritesFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Utils;

public class FavActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "FavActivity";

    private static final String SCREEN_LABEL = "FavActivity";

    /**
     * Last two vertical offsets reported by the app bar, used only by onOffsetChanged.
     */
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fav_activity);
        // The toolbar setup and the app bar lookup both depend on the views that setContentView
        // has just inflated.
        initialise();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Get the extras (if there are any)
        Bundle extras = getIntent().getExtras();
        // Adding only when there is no saved state prevents a second copy from stacking on the
        // fragment restored after a configuration change.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame,
                    FavouritesFragment.newInstance(extras)).commit();
        }

        // This also runs on recreation, so a rotation reports the screen again.
        AnalyticsController.sendScreenView(SCREEN_LABEL);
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

    private void initialise() {
        Log.i(TAG, "Initialise");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Negative action bar height, the offset of a fully collapsed bar; for example, 56 px
        // gives -56.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;

        mPrevOffset = mCurOffset;
        mCurOffset = verticalOffset;

        // Only a move away from exactly the collapsed offset triggers the redraw, for example -56
        // followed by -30.
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            // we will need to redraw the ActionBar
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }


}
