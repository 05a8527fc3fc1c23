/*
 * Hosts a device comparison fragment and sends the fragment's picks on to the device detail
 * screen. onCreate shows the standard content frame and hides the alternate one. It then sets up
 * the toolbar and adds DeviceCompareFragment with the launching intent's extras, but only when the
 * network is available. The chat button opens live chat only for a user with a non-empty user name
 * and a working network; otherwise it shows a snackbar. The two OnResultsListener callbacks start
 * DeviceDetailActivity with a category and id, and the AppBarLayout offset listener is attached
 * only between onResume and onPause.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.DeviceCompareFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;

public class DeviceCompareActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, DeviceCompareFragment.OnResultsListener {
    private static final String TAG = "DeviceDetailActivity";
    private final static String SCREEN_LABEL = "DeviceCompareActivity";

    /**
     * Extras of the launching intent, passed unchanged to DeviceCompareFragment.newInstance; null
     * when the intent carried none.
     */
    private Bundle compareBundle = null;
    private AppBarLayout mAppBarLayout = null;
    /**
     * The last two AppBarLayout offsets seen by onOffsetChanged, compared to spot the moment the
     * bar starts to expand from fully collapsed.
     */
    private int mPrevOffset=0, mCurOffset=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must come after setContentView because it looks up both frames in that layout; false
        // leaves visible the frame that initialise fills.
        enableBYDFrame(false);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Read before initialise, which passes it to the fragment.
        compareBundle = this.getIntent().getExtras();

        initialise();


        FloatingActionButton chat = (FloatingActionButton) findViewById(R.id.chat_launch);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user name counts as not logged in, and that check comes before the
                // network check.
                if (!Prefs.getUserName(getApplicationContext()).equals("")) {
                    if (Utils.isNetworkAvailable(getApplicationContext()) == false)
                        showSnackMsg(getString(R.string.no_network));
                    else {
                        Intent launchChat = new Intent(getApplicationContext(), LiveChatActivity.class);
                        startActivity(launchChat);
                    }
                } else {
                    showSnackMsg(getString(R.string.login_to_chat));
                }
            }
        });

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    private void initialise() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With no network the fragment is never added, so the content frame stays empty for the
        // life of this activity instance.
        if (Utils.isNetworkAvailable(this) == false)
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
        else {
            // replace swaps out whatever fragment already sits in the frame, and the tag lets it
            // be found later with findFragmentByTag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_activity_content_frame,
                            DeviceCompareFragment.newInstance(compareBundle),
                            "DeviceCompareFragment").commit();

        }
    }

    private void showSnackMsg(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.main_content), msg, Snackbar.LENGTH_SHORT);
        // Finds the message view inside the Snackbar by the snackbar_text id so its text colour
        // can be changed before showing.
        TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(getResources().getColor(R.color.snackbar_white));
        snack.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and added again in onResume, so offsets are only tracked while the activity
        // is in the foreground.
        if (mAppBarLayout != null)
            mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null)
            mAppBarLayout.addOnOffsetChangedListener(this);
    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        ActionBar actionBar;

        // The fully collapsed offset is the negative action bar height; with a 56 px bar,
        // maxOffset is -56 (0 means fully expanded).
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;

        // Fires only on the step away from fully collapsed: -56 then -40 refreshes the menu, but
        // -40 then -30 does not.
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if ((actionBar = getSupportActionBar()) != null)
                actionBar.invalidateOptionsMenu();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as the back button.
                super.onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return(result);
    }
    @Override
    public void onDeviceItemSelected(String item, int id) {
        if (Utils.isNetworkAvailable(this) == false)
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
        else {
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", item);
            bundle.putInt("ID", id);
            Intent i = new Intent(this, DeviceDetailActivity.class);
            // If a DeviceDetailActivity is already in the task, activities above it are cleared
            // and that instance receives these extras through onNewIntent instead of a new one
            // being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    @Override
    public void onDeviceBuySelected(String item, int id) {
        if (Utils.isNetworkAvailable(this) == false)
            Utils.showSnackMsg(this, findViewById(R.id.main_content), getString(R.string.no_network));
        else {
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY", item);
            bundle.putInt("ID", id);
            // The only difference from onDeviceItemSelected is this extra, pager_position set to
            // 2.
            bundle.putInt("pager_position", 2);

            Intent i = new Intent(this, DeviceDetailActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtras(bundle);
            startActivity(i);

        }
    }
    /**
     * Exactly one of the two frames is visible after any call; this class only calls it with
     * false.
     */
    private void enableBYDFrame(boolean enable) {
        FrameLayout f1 = (FrameLayout)findViewById(R.id.main_activity_content_frame);
        FrameLayout f2 = (FrameLayout)findViewById(R.id.main_activity_content_frame_byd);

        if(enable) {
            f1.setVisibility(View.GONE);
            f2.setVisibility(View.VISIBLE);
        } else {
            f1.setVisibility(View.VISIBLE);
            f2.setVisibility(View.GONE);
        }
    }
}
