package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.ByodFilterFragment;
import com.dralavan.ralnolia.fragments.DevicePhoneFinderFragment;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;

/**
 * Hosts the build-your-device screen. It swaps a standard finder fragment and an advanced filter
 * fragment in one container, and inStandardFrame records which one is showing.
 */
public class BuildYourDeviceActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener, Button.OnClickListener,
        DevicePhoneFinderFragment.OnResultsListener, ByodFilterFragment.OnResultsListener {
    private static final String TAG = "BuildYourDeviceActivity";
    private AppBarLayout mAppBarLayout = null;
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private boolean inStandardFrame = true;
    private static final String SCREEN_LABEL = "BuildYourDeviceActivity";

    private View mRightTab;
    private View mLeftTab;
    private Button mBydStandardButton;
    private Button mBydAdvancedButton;
    GcmMessageDatabaseHelper mNotificationdbHelper;
    private int mNotificationsCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Shows the BYD container and hides the main frame before initialise places the first
        // fragment.
        enableBYDFrame(true);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        initialise();

        AnalyticsController.sendEvent(SCREEN_LABEL, "label", "Home screen Route");
    }


    private void initialise() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FloatingActionButton chat = (FloatingActionButton) findViewById(R.id.chat_launch);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs a stored user name first and a network connection second. Each
                // missing condition shows its own snackbar instead of opening chat.
                if (!Prefs.getUserName(getApplicationContext()).equals("")) {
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

        mBydStandardButton = (Button) findViewById(R.id.byd_standard);
        // onClick dispatches on these tag strings, so they must match the literals checked there.
        mBydStandardButton.setTag("Standard");
        mBydStandardButton.setOnClickListener(this);
        mBydAdvancedButton = (Button) findViewById(R.id.byd_advanced);
        mBydAdvancedButton.setTag("Advanced");
        mBydAdvancedButton.setOnClickListener(this);

        mLeftTab = findViewById(R.id.left_tab_selected);
        mRightTab = findViewById(R.id.right_tab_selected);
        mLeftTab.setBackgroundResource(R.color.primary);
        mRightTab.setBackgroundResource(0);

        // Matches the standard fragment placed below, so a first click on Standard does nothing.
        inStandardFrame = true;
        getSupportFragmentManager().beginTransaction().
                replace(R.id.main_activity_byd_frame, DevicePhoneFinderFragment.newInstance(null),
                        "DevicePhoneFinderFragment").commit();


    }

    private void showSnackMsg(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.main_content), msg, Snackbar.LENGTH_SHORT);
        // Changing message text color
        TextView t = (android.widget.TextView) snack.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(getResources().getColor(R.color.snackbar_white));
        // Show snack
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
        // The helper must exist before the task starts, because doInBackground reads it off the
        // main thread.
        if (mNotificationdbHelper == null) {
            mNotificationdbHelper = new GcmMessageDatabaseHelper(this);
        }
        // Only category 9000 queries the unread count; any other value yields 0.
        new LoadNotifcationCountDisplay(9000).execute();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxOffset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * -1;
        mPrevOffset = mCurOffset;
        mCurOffset = offset;
        // maxOffset is minus the action bar height, e.g. a 168 px bar gives -168. The menu is
        // rebuilt once, on the first change away from fully collapsed (e.g. -168 then -150). Later
        // steps such as -150 to -120 do nothing.
        if (mPrevOffset == maxOffset && mCurOffset > maxOffset) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNotificationdbHelper != null) {
            mNotificationdbHelper.close();
        }
    }

    private boolean isActivityAlive() {
        return !isFinishing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allaction, menu);

        // hide share here
        MenuItem item = menu.findItem(R.id.action_share);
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
                // Up acts as back and returns to whichever screen launched this one.
                super.onBackPressed();
                break;
            case R.id.action_notification:
                Intent i = new Intent(this, NotificationActivity.class);
                startActivity(i);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notification);
        if (item != null) {
            // The notification item's icon in the menu resource must be a LayerDrawable, or this
            // cast throws.
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            RecyclerUtils.setBadgeCount(this, icon, mNotificationsCount);
        }
        return true;
    }

    private class LoadNotifcationCountDisplay extends AsyncTaskEx<Void, Void, Integer> {

        private int category = -1;

        public LoadNotifcationCountDisplay(int type) {
            this.category = type;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (category == 9000) {
                return mNotificationdbHelper != null ? mNotificationdbHelper
                        .queryUnreadMessageCount() : 0;
            }
            return 0;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Results that arrive after the activity has begun finishing are dropped.
            if (!isActivityAlive()) {
                return;
            }

            Log.i(TAG, "onPostExecute" + result);
            if (category == 9000) {
                mNotificationsCount = result;
            }

            // Every count, including zero, forces a redraw, which repaints the badge.
            invalidateOptionsMenu();
        }

    }

    private void enableBYDFrame(boolean set) {
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_activity_content_frame);
        FrameLayout bydFrame = (FrameLayout) findViewById(R.id.main_activity_content_frame_byd);
        if (set) {
            mainFrame.setVisibility(View.GONE);
            bydFrame.setVisibility(View.VISIBLE);
        } else {
            mainFrame.setVisibility(View.VISIBLE);
            bydFrame.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        // Every view reaching here must carry a tag, and the tag picks the tab. A click on the tab
        // already showing returns early, so its fragment is not replaced again.
        if (view instanceof Button && view.getTag().equals("Standard")) {
            if (inStandardFrame)
                return;
            Button btn = (Button) view;
            enableBYDFrame(true);
            // The outgoing fragment is looked up by the tag it was added under, and its action
            // mode is ended before it is replaced.
            ByodFilterFragment filterFragment = (ByodFilterFragment) getSupportFragmentManager()
                    .findFragmentByTag("ByodFilterFragment");
            if (filterFragment != null) {
                filterFragment.resetActionMode();
            }
            mLeftTab.setBackgroundResource(R.color.primary);
            mRightTab.setBackgroundResource(0);
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right).
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                    replace(R.id.main_activity_byd_frame, DevicePhoneFinderFragment.newInstance(null),
                            "DevicePhoneFinderFragment").commit();
            inStandardFrame = true;
            return;
        }
        if (view instanceof Button && view.getTag().equals("Advanced"))
        {
            if (!inStandardFrame)
                return;
            enableBYDFrame(true);
            DevicePhoneFinderFragment phoneFinderFragment =((DevicePhoneFinderFragment) getSupportFragmentManager()
                    .findFragmentByTag("DevicePhoneFinderFragment"));
            if (phoneFinderFragment != null) {
                phoneFinderFragment.resetActionMode();
            }
            mRightTab.setBackgroundResource(R.color.primary);
            mLeftTab.setBackgroundResource(0);
            // Unlike commit() on the standard path, commitAllowingStateLoss does not throw when
            // called after state is saved. The change can then be lost on restore.
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                    replace(R.id.main_activity_byd_frame, ByodFilterFragment.newInstance(null), "ByodFilterFragment").
                    commitAllowingStateLoss();
            inStandardFrame = false;
            return;

        }
    }
    public void onDeviceFilterSelected(String itemList, Bundle filters) {
        Intent deviceList = new Intent(this, DeviceListActivity.class);
        // The filters bundle becomes the device list's extras.
        deviceList.putExtras(filters);
        startActivity(deviceList);
    }

}
