package com.dralavan.ralnolia.tools;

public interface ScrollableFragmentListener {

    /**
     * Notifies the fragment container that the view at this position attached.
     */
    void onFragmentAttached(ScrollableListener view, int position);

    /**
     * Notifies the fragment container that the view detached.
     */
    void onFragmentDetached(ScrollableListener view, int position);
}
