/*
 * Plain stand-in for Google Play services' InstanceIDListenerService (play-services-iid is not
 * served): a Service whose onTokenRefresh the host calls when the token changes. Only the members
 * the app uses.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
