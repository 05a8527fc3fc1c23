package com.dralavan.ralnolia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the install referrer broadcast to SmartlyInstallService, with the referral under the
 * extra the service reads.
 */
public class SmartlyInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SmartlyInstallService.class);
        service.setAction(intent.getAction());
        service.putExtra("com.dralavan.ralnolia.PACKAGE_DATA_EXTRA", intent.getStringExtra("referrer"));
        context.startService(service);
    }
}
