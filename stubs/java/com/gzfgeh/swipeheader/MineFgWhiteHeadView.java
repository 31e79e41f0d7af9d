// Stand-in for gzfgeh's swipeheader MineFgWhiteHeadView (not served by any registry): head view for
// SwipeRefreshLayout, a small white spinner below an extra top space given in pixels.
package com.gzfgeh.swipeheader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MineFgWhiteHeadView extends FrameLayout {

    public MineFgWhiteHeadView(Context context, int topSpace) {
        super(context);
        setPadding(0, topSpace, 0, 0);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(0xFFFFFFFF));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = size / 2;
        addView(progressBar, lp);
    }
}
