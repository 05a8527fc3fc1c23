package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareActivityTest extends HomeScreens {

    @Test
    public void topComparisonsComeFromTheServerAndOpenTheComparison() {
        MainActivity home = startHome();
        ((RecyclerView) homeRow(home, 15).findViewById(R.id.inner_recycler_view)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Samsung Galaxy S7", "Motorola Moto G4 Plus"),
                compared(shadowOf(home).getNextStartedActivity()));

        Intent more = openHomeRow(home, 16);
        assertEquals(CompareActivity.class.getName(), more.getComponent().getClassName());

        CompareActivity activity = Robolectric.buildActivity(CompareActivity.class, more).setup().get();
        RecyclerView list = shown(activity);
        assertEquals("Top comparisons", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(Arrays.asList("Galaxy S7 / Moto G4 Plus", "Moto Z Play / Mi 5", "Redmi Note 3 / Galaxy J7",
                "OnePlus 3T / Galaxy S7"), names(list));

        list.getChildAt(2).findViewById(R.id.compare_again).performClick();
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertArrayEquals(new int[]{5, 2}, compare.getIntArrayExtra("COMPARE_LIST"));
        assertEquals(Arrays.asList("Xiaomi Redmi Note 3", "Samsung Galaxy J7"), compared(compare));
    }

    @Test
    public void aPushedIdSetShowsThoseComparisons() {
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), CompareActivity.class)
                .putExtra("compare_list", "4/2");
        CompareActivity activity = Robolectric.buildActivity(CompareActivity.class, pushed).setup().get();
        assertEquals(Arrays.asList("OnePlus 3T / Galaxy S7", "Moto Z Play / Mi 5"), names(shown(activity)));
    }

    /** The device names that the started DeviceCompareActivity shows side by side. */
    private static List<String> compared(Intent compare) {
        assertEquals(DeviceCompareActivity.class.getName(), compare.getComponent().getClassName());
        DeviceCompareActivity activity = Robolectric.buildActivity(DeviceCompareActivity.class, compare).setup().get();
        final ViewGroup overview = (ViewGroup) activity.findViewById(R.id.compare_strip1);
        final ViewGroup table = (ViewGroup) activity.findViewById(R.id.selection_score_table);
        idleUntil(() -> overview.getChildCount() > 0 && table.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < overview.getChildCount(); i += 2) {
            names.add(((TextView) overview.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    private static RecyclerView shown(CompareActivity activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.compare_history_view);
        idleUntil(() -> list.getAdapter() != null);
        layOut(list);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.device1_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.device2_name)).getText());
        }
        return names;
    }
}
