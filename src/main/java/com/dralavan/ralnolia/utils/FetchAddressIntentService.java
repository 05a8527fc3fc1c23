/*
 * Reverse-geocodes a Location taken from the intent extras into one address and sends the outcome
 * to a ResultReceiver from the same extras, with result code 0 for success and 1 for failure.
 * onHandleIntent runs on the IntentService worker thread, so the blocking Geocoder lookup stays
 * off the main thread. On success, the state, city, country and coordinates are also stored in
 * Prefs as the last known location.
 */
package com.dralavan.ralnolia.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.dralavan.ralnolia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIntentService";
    /**
     * Set from the intent on each onHandleIntent call and read by deliverResultToReceiver.
     */
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays empty unless a geocoder exception sets it, which lets the no-address branch tell a
        // failed lookup from an empty result.
        String errorMessage = "";

        Map<String, String> data = new HashMap<String, String>();
        // Get the receiver and the location passed to this service through extras.
        mReceiver = intent.getParcelableExtra("com.dralavan.ralnolia.RECEIVER");
        Location location = intent.getParcelableExtra(
                "com.dralavan.ralnolia.LOCATION_DATA_EXTRA");

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        // With no location the lookup is skipped, addresses stays null, and the failure path
        // reports no_address_found.
        if (location != null) {
            try {
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                errorMessage = getString(R.string.service_not_available);
                Log.e(TAG, errorMessage, e);
            } catch (IllegalArgumentException e) {

                // Geocoder throws this for a latitude outside -90..90 or a longitude outside
                // -180..180.
                errorMessage = getString(R.string.invalid_lat_long);
                Log.e(TAG, errorMessage + ". " +
                        "latititude =" + location.getLatitude() +
                        " . longitude =" + location.getLongitude(), e);
            }
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            data.put("com.dralavan.ralnolia.RESULT_DATA_KEY", errorMessage);
            deliverResultToReceiver(1, data);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            data.put("com.dralavan.ralnolia.RESULT_LOCALITY", address.getLocality());
            data.put("com.dralavan.ralnolia.RESULT_SUBLOCALITY", address.getSubLocality());
            // getMaxAddressLineIndex is the last valid index, or -1 when there are no lines, so
            // the inclusive bound reads every line and an address without lines adds none.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            data.put("com.dralavan.ralnolia.RESULT_ZIPCODE","000000");
            // Each location preference is written only when its field is non-empty, so a missing
            // field keeps the previously stored value.
            if (!TextUtils.isEmpty(address.getAdminArea())) {
                data.put("com.dralavan.ralnolia.LOCATION_STATE", address.getAdminArea());
                Prefs.setLastKnownLocationState(this, address.getAdminArea());
            }
            if (!TextUtils.isEmpty(address.getLocality())) {
                data.put("com.dralavan.ralnolia.LOCATION_CITY", address.getLocality());
                Prefs.setLastKnownLocationCity(this, address.getLocality());
            }
            if (!TextUtils.isEmpty(address.getCountryName())) {
                data.put("com.dralavan.ralnolia.LOCATION_COUNTRY", address.getCountryName());
                Prefs.setLastKnownLocationCountry(this, address.getCountryName());
            }
            data.put("com.dralavan.ralnolia.RESULT_DATA_KEY", TextUtils.join(System.getProperty("line.separator"), addressFragments));
            Log.i(TAG, getString(R.string.address_found));
            // Always true here, since addresses is set only when location is non-null, so success
            // is always delivered on this branch.
            if (location != null) {
                Prefs.setPrefLastKnownLocationLongitude(this, String.valueOf(location.getLongitude()));
                Prefs.setPrefLastKnownLocationLatitude(this, String.valueOf(location.getLatitude()));
                deliverResultToReceiver(0, data);
            }
        }
    }

    /**
     * Returns the first run of digits in s, or an empty string if there is none: "Main St 42,
     * 10115" gives "42", because the house number comes first.
     */
    private String findZipCode(String s) {
        String inputInt = "";
        Pattern intsOnly = Pattern.compile("\\d+");
        Matcher makeMatch = intsOnly.matcher(s);
        if (makeMatch.find()) {
              inputInt = makeMatch.group();
        }

        return inputInt;
    }

    /**
     * Failure bundles carry only the message, while success adds locality, sublocality and
     * zipcode; the state, city and country map entries are not copied, so callers see them only
     * through Prefs.
     */
    private void deliverResultToReceiver(int resultCode, Map<String, String> message) {
        Bundle bundle = new Bundle();
        bundle.putString("com.dralavan.ralnolia.RESULT_DATA_KEY", message.get("com.dralavan.ralnolia.RESULT_DATA_KEY"));
        // 0 is the success result code
        if (resultCode == 0) {
            bundle.putString("com.dralavan.ralnolia.RESULT_LOCALITY", message.get("com.dralavan.ralnolia.RESULT_LOCALITY"));
            bundle.putString("com.dralavan.ralnolia.RESULT_SUBLOCALITY", message.get("com.dralavan.ralnolia.RESULT_SUBLOCALITY"));
            bundle.putString("com.dralavan.ralnolia.RESULT_ZIPCODE", message.get("com.dralavan.ralnolia.RESULT_ZIPCODE"));
        }
        mReceiver.send(resultCode, bundle);
    }
}
