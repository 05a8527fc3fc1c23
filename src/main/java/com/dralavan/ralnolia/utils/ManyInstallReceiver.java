/*
 * Passes one install referrer broadcast to three receivers in turn: AppsFlyer,
 * SmartlyInstallReceiver and Google Analytics' CampaignTrackingReceiver. Each gets the same
 * context and intent, and an exception thrown by one stops those after it.
 */
package com.dralavan.ralnolia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ManyInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "ManyInstallReferrerReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // Forward the install referrer broadcast to every interested receiver
        BroadcastReceiver appsFlyerReceiver  = new AppsFlyerLib();
        appsFlyerReceiver.onReceive(context, intent);

        BroadcastReceiver smartlyReceiver  = new SmartlyInstallReceiver();
        smartlyReceiver.onReceive(context, intent);

        CampaignTrackingReceiver googleAnalyticsReceiver = new CampaignTrackingReceiver();
        googleAnalyticsReceiver.onReceive(context,intent);
    }
}
