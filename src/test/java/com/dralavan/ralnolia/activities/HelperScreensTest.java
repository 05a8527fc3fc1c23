package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavan.ralnolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest extends HomeScreens {

    @Test
    public void aSpecScreenshotOpensTheImageViewerOnAllOfThem() {
        DeviceDetailActivity detail = DeviceDetailActivityTest.showDevice(1);
        ((ViewGroup) detail.findViewById(R.id.software_images)).getChildAt(0).performClick();

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup thumbs = (ViewGroup) viewer.findViewById(R.id.thumb_images);
        assertEquals(((ViewGroup) detail.findViewById(R.id.software_images)).getChildCount(),
                thumbs.getChildCount());
        assertEquals("UI Screenshots", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals("Galaxy S7", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theCompareScoresInfoExplainsItsThreeCategories() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCompareActivity.class)
                .putExtra("COMPARE_LIST", new int[]{1, 3})
                .putExtra("RECOMMENDATION_CATEGORIES", new String[]{"popular"});
        DeviceCompareActivity compare = Robolectric.buildActivity(DeviceCompareActivity.class, intent)
                .setup().get();
        final ViewGroup table = (ViewGroup) compare.findViewById(R.id.selection_score_table);
        idleUntil(() -> table.getChildCount() > 0);
        compare.findViewById(R.id.selection_info).performClick();

        InfoDialogActivity info = Robolectric.buildActivity(InfoDialogActivity.class,
                shadowOf(compare).getNextStartedActivity()).setup().get();
        ViewGroup cards = (ViewGroup) info.findViewById(R.id.card_view_insert_point);
        assertEquals(3, cards.getChildCount());
        assertEquals("Specification",
                ((TextView) cards.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
    }
}
