/*
 * Plain stand-in for Google Analytics' campaign receiver (play-services-analytics is not served):
 * it takes the install referrer broadcast ManyInstallReceiver forwards and sends it nowhere.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
