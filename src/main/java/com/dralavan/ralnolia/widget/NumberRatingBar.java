package com.dralavan.ralnolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A bar the user drags to a rating from 0 to 5, drawn as the five-segment rating meter.
 */
public class NumberRatingBar extends SeekBar {

    private static final int MAX_RATING = 5;

    public NumberRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX_RATING);
        setProgressDrawable(new RatingProgressDrawable(context));
    }
}
