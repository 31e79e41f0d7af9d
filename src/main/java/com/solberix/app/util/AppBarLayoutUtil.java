/*
 * Animates an AppBarLayout back to offset zero. A Timer thread steps the behavior's top-and-bottom
 * offset, each change is posted to the activity's UI thread, and the listener is called once the
 * top is reached.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AppBarLayoutUtil {
    public static void scrollToTop(final Activity activity, final int currentOffset,
            final AppBarLayout.Behavior behavior,
            final OnScrollTopListener onScrollTopListener) {
        // Without an activity, or when already at the top, nothing is scheduled and the listener
        // is not called.
        if (activity == null) {
            return;
        }
        if (currentOffset == 0) {
            return;
        }
        final Timer timer = new Timer();
        // The first tick runs after 10 ms, then one runs every 5 ms until the timer is cancelled
        // at the top.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int offset = behavior.getTopAndBottomOffset();
                // Example, once each posted step has been applied: -400 becomes -200, then 0. On
                // the next tick 0 is above -50, so the else branch snaps the offset to 0, calls
                // the listener and stops the timer.
                if (offset <= -50) {
                    //每次向上推进200，直到接近顶部
                    offset += 200;
                    final int finalOffset = offset;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setTopAndBottomOffset(finalOffset);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setTopAndBottomOffset(0);
                            onScrollTopListener.onScrollTop();
                        }
                    });
                    // Cancelling stops further ticks; the last runnable has already been posted,
                    // so the final reset and callback still run.
                    timer.cancel();
                }
            }
        }, 10, 5);
    }

    /**
     * Called on the UI thread, right after the offset has been set to 0.
     */
    public interface OnScrollTopListener {
        void onScrollTop();
    }
}
