package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.StubServerRule;
import com.dralavan.ralnolia.fragments.HomeFragment;

import org.junit.ClassRule;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the home tests share: the stub server behind "ralnolia.server", and a
 * MainActivity run until its background work has come back to the main thread.
 */
public abstract class HomeScreens {

    @ClassRule
    public static final StubServerRule sServer = new StubServerRule();

    /** Starts MainActivity and waits for the home screen's last loading stage. */
    static MainActivity startHome() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.getHomeFragDataType() == HomeFragment.DATA_LOADING_FULL_COMPLETE);
        return activity;
    }

    /** The home screen's row of the given view type, laid out. */
    static View homeRow(MainActivity home, int viewType) {
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.home_recycler_view);
        layOut(rows);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (rows.getAdapter().getItemViewType(i) == viewType) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no home row of type " + viewType);
    }

    /** Taps "more" on the home row whose header has the given view type; returns what it started. */
    static Intent openHomeRow(MainActivity home, int headerType) {
        homeRow(home, headerType).findViewById(R.id.extra).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The device name of each row a laid-out list shows, in order. */
    static List<String> deviceNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    /** Waits until a list's adapter holds rows, then lays the list out. */
    static void layOutOnceFilled(RecyclerView list) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
    }

    /** Lays a list out tall enough for all its rows. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** Runs the main looper until done holds; tasks and HTTP calls run on real threads. */
    public static void idleUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
