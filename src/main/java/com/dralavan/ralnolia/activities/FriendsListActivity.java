package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.FriendsFragment;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;

/**
 * Hosts FriendsFragment under a collapsing app bar, with a chat button and an unread-notification
 * count that is reloaded on every resume.
 */
public class FriendsListActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "FriendsListActivity";
    private static final String SCREEN_LABEL = "FriendListActivity";
    // Category of the unread-count lookup for global notifications
    private static final int CATEGORY_GLOBAL_NOTIFICATIONS = 9000;
    private AppBarLayout mAppBarLayout = null;
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    private int mNotificationsCount = 0;
    GcmMessageDatabaseHelper mNotificationdbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            FrameLayout main_frame = (FrameLayout) findViewById(R.id.main_activity_content_frame);
            main_frame.setVisibility(View.VISIBLE);

            mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            initialise();

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    private void initialise() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(R.string.toolbar_title_friends);

        }

        FloatingActionButton fab_chat = (FloatingActionButton) findViewById(R.id.chat_launch);
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String username = Prefs.getUserName(getApplicationContext());
                // An empty stored user name shows the login prompt. The network is checked only
                // for a logged-in user.
                if(!username.equals("")) {

                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), LiveChatActivity.class);
                        startActivity(intent);

                    } else {
                        showSnackMsg(getString(R.string.no_network));
                    }
                }
                else{
                    showSnackMsg(getString(R.string.login_to_chat));
                }
            }
        });


        // replace clears whatever fragment the frame already holds, so the frame shows a single
        // FriendsFragment. It also receives the intent's extras.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame, FriendsFragment.newInstance(bundle), "FriendsFragment").commit();

    }

    private void showSnackMsg(String msg) {
        Snackbar snack = Snackbar.make(findViewById(R.id.main_content), msg, Snackbar.LENGTH_SHORT);
        TextView textV = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textV.setTextColor(getResources().getColor(R.color.snackbar_white));
        snack.show();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mNotificationdbHelper !=null){
            mNotificationdbHelper.close();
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
    protected void onResume() {
        super.onResume();
        // The listener is added here and removed in onPause, so offset callbacks arrive only while
        // the activity is resumed.
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }

        // This is created before the task starts because doInBackground reads this field. If the
        // field is null, the count stays 0.
        if(mNotificationdbHelper==null){
            mNotificationdbHelper = new GcmMessageDatabaseHelper(this);
        }

        new LoadNotifcationCountDisplay(CATEGORY_GLOBAL_NOTIFICATIONS).execute();


    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize);
        int offsetTotal = offset * -1;

        // The old value must be saved before mCurOffset is overwritten, or the transition test can
        // never see the collapsed state.
        mPrevOffset = mCurOffset;
        mCurOffset = verticalOffset;

        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses. This
        // fires only when the previous offset was exactly one action bar height collapsed and the
        // bar has just started to expand again. With a 56 px action bar, -56 then -40 rebuilds the
        // menu, but -40 then -30 does not.
        if (mPrevOffset == offsetTotal && mCurOffset > offsetTotal) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.allaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed  = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back and returns to the previous screen, not a declared parent.
                super.onBackPressed();
                break;




            case R.id.action_notification:
                Intent intent= new Intent(this, NotificationActivity.class);
                startActivity(intent);


              break;

            case R.id.action_help:
                startActivity(new Intent(this, AppSupportActivity.class));
                break;

            default:
                consumed =  super.onOptionsItemSelected(item);

        }

        return consumed;
    }



    private boolean isActivityAlive() {
        return (!isFinishing());
    }

    /**
     * Counts unread notifications off the main thread, then stores the result in
     * mNotificationsCount and refreshes the options menu.
     */
    private class LoadNotifcationCountDisplay extends AsyncTaskEx<Void, Void, Integer> {


        private int category;

        public LoadNotifcationCountDisplay(int category) {

            this.category = category;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... nothing) {


            int count=0;
            // Any other category returns 0 without touching the database.
            if((category==CATEGORY_GLOBAL_NOTIFICATIONS)&&(mNotificationdbHelper!=null)){

                count = mNotificationdbHelper.queryUnreadMessageCount();
            }



            return   count;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Results that arrive after the activity has started finishing are dropped.
            if(isActivityAlive()){
                Log.i(TAG, "onPostExecute" + result);
                if(category==CATEGORY_GLOBAL_NOTIFICATIONS){
                    mNotificationsCount = result;

                }

                // The menu is rebuilt for every count, including zero.
                invalidateOptionsMenu();
            }
        }
    }


}
