/*
 * Watches global layout changes of the first child of the activity's content frame and, while the
 * soft keyboard hides a large part of the screen, sets that child's height to the visible area;
 * once the keyboard goes away the height returns to MATCH_PARENT. The instance is kept alive only
 * by the listener it registers on the view tree observer. Calling assistActivity before the
 * content view is set does nothing, because the child is then absent.
 */
package com.solberix.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏时 adjustResize 不起作用（Android issue 5497）：
 * 软键盘弹出时按可见区域的高度调整内容布局，避免输入框被挡住。
 */
public class AndroidBug5497Workaround {

    /**
     * The view whose height is adjusted; its layout params object is edited in place through
     * frameLayoutParams.
     */
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Last visible bottom handled; it starts at 0, so the first layout pass with a nonzero height
     * always runs the adjustment.
     */
    private int usableHeightPrevious;

    /**
     * The new instance is not stored; the registered listener keeps it alive.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Without a child that has FrameLayout.LayoutParams no listener is registered, so the null
        // frameLayoutParams is never used.
        if (mChildOfContent == null || !(mChildOfContent.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            frameLayoutParams = null;
            return;
        }
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Skipping unchanged heights avoids re-laying out on every pass, including the pass that
        // requestLayout below itself causes.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // The keyboard counts as open when more than a quarter of the root height is hidden; e.g.
        // root 2000 and visible bottom 1200 give a difference of 800 > 500, so the height becomes
        // 1200.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    // 可见区域高度（透明状态栏时内容从屏幕顶部开始，所以取 bottom）
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
