package com.dralavan.ralnolia.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComparisonActivityTest extends HomeScreens {

    @Test
    public void aDeviceAddedFromItsDetailIsOnTheCompareList() {
        DeviceDetailActivity detail = DeviceDetailActivityTest.showDevice(1).get();
        shadowOf(detail).clickMenuItem(R.id.action_add_compare);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComparisonActivity.class.getName(), started.getComponent().getClassName());

        ComparisonActivity comparison = Robolectric.buildActivity(ComparisonActivity.class, started)
                .setup().get();
        final RecyclerView list = (RecyclerView) comparison.findViewById(R.id.comparison_list_view);
        layOutOnceFilled(list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Samsung Galaxy S7",
                ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
    }

    /** The compare list's search box tags its searches; its suggestion reaches SearchActivity so. */
    @Test
    public void aDeviceSearchedFromTheCompareListIsAddedToIt() {
        ComparisonActivity comparison = Robolectric.buildActivity(ComparisonActivity.class).setup().get();
        Bundle appData = new Bundle();
        appData.putString("DEVICE_SEARCH_FOR_COMPARE", "COMPARE");
        Intent suggestion = new Intent(Intent.ACTION_VIEW, Uri.parse("5"))
                .setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.EXTRA_DATA_KEY, "device")
                .putExtra(SearchManager.APP_DATA, appData);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, suggestion).setup().get();
        assertTrue(search.isFinishing());

        final RecyclerView list = (RecyclerView) comparison.findViewById(R.id.comparison_list_view);
        layOutOnceFilled(list);
        assertEquals("Xiaomi Redmi Note 3",
                ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
    }
}
