/*
 * Holds the progress bar that is shown as the trailing list row while more home items load; the
 * constructor finds the bar in the inflated row view.
 */
package com.dralavan.ralnolia.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;

public class HomeItemLoadingPBHolder extends RecyclerView.ViewHolder {
    protected ProgressBar prog_bar;
    private RecyclerUtils.MyItemClickListener mListener;

    public HomeItemLoadingPBHolder(View itemView) {
        super(itemView);
        prog_bar = (ProgressBar) itemView.findViewById(R.id.home_item_prog_bar);
    }
}
