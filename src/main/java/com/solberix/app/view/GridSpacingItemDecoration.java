package com.solberix.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * @param spanCount   列数
     * @param spacing     item之间的距离
     * @param includeEdge 是否在边缘也加上间隙
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item takes exactly one column.
        int column = position % spanCount; // item column

        if (includeEdge) {//为每个item的左右上下都加上间隙
            //左边
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            //右边
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            //上边
            if (position < spanCount) { // top edge
                // Only the first row gets a top; lower rows are spaced by the bottom of the row
                // above.
                outRect.top = spacing;
            }
            //下边
            outRect.bottom = spacing; // item bottom
        } else {//不加边缘
            //左边
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            //右边
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
