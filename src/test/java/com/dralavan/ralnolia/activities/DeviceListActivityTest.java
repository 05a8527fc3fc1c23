package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends HomeScreens {

    private DeviceListActivity mActivity;
    private RecyclerView mList;

    @Test
    public void showsTheServersRecentDevicesByScoreAndOpensOne() {
        startRecentList();

        assertEquals(Arrays.asList("Samsung Galaxy S7", "Motorola Moto Z Play", "Xiaomi Redmi Note 3",
                "Xiaomi Mi 5", "Motorola Moto G4 Plus", "Samsung Galaxy J7"), names());
        assertEquals("Recent and popular", String.valueOf(mActivity.getSupportActionBar().getTitle()));

        mList.getChildAt(1).findViewById(R.id.device_image_url).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("ID", 0));
    }

    @Test
    public void sortsByPriceFromLowToHighWhenChosen() {
        startRecentList();
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        Spinner sort = (Spinner) toolbar.getMenu().findItem(R.id.spinner).getActionView();
        sort.setSelection(4);
        idleUntil(() -> {
            layOut();
            return names().get(0).equals("Xiaomi Redmi Note 3");
        });
        layOut();

        assertEquals(Arrays.asList("Xiaomi Redmi Note 3", "Samsung Galaxy J7", "Motorola Moto G4 Plus",
                "Motorola Moto Z Play", "Xiaomi Mi 5", "Samsung Galaxy S7"), names());
    }

    @Test
    public void takesAtMostThreeDevicesToCompare() {
        startRecentList();
        for (int i = 0; i < 4; i++) {
            mList.getChildAt(i).findViewById(R.id.compare).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            layOut();
        }

        int chosen = mActivity.getResources().getColor(R.color.grey_600);
        int plain = mActivity.getResources().getColor(R.color.primary);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            colours.add(((ColorDrawable) mList.getChildAt(i).findViewById(R.id.compare).getBackground()).getColor());
        }
        assertEquals(Arrays.asList(chosen, chosen, chosen, plain), colours);
    }

    @Test
    public void theFavouriteButtonStoresTheDeviceAsAFavourite() {
        startRecentList();
        View favourite = mList.getChildAt(1).findViewById(R.id.favourite);
        favourite.performClick();

        assertTrue(favourite.isSelected());
        assertTrue(new DeviceFavouritesDatabaseHelper(mActivity).isDeviceFavourite(4));
    }

    private void startRecentList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("RECOMMENDATION_TYPE", 20);
        mActivity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        mList = (RecyclerView) mActivity.findViewById(R.id.device_recycler_view);
        layOutOnceFilled(mList);
    }

    private void layOut() {
        layOut(mList);
    }

    private List<String> names() {
        return deviceNames(mList);
    }
}
