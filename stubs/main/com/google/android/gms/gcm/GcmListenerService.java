/*
 * Plain stand-in for Google Play services' GcmListenerService (play-services-gcm is not served):
 * a Service whose onMessageReceived the host calls with a message as GCM would deliver it. Only
 * the members the app uses.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
