package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavan.ralnolia.R;
import com.ralnolia.framework.api.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceLinksTest extends HomeScreens {

    @Test
    public void theLaunchesRowOpensItsDeviceAndItsFullList() {
        MainActivity activity = startHome();
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 100000);

        RecyclerView launches = (RecyclerView) home.findViewById(R.id.inner_recycler_view);
        launches.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        Device first = (Device) activity.getHomeAdapterData().get("top-launches").get(0);
        assertEquals(first.getId(), detail.getIntExtra("ID", 0));

        home.findViewById(R.id.extra).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(20, list.getIntExtra("RECOMMENDATION_TYPE", 0));
    }
}
