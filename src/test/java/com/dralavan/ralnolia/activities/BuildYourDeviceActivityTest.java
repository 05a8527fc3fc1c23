package com.dralavan.ralnolia.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildYourDeviceActivityTest extends HomeScreens {

    private BuildYourDeviceActivity mActivity;

    @Test
    public void priceRangeAndTwoFeaturesListTheMatchingDevices() {
        MainActivity home = startHome();
        home.findViewById(R.id.byd).performClick();
        Intent byd = shadowOf(home).getNextStartedActivity();
        assertEquals(BuildYourDeviceActivity.class.getName(), byd.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(BuildYourDeviceActivity.class, byd).setup().get();
        ((RangeBar) mActivity.findViewById(R.id.seek_bar)).setRangePinsByValue(12, 25);
        mActivity.findViewById(R.id.header_camera_name).performClick();
        mActivity.findViewById(R.id.header_gaming_name).performClick();

        Intent list = suggest();
        assertEquals(3, list.getIntExtra("RECOMMENDATION_TYPE", 0));
        assertEquals("12000", list.getStringExtra("MIN_PRICE"));
        assertEquals("25000", list.getStringExtra("MAX_PRICE"));
        List<String> features = Arrays.asList(list.getStringArrayExtra("RECOMMENDATION_CATEGORIES"));
        Collections.sort(features);
        assertEquals(Arrays.asList("backcamera", "gaming"), features);
        // Within Rs 12,000 - 25,000, in the list's default order, by score.
        assertEquals(Arrays.asList("Motorola Moto Z Play", "Xiaomi Mi 5", "Motorola Moto G4 Plus",
                "Samsung Galaxy J7"), deviceNames(list));
    }

    @Test
    public void advancedFiltersShowTheServersCountsAndListTheDevicesChosen() {
        mActivity = Robolectric.buildActivity(BuildYourDeviceActivity.class).setup().get();
        mActivity.findViewById(R.id.byd_advanced).performClick();
        idleUntil(() -> mActivity.findViewById(R.id.performance_filter_ic) != null);

        AlertDialog dialog = openFilter(R.id.performance_filter_ic, null);
        assertEquals(Arrays.asList("0 - 2 GB (1)", "2 - 3 GB (1)", "3 - 4 GB (3)", "4 GB+ (3)"), options(dialog));
        check(dialog, "4 GB+");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Counted again by the server over the devices with 4 GB of RAM or more.
        dialog = openFilter(R.id.battery_filter_ic, dialog);
        assertEquals(Arrays.asList("0 - 3000 mAh (0)", "3000 - 4000 mAh (2)", "4000 mAh+ (1)"), options(dialog));
        check(dialog, "4000 mAh+");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent list = suggest();
        assertEquals(16, list.getIntExtra("RECOMMENDATION_TYPE", 0));
        assertEquals(Arrays.asList("Samsung Galaxy A9 Pro"), deviceNames(list));
    }

    /** Taps a category and waits for its dialog, filled from the server's counts. */
    private AlertDialog openFilter(int icon, Dialog previous) {
        mActivity.findViewById(icon).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(previous, dialog);
        return dialog;
    }

    private static List<String> options(AlertDialog dialog) {
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.byod_filter_options);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            titles.add(((TextView) layout.getChildAt(i).findViewById(R.id.byod_checkbox_title)).getText().toString());
        }
        return titles;
    }

    private static void check(AlertDialog dialog, String option) {
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.byod_filter_options);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            if (((TextView) row.findViewById(R.id.byod_checkbox_title)).getText().toString().startsWith(option + " (")) {
                row.findViewById(R.id.byod_checkbox).performClick();
            }
        }
    }

    /** Taps the contextual bar's suggest action and returns the device list it starts. */
    private Intent suggest() {
        ActionMenuItemView item = find(mActivity.getWindow().getDecorView(), R.id.action_suggest_phone);
        item.performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static ActionMenuItemView find(View view, int itemId) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return (ActionMenuItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuItemView found = find(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> deviceNames(Intent intent) {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_recycler_view);
        layOutOnceFilled(list);
        return deviceNames(list);
    }
}
