package com.dralavan.ralnolia.utils;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUpdatesReceiverTest.BengaluruGeocoder.class)
public class LocationUpdatesReceiverTest {

    /** A geocoder that places every location in Bengaluru. */
    @Implements(Geocoder.class)
    public static class BengaluruGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Bengaluru");
            address.setAdminArea("Karnataka");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void aReportedLocationBecomesTheStoredLocality() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationUpdatesReceiver.requestUpdates(app);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        Intent lookup = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().get()
                .onHandleIntent(lookup);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bengaluru", Prefs.getLastKnownLocationLocality(app));
        assertEquals("Karnataka", Prefs.getLastKnownLocationState(app));
        assertEquals("12.97", Prefs.getPrefLastKnownLocationLatitude(app));
    }
}
