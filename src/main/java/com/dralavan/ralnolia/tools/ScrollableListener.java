/*
 * Lets a view report whether a touch event is part of its own drag.
 */
package com.dralavan.ralnolia.tools;

import android.view.MotionEvent;

public interface ScrollableListener {

    boolean isViewBeingDragged(MotionEvent event);
}
