/*
 * Hosts the device list fragment and turns its selection callbacks into launches of the detail or
 * compare screens. onCreate shows the main content frame, hides the alternate one, and passes the
 * intent extras to the fragment as its filter. Each selection callback first checks the network,
 * then records an analytics event and packs the category and id into extras; spec and buy choices
 * also pass a pager position of 1 or 2. The chat button opens live chat only when a user name is
 * stored and a network is available. The app bar offset listener is added in onResume and removed
 * in onPause, and it refreshes the options menu when the bar starts expanding from fully
 * collapsed.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.DeviceListFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;

public class DeviceListActivity extends AppCompatActivity implements DeviceListFragment.OnResultsListener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "DeviceDetailActivity";
    private static final String SCREEN_LABEL = "DeviceListActivity";

    /**
     * Intent extras captured in onCreate and handed unchanged to the fragment; getExtras returns
     * null when the intent carries none, so the fragment may receive null.
     */
    private Bundle filterBundle = null;
    private AppBarLayout mAppBarLayout = null;
    /**
     * Last two vertical offsets reported by the app bar; both start at 0, the fully expanded
     * position.
     */
    private int mPrevOffset = 0;
    private int mCurOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView because it looks up both frames; it leaves
        // main_activity_content_frame visible for the fragment placed in initialise and hides the
        // _byd frame.
        enableBYDFrame(false);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        filterBundle = getIntent().getExtras();
        initialise();
    }

    private void initialise() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace swaps out whatever fragment is already in the container, so on recreation the
        // restored list fragment is replaced by a fresh one built from the same filter.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame, DeviceListFragment.newInstance(filterBundle), "DeviceListFragment").commit();

        FloatingActionButton chat = (FloatingActionButton) findViewById(R.id.chat_launch);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user name shows the login prompt instead, and the network is
                // only checked once a name is present.
                if(!Prefs.getUserName(getApplicationContext()).equals("")) {
                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        Intent launchChat = new Intent(getApplicationContext(), LiveChatActivity.class);
                        startActivity(launchChat);
                    } else {
                        showSnackMsg(getString(R.string.no_network));
                    }
                } else {
                    showSnackMsg(getString(R.string.login_to_chat));
                }
            }
        });
    }

    /**
     * Shows a short snackbar anchored on main_content, with its text view recoloured before it is
     * shown.
     */
    private void showSnackMsg(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.main_content), msg, Snackbar.LENGTH_SHORT);
        TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(getResources().getColor(R.color.snackbar_white));

        snack.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Negative action bar height, which is the offset when the bar is fully collapsed; for
        // example, a 56 px bar gives -56.
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;

        // The old value must be shifted before the new one is stored, or the transition test below
        // would compare the offset with itself.
        mPrevOffset = mCurOffset;
        mCurOffset = verticalOffset;

        // Fires only when leaving exactly the collapsed offset: -56 then -40 refreshes the menu,
        // while -56 then -56, or -40 then -20, does nothing.
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            // we will need to redraw the ActionBar
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts like Back and returns to the previous screen.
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
    public void onDeviceItemSelected(String item, int id) {
        // The network check comes before the analytics event, so offline taps are not recorded and
        // no screen opens.
        if(!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Device Select");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", item);
        bundle.putInt("ID", id);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing DeviceDetailActivity in the task is brought
        // forward with activities above it cleared, and it receives this intent instead of a new
        // copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onDeviceItemSpecSelected(String item, int id) {
        if(!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Device Spec");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", item);
        bundle.putInt("ID", id);
        // Same extras as a plain selection plus pager_position 1; the buy path below uses 2, and a
        // plain selection sends none.
        bundle.putInt("pager_position", 1);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onDeviceBuySelected(String item, int id) {
        if(!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Buy");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", item);
        bundle.putInt("ID", id);
        bundle.putInt("pager_position", 2);
        Intent i = new Intent(this, DeviceDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onCompareSelected(String item, int[] deviceList, String[] categories, int type) {
        if(!Utils.isNetworkAvailable(this)) {
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
            return;
        }
        AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Compare");
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", item);
        bundle.putIntArray("COMPARE_LIST", deviceList);
        bundle.putStringArray("RECOMMENDATION_CATEGORIES", categories);
        bundle.putInt("RECOMMENDATION_TYPE", type);

        // Launched without flags, so each compare request starts a new instance.
        Intent i = new Intent(this, DeviceCompareActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onUpdateDeviceInfo(final Fragment fragment) {
    }
    /**
     * Shows exactly one of the two content frames: true makes the _byd frame visible, and false
     * makes the main frame visible.
     */
    private void enableBYDFrame(boolean enable) {
        FrameLayout f1 = (FrameLayout) findViewById(R.id.main_activity_content_frame);
        FrameLayout f2 = (FrameLayout) findViewById(R.id.main_activity_content_frame_byd);
        if(enable) {
            f1.setVisibility(View.GONE);
            f2.setVisibility(View.VISIBLE);
        } else {
            f1.setVisibility(View.VISIBLE);
            f2.setVisibility(View.GONE);
        }
    }

}
