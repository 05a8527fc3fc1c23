package com.dralavan.ralnolia.customViews;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line under each row of a vertical list, the theme's list divider.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

    public SimpleDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
