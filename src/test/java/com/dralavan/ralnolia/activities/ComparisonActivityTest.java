package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComparisonActivityTest extends HomeScreens {

    @Test
    public void aDeviceAddedFromItsDetailIsOnTheCompareList() {
        DeviceDetailActivity detail = DeviceDetailActivityTest.showDevice(1);
        shadowOf(detail).clickMenuItem(R.id.action_add_compare);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComparisonActivity.class.getName(), started.getComponent().getClassName());

        ComparisonActivity comparison = Robolectric.buildActivity(ComparisonActivity.class, started)
                .setup().get();
        final RecyclerView list = (RecyclerView) comparison.findViewById(R.id.comparison_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Samsung Galaxy S7",
                ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
    }
}
