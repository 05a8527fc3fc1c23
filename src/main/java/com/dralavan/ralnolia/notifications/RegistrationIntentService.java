package com.dralavan.ralnolia.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.UserUtils;

import java.io.IOException;

/**
 * Fetches the GCM token, keeps it in Prefs and sends it to the server with the user's record.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(
                    getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE,
                    null);
            Prefs.setGCMToken(this, token);
            new UserUtils(this).updateGCMToken();
        } catch (IOException e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}
