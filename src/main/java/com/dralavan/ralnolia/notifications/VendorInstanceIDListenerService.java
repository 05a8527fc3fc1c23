/*
 * Reacts to Instance ID token refreshes by starting RegistrationIntentService with a plain intent
 * carrying no extras, so the new token is handled in that service rather than in this listener.
 */
package com.dralavan.ralnolia.notifications;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class VendorInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "VendorInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Re-register through RegistrationIntentService
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
