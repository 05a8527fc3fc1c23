/*
 * Plain stand-in for AppsFlyer's install receiver (the AppsFlyer SDK is not served): it takes the
 * install referrer broadcast ManyInstallReceiver forwards and sends it nowhere.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerLib extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
