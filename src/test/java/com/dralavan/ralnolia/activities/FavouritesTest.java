package com.dralavan.ralnolia.activities;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends HomeScreens {

    @Test
    public void aFavouriteSavedFromADeviceShowsOnBothScreensAndGoesWhenRemoved() {
        favourite(1);

        // The home screen's favourites "more" opens FavActivity, its menu's favourites FavouritesActivity.
        MainActivity home = startHome();
        Intent more = openHomeRow(home, 14);
        assertEquals(FavActivity.class.getName(), more.getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_fav);
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouritesActivity.class.getName(), menu.getComponent().getClassName());

        FavouritesActivity favourites = Robolectric.buildActivity(FavouritesActivity.class, menu).setup().get();
        assertEquals(Collections.singletonList("Samsung Galaxy S7"), names(favourites));
        list(favourites).getChildAt(0).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("ID", 0));

        ActivityController<FavActivity> fav = Robolectric.buildActivity(FavActivity.class, more).setup();
        assertEquals(Collections.singletonList("Samsung Galaxy S7"), names(fav.get()));
        list(fav.get()).getChildAt(0).performClick();
        assertEquals(1, shadowOf(fav.get()).getNextStartedActivity().getIntExtra("ID", 0));
        list(fav.get()).getChildAt(0).findViewById(R.id.favourite).performClick();
        layOut(list(fav.get()));
        fav.pause().stop().destroy();

        // Opened again, the screen finds no favourite left.
        final FavActivity again = Robolectric.buildActivity(FavActivity.class, more).setup().get();
        idleUntil(() -> shows(again.getWindow().getDecorView(), "No favourites yet"));
        assertNull(list(again).getAdapter());
    }

    @Test
    public void twoFavouritesChosenOnTheContextualBarAreCompared() {
        favourite(1);
        favourite(7);
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        names(activity);
        View bar = activity.getWindow().getDecorView();
        // One device is not enough to compare.
        list(activity).getChildAt(0).findViewById(R.id.compare).performClick();
        bar.findViewById(R.id.action_suggest_phone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        list(activity).getChildAt(1).findViewById(R.id.compare).performClick();
        bar.findViewById(R.id.action_suggest_phone).performClick();
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertArrayEquals(new int[]{7, 1}, compare.getIntArrayExtra("COMPARE_LIST"));
    }

    private static void favourite(int id) {
        ActivityController<DeviceDetailActivity> screen = DeviceDetailActivityTest.showDevice(id);
        shadowOf(screen.get()).clickMenuItem(R.id.action_fav);
        screen.pause().stop().destroy();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.favourite_recycler_view);
    }

    private static List<String> names(Activity activity) {
        final RecyclerView list = list(activity);
        layOutOnceFilled(list);
        return deviceNames(list);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
