/*
 * Hosts a PersonaFragment and turns its item events into launches of detail, list, browser and web
 * screens, chosen by a category string. A floating button opens live chat only when a stored user
 * name is non-empty and the network is up; otherwise it shows a snackbar. On each resume a
 * background task reads the unread message count into mNotificationsCount and rebuilds the options
 * menu. onPrepareOptionsPanel then draws that count as a badge on the notification icon. The app
 * bar offset listener is added in onResume and removed in onPause, so offset tracking only runs
 * while the screen is in the foreground.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.PersonaFragment;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both app bar scroll offsets and the fragment's item events.
 */
public class PersonaActivity extends AppCompatActivity
        implements AppBarLayout.OnOffsetChangedListener, PersonaFragment.PersonaEventListener {
    private static final String TAG = "PersonaActivity";
    private static final String SCREEN_LABEL ="PersonaActivity";

    private AppBarLayout mAppBarLayout=null;
    /**
     * These hold the last two offsets reported by the app bar. They are compared to detect the bar
     * leaving its fully collapsed position.
     */
    private int mPrevOffset=0;
    private int mCurOffset=0;
    /**
     * Holds the unread count from the most recent finished task. It stays 0 until one completes,
     * so the badge starts empty.
     */
    private int mNotificationsCount=0;
    GcmMessageDatabaseHelper mNotificationdbHelper;

    Map<String,List<Object>> mPersonaAdapterData=new LinkedHashMap<String,List<Object>>();
    Map<String,Integer> mPersonaPositionMap=new LinkedHashMap<String,Integer>() ;
    List<Object> mPersonaScores=new ArrayList<Object>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. If the layout lacks this id,
        // mAppBarLayout stays null, and onResume and onPause skip the listener.
        setContentView(R.layout.activity_main_recommendatin);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.recommendation_appbar);

        initialise();
        AnalyticsController.sendEvent(SCREEN_LABEL, "label", "Home screen Route");

    }

    @SuppressWarnings("deprecation")
    private void initialise(){

        final Toolbar toolbar = (Toolbar) findViewById(R.id.rec_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FloatingActionButton chat=(FloatingActionButton)findViewById(R.id.chat_launch);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user name counts as logged out. The login check runs first, so a
                // logged-out user who is also offline sees the login message, not the network one.
                if(!Prefs.getUserName(getApplicationContext()).equals("")){
                    if (Utils.isNetworkAvailable(getApplicationContext())){
                        Intent launchChat = new Intent(getApplicationContext(), LiveChatActivity.class);
                        startActivity(launchChat);
                    }else {
                        showSnackMsg(getString(R.string.no_network));
                    }
                }else {
                    showSnackMsg(getString(R.string.login_to_chat));
                }

            }
        });

        // Replaces the content frame on every onCreate, including recreation, and creates the
        // fragment with null arguments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_content_frame, PersonaFragment.newInstance(null), "PersonaFragment")
                .commit();
    }
    private void showSnackMsg(String msg){
        final Snackbar snack= Snackbar.make(findViewById(R.id.main_content),msg,Snackbar.LENGTH_SHORT);
        // The text colour is changed through the snackbar's own text view, found by its id inside
        // the snackbar view.
        TextView t = (TextView)snack.getView().findViewById(R.id.snackbar_text);
        t.setTextColor(getResources().getColor(R.color.snackbar_white));
        snack.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(mAppBarLayout!=null){
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAppBarLayout!=null){
            mAppBarLayout.addOnOffsetChangedListener(this);
        }

        // The helper is created on the first resume, before the task starts, because doInBackground
        // reads this field. onDestroy closes it.
        if(mNotificationdbHelper==null)
            mNotificationdbHelper=new GcmMessageDatabaseHelper(this);
        /* load notification count in background (9000: push notification category)*/
        new LoadNotifcationCountDisplay(9000).execute();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The fully collapsed offset is the negative action bar height; for example, a 56-pixel
        // bar gives -56.
        int maxOffset =Utils.getThemeAttributeDimensionSize(this,R.attr.actionBarSize)*-1;

        mPrevOffset=mCurOffset;
        mCurOffset=offset;

        // The menu is rebuilt only when the bar moves off full collapse. With a -56 maximum, a
        // move from -56 to -40 rebuilds it. Staying at -56, or moving from -40 to -20, does
        // nothing.
        if(mPrevOffset==maxOffset && mCurOffset>maxOffset){
            if(getSupportActionBar()!=null)
                getSupportActionBar().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        switch(item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_notification:
                Intent intent=new Intent(this,NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.action_help:
                startActivity(new Intent(this, AppSupportActivity.class));
                break;
            default:
                result=super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_notification);
        if (item != null) {
            // The notification item's icon must be a LayerDrawable for this cast, since the badge
            // is drawn into one of its layers.
            final LayerDrawable icon = (LayerDrawable) item.getIcon();
            RecyclerUtils.setBadgeCount(this, icon, mNotificationsCount);
        }
        return true;
    }

    @Override
    public void personaShowSingleItem(int ID,String link,String category,Bundle data) {
        // Unmatched categories fall through every branch and start nothing.
        if(category.equals("recommended-phones")){
            Bundle bundle=new Bundle();
            bundle.putInt("ID",ID);
            Intent intent=new Intent(this,DeviceDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (category.equals("top-games") || category.equals("top-apps")){
            // App and game links go to whatever handles ACTION_VIEW for that URI. A null or empty
            // link starts nothing.
            if (!TextUtils.isEmpty(link)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        }else if (category.equals("recommended-android-news")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("URL", link);
            startActivity(intent);
        }
    }

    @Override
    public void personaShowCompleteItems(String category, Bundle data) {
        if(category.equals("recommended-phones")){
            Intent intent=new Intent(this,DeviceListActivity.class);
            Bundle bundle=new Bundle();
            // The list screen always gets recommendation type 21. The category array is copied
            // only when the fragment supplied a data bundle.
            bundle.putInt("RECOMMENDATION_TYPE",21);
            if(data!=null)
                bundle.putStringArray("RECOMMENDATION_CATEGORIES",data.getStringArray("RECOMMENDATION_CATEGORIES"));
            intent.putExtras(bundle);
            startActivity(intent);

        }else if(category.equals("top-apps") || category.equals("top-games")){
            Bundle bundle=new Bundle();
            bundle.putString("CATEGORY",category);
            // App and game lists get the category plus a fixed "PA" recommendation marker.
            bundle.putString("RECOMMENDATION_CATEGORY","PA");
            Intent intent=new Intent(this,AppActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(category.equals("recommended-android-news")){
            Bundle bundle=new Bundle();
            bundle.putString("CATEGORY",category);

            Intent intent=new Intent(this,AndroidNewsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if onResume ran, so the null check covers an activity destroyed
        // before its first resume.
        if(mNotificationdbHelper!=null)
            mNotificationdbHelper.close();
    }


    private boolean isActivityAlive(){
        // Treats the activity as alive while it is not finishing. Results from a task that ends
        // after finish() are then dropped.
        return !isFinishing();
    }

    /**
     * The category code is fixed at construction. Only 9000 queries the database; any other code
     * yields 0, leaves the count unchanged and still rebuilds the menu.
     */
    private class LoadNotifcationCountDisplay extends AsyncTaskEx<Void,Void,Integer>{

        private int category;
        public LoadNotifcationCountDisplay(int type){
            category=type;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result=0;
            if(category==9000){
                // With no helper the count is 0, which clears any badge.
                if(mNotificationdbHelper!=null)
                    result=mNotificationdbHelper.queryUnreadMessageCount();
            }
            return result;
        }

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected void onPostExecute(Integer result){
            if(isActivityAlive()){
                Log.i(TAG, "onPostExecute" + result);
                if(category==9000)
                    mNotificationsCount=result;
                // The menu is rebuilt for every count, including zero. onPrepareOptionsPanel then
                // reads mNotificationsCount to draw the badge.
                invalidateOptionsMenu();
            }
        }
    }
}
