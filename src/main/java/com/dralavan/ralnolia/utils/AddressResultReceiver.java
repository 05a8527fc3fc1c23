/*
 * Receives the outcome of an address lookup through a ResultReceiver callback. On success it
 * stores the address parts and a timestamp in Prefs; failures are only logged.
 */
package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.text.DateFormat;
import java.util.Date;

public class AddressResultReceiver extends ResultReceiver {
    private final String TAG = "AddressResultReceiver";
    Context mContext;

    /**
     * Callbacks are posted to the given handler's thread; the context is kept for Prefs access.
     */
    public AddressResultReceiver(Handler handler, Context ctx) {
        super(handler);
        mContext = ctx;
    }

    //Saves the received address details in preferences
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        //Address found
        if (resultCode == 0) {
            Log.i(TAG, "Successfully saving the location in preferences");
            String mAddressOutput = resultData.getString("com.dralavan.ralnolia.RESULT_DATA_KEY");
            String mAddressLocality = resultData.getString("com.dralavan.ralnolia.RESULT_LOCALITY");
            String mAddressSubLocality = resultData.getString("com.dralavan.ralnolia.RESULT_SUBLOCALITY");
            String mAddressZip = resultData.getString("com.dralavan.ralnolia.RESULT_ZIPCODE");
            Prefs.setLastKnownLocation(mContext, mAddressOutput);
            Prefs.setLastKnownLocationLocality(mContext, mAddressLocality);
            Prefs.setLastKnownLocationSubLocality(mContext, mAddressSubLocality);
            Prefs.setLastKnownLocationZip(mContext, mAddressZip);
            // Stamps the save with the current time in the default locale's time format, without a
            // date part.
            Prefs.setLastUpdatedTime(mContext, DateFormat.getTimeInstance().format(new Date()));
            // Clears the location dialog flag only when it is set, after a successful save.
            if (Prefs.getLocationDialogStatus(mContext)) {
                Prefs.MarkLocationDialogShown(mContext, false);
            }
        }
        //If address is not found
        else {
            // The failure reason travels under the same key that carries the address on success.
            Log.i(TAG, " Failed due to " + resultData.getString("com.dralavan.ralnolia.RESULT_DATA_KEY"));
        }
    }
}
