package com.dralavan.ralnolia.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dralavan.ralnolia.StubHttp;
import com.dralavan.ralnolia.activities.HomeScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An install referrer broadcast: the attribution, with its referral, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ManyInstallReceiverTest extends HomeScreens {

    @Test
    public void anInstallReferrerEndsInTheAttributionStoredByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store&utm_campaign=launch"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartlyInstallService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SmartlyInstallService.class, started).handleIntent();

        JSONObject stored = StubHttp.get(System.getProperty("ralnolia.server"), "/ralnolia/api/v1/attribution/")
                .getJSONArray("results").getJSONObject(0);
        assertEquals("utm_source=store&utm_campaign=launch", stored.getString("referral"));
    }
}
