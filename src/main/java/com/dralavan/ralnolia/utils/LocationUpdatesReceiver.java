package com.dralavan.ralnolia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

public class LocationUpdatesReceiver extends BroadcastReceiver {


    private static String TAG = "LocationUpdatesReceiver";
    public static final String EXTRA_LOCATION_DATA_ONLY
            = "com.dralavan.ralnolia.sync.EXTRA_LOCATION_DATA_ONLY";

    public LocationUpdatesReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceive");
        Bundle extras = intent.getExtras();
        AddressResultReceiver mResultReceiver;
        Intent i;
        // The Handler binds to the looper of the thread running onReceive. Address results are
        // delivered on that thread.
        mResultReceiver = new AddressResultReceiver(new Handler(),context);
        if (extras != null) {
            // A missing extra under this key gives null, and then no lookup is started.
            Location loc = (Location) extras.get("com.google.android.location.LOCATION");

            if(loc==null)
            {
                Log.i(TAG, "Empty location");
            }
            else {
                // Resolve the address of the new location in the background
                i = new Intent(context, FetchAddressIntentService.class);
                // The result receiver travels inside the intent so the service can send the
                // resolved address back here.
                i.putExtra("com.dralavan.ralnolia.RECEIVER", mResultReceiver);
                i.putExtra("com.dralavan.ralnolia.LOCATION_DATA_EXTRA", loc);
                context.startService(i);
                Log.i(TAG, "" + loc.getLatitude() + loc.getLongitude());
            }
        }
    }
}
