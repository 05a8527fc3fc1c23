package com.dralavan.ralnolia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.HomeFragment;
import com.dralavan.ralnolia.notifications.RegistrationIntentService;
import com.dralavan.ralnolia.probe.MainProbeHandler;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.PrefUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.UserUtils;
import com.dralavan.ralnolia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * The launcher: hosts the home screen, keeps its loaded rows across view creations, opens the
 * screens its rows and buttons ask for, and runs the first-run bootstrap once.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.OnShowHomeScreen_DetailsListener {

    private static final String SCREEN_LABEL = "MainActivity";

    private static final String ACTION_SHOW_FRIENDS = "ShowFriends";
    private static final String EXTRA_DIALOG_TITLE = "com.dralavan.ralnolia.EXTRA_DIALOG_TITLE";
    private static final String EXTRA_DIALOG_MESSAGE = "com.dralavan.ralnolia.EXTRA_DIALOG_MESSAGE";
    private static final String EXTRA_DIALOG_YES = "com.dralavan.ralnolia.EXTRA_DIALOG_YES";
    private static final String EXTRA_DIALOG_NO = "com.dralavan.ralnolia.EXTRA_DIALOG_NO";
    private static final String EXTRA_DIALOG_URL = "com.dralavan.ralnolia.EXTRA_DIALOG_URL";

    private Map<String, List<Object>> mHomeAdapterData = null;
    private Map<String, Integer> mHomePositionMap = null;
    private int mHomeFragDataType = 0;

    private int mNotificationsCount = 0;

    private UserUtils mUser;
    /**
     * The user id arrives with "userCreated"; only then can the token be asked for and the push
     * token be sent.
     */
    private BroadcastReceiver mUserCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Context ctx = getApplicationContext();
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
            mUser.getAuthToken();
            mUser.LoadDeviceInfo(Prefs.getDeviceId(ctx));
            PrefUtils.markDataBootstrapDone(ctx);
            PrefUtils.markWelcomeDone(ctx);
            startService(new Intent(ctx, RegistrationIntentService.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton chat = (FloatingActionButton) findViewById(R.id.chat_launch);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getUserName(getApplicationContext()).equals("")) {
                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        startActivity(new Intent(getApplicationContext(), LiveChatActivity.class));
                    } else {
                        Utils.showSnackMsg(MainActivity.this, findViewById(R.id.main_content), getString(R.string.no_network));
                    }
                } else {
                    Utils.showSnackMsg(MainActivity.this, findViewById(R.id.main_content), getString(R.string.login_to_chat));
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_activity_content_frame, HomeFragment.newInstance(null), "HomeFragment")
                    .commit();
            if (!PrefUtils.isDataBootstrapDone(getApplicationContext())) {
                bootstrap();
            }
            handleIntent(getIntent());
        }
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    /**
     * Tasks run one after another, so the device values are stored before the user is created and
     * before LoadDeviceInfo reads them.
     */
    private void bootstrap() {
        Context ctx = getApplicationContext();
        mUser = new UserUtils(ctx);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mUserCreatedReceiver, new IntentFilter("userCreated"));
        new ProbeDevice(ctx).execute();
        mUser.createUUIDUser();
    }

    /**
     * The probes that store the device's model, manufacturer and IMEI in Prefs.
     */
    private static class ProbeDevice extends AsyncTaskEx<Void, Void, Void> {
        private Context mContext;

        ProbeDevice(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected Void doInBackground(Void... params) {
            new MainProbeHandler(mContext).applyProbes(new String[]{"android-info-probe", "hardware-info"});
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("notification-updated"));
        new LoadNotificationCount(getApplicationContext()).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    /**
     * A push stored or a notification read: the badge is counted again.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LoadNotificationCount(getApplicationContext()).execute();
        }
    };

    private class LoadNotificationCount extends AsyncTaskEx<Void, Void, Integer> {
        private Context mContext;

        LoadNotificationCount(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            GcmMessageDatabaseHelper helper = new GcmMessageDatabaseHelper(mContext);
            int count = helper.queryUnreadMessageCount();
            helper.close();
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            if (!isFinishing()) {
                mNotificationsCount = count;
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (ACTION_SHOW_FRIENDS.equals(intent.getAction())) {
            showButtonListeners("friends");
        }
        if (intent.hasExtra(EXTRA_DIALOG_MESSAGE)) {
            showUpdateDialog(intent);
        }
    }

    /**
     * The dialog of AppUpdateCommand: "yes" opens its URL, "no" (when given) just closes it.
     */
    private void showUpdateDialog(Intent intent) {
        final String url = intent.getStringExtra(EXTRA_DIALOG_URL);
        String no = intent.getStringExtra(EXTRA_DIALOG_NO);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(intent.getStringExtra(EXTRA_DIALOG_TITLE));
        builder.setMessage(intent.getStringExtra(EXTRA_DIALOG_MESSAGE));
        builder.setPositiveButton(intent.getStringExtra(EXTRA_DIALOG_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        if (!TextUtils.isEmpty(no)) {
            builder.setNegativeButton(no, null);
        }
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allaction, menu);
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notification);
        if (item != null) {
            RecyclerUtils.setBadgeCount(this, (LayerDrawable) item.getIcon(), mNotificationsCount);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, AppSupportActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            return onSearchRequested();
        }
        if (item.getItemId() == R.id.action_fav) {
            startActivity(new Intent(this, FavouritesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSingleItem(int id, String url, String category, Bundle args) {
        Intent intent = null;
        if (category.equals("latest-news") || category.equals("latest-reviews")) {
            intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("URL", url);
        } else if (category.equals("top-apps") && !TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (category.equals("top-launches") || category.equals("upcoming-launches")
                || category.equals("favourites")) {
            intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("CATEGORY", category);
            intent.putExtra("ID", id);
        } else if (category.equals("top-comparsions")) {
            intent = new Intent(this, DeviceCompareActivity.class);
            intent.putExtras(args);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * "more" on the launches rows lists those devices: recent and popular (20), launching soon (19).
     * The other rows open their category's screen; apps and games load "CA" as the home rows do.
     */
    @Override
    public void showCompleteItems(String category, String headerText) {
        Intent intent = null;
        if (category.equals("top-launches") || category.equals("upcoming-launches")) {
            intent = new Intent(this, DeviceListActivity.class);
            intent.putExtra("RECOMMENDATION_TYPE", category.equals("top-launches") ? 20 : 19);
        } else if (category.equals("latest-news") || category.equals("latest-reviews")) {
            intent = new Intent(this, NewsActivity.class);
        } else if (category.equals("top-apps") || category.equals("top-games")) {
            intent = new Intent(this, AppActivity.class);
            intent.putExtra("RECOMMENDATION_CATEGORY", "CA");
        } else if (category.equals("top-comparsions")) {
            intent = new Intent(this, CompareActivity.class);
        } else if (category.equals("favourites")) {
            intent = new Intent(this, FavActivity.class);
        }
        if (intent != null) {
            intent.putExtra("CATEGORY", category);
            startActivity(intent);
        }
    }

    @Override
    public void showButtonListeners(String headerText) {
        Intent intent = null;
        if (headerText.equals("Byd")) {
            intent = new Intent(this, BuildYourDeviceActivity.class);
        } else if (headerText.equals("Recommend")) {
            intent = new Intent(this, PersonaActivity.class);
        } else if (headerText.equals("friends")) {
            intent = new Intent(this, FriendsListActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public Map<String, List<Object>> getHomeAdapterData() {
        return mHomeAdapterData;
    }

    @Override
    public Map<String, Integer> getHomePositionMap() {
        return mHomePositionMap;
    }

    @Override
    public int getHomeFragDataType() {
        return mHomeFragDataType;
    }

    @Override
    public void saveHomeAdapterData(Map<String, Integer> position_map, Map<String, List<Object>> data, int updateType) {
        mHomePositionMap = position_map;
        mHomeAdapterData = data;
        mHomeFragDataType = updateType;
    }
}
