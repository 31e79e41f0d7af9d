package com.solberix.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.solberix.app.util.DisplayUtil;

/**
 * Even spacing for the two-column staggered feeds: space dp between the columns and below each
 * item, half of it on the outer edges.
 */
public class MyItemDecortion extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param space gap in dp
     */
    public MyItemDecortion(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int px = DisplayUtil.dip2px(parent.getContext(), space);
        int half = px / 2;
        outRect.left = half;
        outRect.right = half;
        outRect.bottom = px;
        // Items spanning the full width (header, footer) get no side gaps.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
