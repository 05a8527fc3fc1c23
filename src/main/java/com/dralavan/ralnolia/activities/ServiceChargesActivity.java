/*
 * Shows a ServiceChargesFragment built from this activity's intent extras and closes the activity
 * when the fragment reports a cancel or a finished booking. Toolbar Up acts as back. The app bar
 * offset listener is added in onResume and removed in onPause; while registered, it rebuilds the
 * menu when the bar starts to expand from fully collapsed. A screen view goes to analytics once
 * per creation.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.ServiceChargesFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Utils;

public class ServiceChargesActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
       ServiceChargesFragment.ServiceChargesFragmentInterface {

    private static final String TAG = "ServiceChargesActivity";
    private static final String SCREEN_LABEL ="ServicecenterActivity";

    private int mPrevOffset;
    private int mCurOffset;
    private AppBarLayout mAppBarLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_charges);

        // Runs before the fragment is added and before onResume, so mAppBarLayout is already set
        // when the listener is registered.
        initialise();

        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            // With no intent, or an intent without extras, the fragment receives a null bundle.
            bundle = intent.getExtras();
        }

        // Replaces the content frame on every onCreate, including after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.service_charges_activity_content_frame,
                         ServiceChargesFragment.newInstance(bundle),"ServiceChargesFragment")
                .commit();

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(mAppBarLayout!=null){
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAppBarLayout!=null){
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initialise(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        mAppBarLayout=(AppBarLayout)findViewById(R.id.service_charges_appbar);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The fully collapsed offset is the negative action bar height, such as -56 for a 56-pixel
        // bar.
        int maxOffset =Utils.getThemeAttributeDimensionSize(this,R.attr.actionBarSize)*-1;
        mPrevOffset=mCurOffset;
        mCurOffset=offset;

        // A move from -56 to -20 rebuilds the menu; moves that start below full collapse do not.
        if(mPrevOffset==maxOffset && mCurOffset>maxOffset){
            if(getSupportActionBar()!=null)
                getSupportActionBar().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCancelButtonClicked() {
        // Both fragment callbacks simply close this screen, returning to whatever launched it.
        finish();
    }

    @Override
    public void onBookingComplete() {
        finish();
    }
}
