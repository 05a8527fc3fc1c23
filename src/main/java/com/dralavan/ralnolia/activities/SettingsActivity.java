package com.dralavan.ralnolia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.FacebookLogin;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.UserUtils;

import java.security.NoSuchAlgorithmException;

/**
 * The user's switches: push notifications on or off, and sharing device info with friends. Each
 * change is kept in Prefs and sent to the server. It also hosts the Facebook sign-in: the signed-in
 * user is kept in Prefs, registered with the server, and its Facebook profile sent after it.
 */
public class SettingsActivity extends AppCompatActivity implements FacebookLogin.FacebookRequestResponseListener {
    private static final String SCREEN_LABEL = "SettingsActivity";

    private SwitchCompat mNotifications;
    private SwitchCompat mFriendsShare;
    private FacebookLogin mFacebookLogin;

    private BroadcastReceiver mFacebookProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new UserUtils(SettingsActivity.this).UpdateFacebook();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be up before the layout's LoginButton is made.
        mFacebookLogin = new FacebookLogin(this);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mNotifications = (SwitchCompat) findViewById(R.id.settings_notifications);
        mNotifications.setChecked(Prefs.getUserNotificationPreference(this));
        mNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setUserNotificationPreference(SettingsActivity.this, isChecked);
                new UserUtils(SettingsActivity.this).UpdateNotificationPermissions(isChecked);
            }
        });

        mFriendsShare = (SwitchCompat) findViewById(R.id.settings_friends_share);
        mFriendsShare.setChecked(Prefs.getFriendsSharePreference(this));
        mFriendsShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setFriendsSharePreference(SettingsActivity.this, isChecked);
                new UserUtils(SettingsActivity.this).UpdateFriendsPermissions(isChecked);
            }
        });
        mFacebookLogin.setupLogin();
        LocalBroadcastManager.getInstance(this).registerReceiver(mFacebookProfileReceiver,
                new IntentFilter("facebook-profile"));
        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFacebookProfileReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookLogin.updateLoginStatus(requestCode, resultCode, data);
    }

    @Override
    public void meRequestResponseCallback(String requestType, int status) throws NoSuchAlgorithmException {
        if (status == FacebookLogin.FB_LOGIN_SUCCESS) {
            Prefs.setUserName(this, mFacebookLogin.getUserName());
            Prefs.setUserFirstName(this, mFacebookLogin.getUserFirstName());
            Prefs.setUserLastName(this, mFacebookLogin.getUserLastName());
            Prefs.setUserProfileUrl(this, mFacebookLogin.getPicUrl());
            Prefs.setUserPwd(this, mFacebookLogin.getPassword());
            Prefs.setFacebookId(this, mFacebookLogin.getUserId());
            UserUtils userUtils = new UserUtils(this);
            userUtils.CreateFacebookAccount();
            userUtils.getFacebookProfile(mFacebookLogin);
        } else if (status == FacebookLogin.FB_PERMISSION_SUCCESS) {
            Toast.makeText(this, R.string.fb_permission_granted, Toast.LENGTH_SHORT).show();
        } else if (status == FacebookLogin.FB_LOGIN_CANCELED) {
            Toast.makeText(this, R.string.fb_login_canceled, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.fb_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
