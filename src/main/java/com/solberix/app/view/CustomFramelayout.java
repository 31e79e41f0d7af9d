/*
 * FrameLayout that lets children receive short, still taps but intercepts gestures that move more
 * than 5 px or last 500 ms or longer. The position and time come from ACTION_DOWN.
 */
package com.solberix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFramelayout extends FrameLayout {

    public CustomFramelayout(Context context) {
        super(context);
    }

    public CustomFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int lastX1 = 0, lastY1 = 0;

    long lastTouchTime;
    int lastX = 0, lastY = 0;
    int moveX = 0, moveY = 0;

    int  btnHeight = 0;
    int btnWidth = 0;

    int windowWidth = 0;
    int viewHeight = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is recorded and passed on. A MOVE is intercepted once it leaves the 5 px tap
        // tolerance, so the UP check runs only for gestures that stayed within it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX1 = (int) ev.getRawX();
                lastY1 = (int) ev.getRawY();
                lastTouchTime = System.currentTimeMillis();
                return false;

            case MotionEvent.ACTION_MOVE:
                return Math.abs((int) (ev.getRawX() - lastX1)) > 5 ||
                        Math.abs((int) (ev.getRawY() - lastY1)) > 5;

            case MotionEvent.ACTION_UP:
                int offsetX = (int) (ev.getRawX() - lastX1);
                int offsetY = (int) (ev.getRawY() - lastY1);
                // Example: 3 px of movement in 300 ms passes the UP to the child as a tap; the
                // same movement held for 600 ms is intercepted.
                if (!(Math.abs(offsetX) <= 5 &&
                        Math.abs(offsetY) <= 5 && (System.currentTimeMillis() - lastTouchTime) < 500)) {
                    return true;
                }
                return false;
            default:
                break;
        }
        // Other actions, such as CANCEL or extra pointers, are intercepted.
        return true;
    }
}
