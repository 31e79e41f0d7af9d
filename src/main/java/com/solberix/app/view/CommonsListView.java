/*
 * A ListView that notices a downward drag while it is already at its top, and calls a
 * PullDownTopListener when that finger lifts. Every event is still passed to the normal ListView
 * handling.
 */
package com.solberix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CommonsListView extends ListView {

    public CommonsListView(Context context) {
        super(context);
    }

    public CommonsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PullDownTopListener pullDownTopListener;

    public void setPullDownTopListener(PullDownTopListener pullDownTopListener) {
        this.pullDownTopListener = pullDownTopListener;
    }

    private boolean isPullDownClose = false;
    private int lastX = 0;
    /**
     * These hold the position of the previous event, not of the gesture start, so each move is
     * compared with the one before it.
     */
    private int lastY = 0;

    // Every touch passes here, also one that starts on a row's own clickable view, so each
    // gesture's start is seen.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                isPullDownClose = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move 3 px right and 10 px down counts as downward. With no room to
                // scroll up it sets the flag; with rows above it clears the flag.
                int dealtX = (int) (event.getRawX() - lastX);
                int dealtY = (int) (event.getRawY() - lastY);
                // Only mostly vertical downward moves change the flag. Upward and sideways moves
                // leave it unchanged; each DOWN starts a gesture with it cleared.
                if (Math.abs(dealtY) > Math.abs(dealtX)) {
                    if (dealtY > 0) {
                        if (!canScrollVertically(-1)) {
                            //上滑到尽头，外部可拉动框
                            isPullDownClose = true;
                        } else {
                            isPullDownClose = false;
                        }
                    }
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            // ACTION_CANCEL matches no case, so a cancelled gesture never calls the listener.
            case MotionEvent.ACTION_UP:
                if (isPullDownClose) {
                    if (pullDownTopListener != null) {
                        pullDownTopListener.onPullDownTop();
                    }
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    public interface PullDownTopListener {
        void onPullDownTop();
    }
}
