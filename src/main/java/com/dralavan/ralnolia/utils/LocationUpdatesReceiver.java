/*
 * Keeps the app informed of the device's location. requestUpdates() registers this receiver with
 * the network location provider through a broadcast PendingIntent. Each broadcast that carries a
 * location hands it to FetchAddressIntentService, along with an AddressResultReceiver that gets
 * the resolved address back.
 */
package com.dralavan.ralnolia.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class LocationUpdatesReceiver extends BroadcastReceiver {


    private static String TAG = "LocationUpdatesReceiver";
    public static final String EXTRA_LOCATION_DATA_ONLY
            = "com.dralavan.ralnolia.sync.EXTRA_LOCATION_DATA_ONLY";

    public LocationUpdatesReceiver() {
    }

    /**
     * Asks the platform's network provider to send this receiver the device's location as it
     * changes, at most every 15 minutes; without the location permission nothing is asked.
     */
    public static void requestUpdates(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
        // repeated call replaces the registration rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, LocationUpdatesReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // The numbers are the minimum time between updates in milliseconds (15 * 60 * 1000 =
            // 900,000) and the minimum distance in metres (500).
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15 * 60 * 1000, 500, pi);
        } catch (SecurityException e) {
            Log.i(TAG, "No location permission");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Log.i here is the app's own wrapper, which prints nothing while its DEBUG flag is false.
        Log.i(TAG, "onReceive");
        Bundle extras = intent.getExtras();
        AddressResultReceiver mResultReceiver;
        Intent i;
        mResultReceiver = new AddressResultReceiver(new Handler(),context);
        if (extras != null) {
            Location loc = (Location) extras.get(LocationManager.KEY_LOCATION_CHANGED);

            if(loc==null)
            {
                Log.i(TAG, "Empty location");
            }
            else {
                // Resolve the address of the new location in the background
                i = new Intent(context, FetchAddressIntentService.class);
                i.putExtra("com.dralavan.ralnolia.RECEIVER", mResultReceiver);
                i.putExtra("com.dralavan.ralnolia.LOCATION_DATA_EXTRA", loc);
                context.startService(i);
                Log.i(TAG, "" + loc.getLatitude() + loc.getLongitude());
            }
        }
    }
}
