package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the unique-features lists and the filter dialog's list. Like
 * every LinearLayoutManager it measures its rows, so a wrap_content list takes their height.
 */
public class UniqueLinearLayoutManager extends LinearLayoutManager {

    public UniqueLinearLayoutManager(Context context) {
        super(context);
    }
}
