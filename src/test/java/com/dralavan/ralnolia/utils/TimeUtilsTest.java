package com.dralavan.ralnolia.utils;

import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void formatLaunchMonth() {
        assertEquals("Mar 2016", TimeUtils.formatLaunchMonth("2016-03-21"));
        assertEquals("", TimeUtils.formatLaunchMonth(null));
        assertEquals("", TimeUtils.formatLaunchMonth("March"));
    }

    @Test
    public void getTimeAgo() {
        long now = TimeUtils.getCurrentTime(RuntimeEnvironment.getApplication());
        assertEquals("5 minutes ago",
                TimeUtils.getTimeAgo(now - 5 * DateUtils.MINUTE_IN_MILLIS, RuntimeEnvironment.getApplication()).toString());
        assertEquals("2 hours ago",
                TimeUtils.getTimeAgo(now - 2 * DateUtils.HOUR_IN_MILLIS, RuntimeEnvironment.getApplication()).toString());
    }
}
