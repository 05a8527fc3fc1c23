package com.dralavan.ralnolia.utils;

import android.content.Context;

import com.ralnolia.framework.data.util.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void valueSetUnderOneNameIsReadUnderItsPair() {
        assertFalse(Prefs.IsDeviceModelMatch(mContext));
        Prefs.setDeviceIdMatcheswithDatabase(mContext, true);
        assertTrue(Prefs.IsDeviceModelMatch(mContext));

        assertFalse(Prefs.getFeedbackAvailableStatus(mContext));
        Prefs.MarkedFeedbackAvailable(mContext);
        assertTrue(Prefs.getFeedbackAvailableStatus(mContext));

        Prefs.MarkLocationDialogShown(mContext, true);
        assertTrue(Prefs.getLocationDialogStatus(mContext));

        Prefs.markSearchSyncImmediate(mContext, true);
        assertTrue(Prefs.getSearchSyncDataStatus(mContext));
        Prefs.markSearchSyncImmediate(mContext, false);
        assertFalse(Prefs.getSearchSyncDataStatus(mContext));

        assertFalse(Prefs.getUserPreference(mContext));
        Prefs.markUserPreference(mContext);
        assertTrue(Prefs.getUserPreference(mContext));

        Prefs.updateNotificationCount(mContext, 7);
        assertEquals(7, Prefs.getNotificationCount(mContext));

        PrefUtils.markDataBootstrapDone(mContext);
        assertTrue(Prefs.isDeviceDataBootstrapDone(mContext));
    }

    @Test
    public void userIdIsTheOneCommonPrefsReads() {
        assertFalse(Prefs.hasUserIdGenerated(mContext));
        Prefs.setUserId(mContext, "u42");
        assertEquals("u42", CommonPrefs.getPrefsUserId(mContext));
        assertTrue(Prefs.hasUserIdGenerated(mContext));
    }
}
