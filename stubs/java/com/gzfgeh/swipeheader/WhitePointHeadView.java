// Stand-in for gzfgeh's swipeheader WhitePointHeadView (not served by any registry): head view for
// SwipeRefreshLayout, a row of three white points that blink one after another.
package com.gzfgeh.swipeheader;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WhitePointHeadView extends FrameLayout {
    private final View[] mPoints = new View[3];

    public WhitePointHeadView(Context context) {
        super(context);
        int pointSize = dp2px(6);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mPoints.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFFFFFF);
            View point = new View(context);
            point.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.leftMargin = lp.rightMargin = pointSize / 2;
            row.addView(point, lp);
            mPoints[i] = point;
        }
        FrameLayout.LayoutParams rowLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        rowLp.topMargin = rowLp.bottomMargin = dp2px(18);
        addView(row, rowLp);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < mPoints.length; i++) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(400);
            blink.setStartOffset(i * 130);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            mPoints[i].startAnimation(blink);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (View point : mPoints) {
            point.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
