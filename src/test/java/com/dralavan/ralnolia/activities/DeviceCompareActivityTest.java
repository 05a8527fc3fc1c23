package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.storage.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceCompareActivityTest extends HomeScreens {

    @Test
    public void showsTwoDevicesSideBySideAndStoresTheComparisonForSync() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCompareActivity.class)
                .putExtra("COMPARE_LIST", new int[]{1, 3})
                .putExtra("RECOMMENDATION_CATEGORIES", new String[]{"popular"})
                .putExtra("RECOMMENDATION_TYPE", 20);
        DeviceCompareActivity activity = Robolectric.buildActivity(DeviceCompareActivity.class, intent)
                .setup().get();
        final ViewGroup overview = (ViewGroup) activity.findViewById(R.id.compare_strip1);
        idleUntil(() -> overview.getChildCount() > 0);

        assertEquals("Samsung Galaxy S7", text(overview.getChildAt(0), R.id.device_name));
        assertEquals("Motorola Moto G4 Plus", text(overview.getChildAt(2), R.id.device_name));
        ViewGroup specs = (ViewGroup) activity.findViewById(R.id.compare_strip2);
        assertEquals(2, specs.getChildCount());

        Cursor row = activity.getContentResolver().query(DatabaseContract.DeviceCompare.CONTENT_URI,
                new String[]{"devices", "device_names", "sync_flag"}, null, null, null);
        row.moveToFirst();
        assertEquals(1, row.getCount());
        assertEquals("1/3", row.getString(0));
        assertEquals("Galaxy S7/Moto G4 Plus", row.getString(1));
        assertEquals(0, row.getInt(2));
        row.close();

        // The scores' info explains their three categories.
        final ViewGroup table = (ViewGroup) activity.findViewById(R.id.selection_score_table);
        idleUntil(() -> table.getChildCount() > 0);
        activity.findViewById(R.id.selection_info).performClick();
        InfoDialogActivity info = Robolectric.buildActivity(InfoDialogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup cards = (ViewGroup) info.findViewById(R.id.card_view_insert_point);
        assertEquals(3, cards.getChildCount());
        assertEquals("Specification", text(cards.getChildAt(0), R.id.category_name));
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
