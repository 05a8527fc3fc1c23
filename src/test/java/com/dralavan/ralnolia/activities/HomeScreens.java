package com.dralavan.ralnolia.activities;

import android.os.Looper;

import com.dralavan.ralnolia.StubServerRule;
import com.dralavan.ralnolia.fragments.HomeFragment;

import org.junit.ClassRule;
import org.robolectric.Robolectric;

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

    /** Runs the main looper until done holds; tasks and HTTP calls run on real threads. */
    static void idleUntil(Callable<Boolean> done) {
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
