package com.dralavan.ralnolia.probe;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dralavan.ralnolia.storage.DatabaseContract;
import com.dralavan.ralnolia.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainProbeHandlerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private int rows(Uri uri) {
        try (Cursor c = mContext.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void probesFillTheirTablesAndTheDeviceValues() {
        shadowOf((Application) mContext).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Prefs.setDeviceId(mContext, "stale");

        MainProbeHandler probes = new MainProbeHandler(mContext);
        String[] all = {"android-info-probe", "application-info-probe", "hardware-info", "storage-info",
                "facebook-friends-info"};
        probes.applyProbes(all);
        probes.applyProbes(all);

        // Each run replaces the snapshot.
        assertEquals(1, rows(DatabaseContract.AndroidInfo.CONTENT_URI));
        assertEquals(1, rows(DatabaseContract.HardwareInfo.CONTENT_URI));
        assertEquals(1, rows(DatabaseContract.Storage.CONTENT_URI));
        assertEquals(1, rows(DatabaseContract.Applications.CONTENT_URI));

        assertEquals(Build.MODEL, Prefs.getDeviceId(mContext));
        assertEquals(Build.MANUFACTURER, Prefs.getManufacturer(mContext));
        assertEquals("356938035643809", Prefs.getImeiId(mContext));
        assertNotNull(Prefs.getBackCameraResolution(mContext));
        assertNotNull(Prefs.getFrontCameraResolution(mContext));
    }
}
