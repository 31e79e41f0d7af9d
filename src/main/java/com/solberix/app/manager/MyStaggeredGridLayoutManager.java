package com.solberix.app.manager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid used by the home feed (ContentFragment casts the RecyclerView's manager to it).
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
