package com.dralavan.ralnolia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dralavan.ralnolia.customViews.NoScrollRecycler;

/**
 * The home screens' name for {@link NoScrollRecycler}, which does the work.
 */
public class NoScroll_Recycler_View extends NoScrollRecycler {

    public NoScroll_Recycler_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
