package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.UserUtils;

/**
 * The user's switches: push notifications on or off, and sharing device info with friends. Each
 * change is kept in Prefs and sent to the server.
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String SCREEN_LABEL = "SettingsActivity";

    private SwitchCompat mNotifications;
    private SwitchCompat mFriendsShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        AnalyticsController.sendScreenView(SCREEN_LABEL);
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
