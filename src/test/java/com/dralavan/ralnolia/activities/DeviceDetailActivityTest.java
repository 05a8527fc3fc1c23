package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends HomeScreens {

    @Test
    public void showsTheDevicesSpecFromTheServerInItsTabs() {
        DeviceDetailActivity activity = showDevice(1).get();

        assertEquals(Arrays.asList("Overview", "Specification", "Prices", "Expert review",
                "Recommendations"), tabTitles(activity));
        assertEquals("Galaxy S7", text(activity, R.id.device_name));
        assertEquals("Samsung", text(activity, R.id.brand_name));
        assertEquals("Exynos 8890", text(activity, R.id.processor_chipset));
        assertEquals("Samsung", text(activity, R.id.header_brand_name));

        // A screenshot opens the image viewer on all of them.
        ViewGroup shots = (ViewGroup) activity.findViewById(R.id.software_images);
        shots.getChildAt(0).performClick();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(shots.getChildCount(), ((ViewGroup) viewer.findViewById(R.id.thumb_images)).getChildCount());
        assertEquals("UI Screenshots", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals("Galaxy S7", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void anUpcomingDeviceHasNoPricesTabButItsExpectedPrice() {
        DeviceDetailActivity activity = showDevice(7).get();

        assertEquals(Arrays.asList("Overview", "Specification", "Expert review", "Recommendations"),
                tabTitles(activity));
        assertEquals("Expected price\nRs. 29999", text(activity, R.id.header_price_name));
        assertEquals("Launching soon", text(activity, R.id.availability_status));
    }

    @Test
    public void aSecondDetailScreenLeavesTheFirstScreensTabCount() {
        DeviceDetailActivity first = showDevice(1).get();
        showDevice(7);

        assertEquals(5, ((ViewPager) first.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Opens the device's detail and waits for its specification, whose tab is made once the device has loaded. */
    static ActivityController<DeviceDetailActivity> showDevice(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("ID", id);
        ActivityController<DeviceDetailActivity> screen = Robolectric.buildActivity(DeviceDetailActivity.class, intent)
                .setup();
        idleUntil(() -> {
            TextView model = (TextView) screen.get().findViewById(R.id.device_name);
            return model != null && model.getText().length() > 0;
        });
        return screen;
    }

    private static List<String> tabTitles(DeviceDetailActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static String text(DeviceDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
