package com.dralavan.ralnolia.customViews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView nested inside a scrolling list row: it measures to the full height of its rows,
 * so it never scrolls on its own and the outer list scrolls it.
 */
public class NoScrollRecycler extends RecyclerView {

    public NoScrollRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The largest height a spec can carry, as an upper bound, so every row is laid out.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
