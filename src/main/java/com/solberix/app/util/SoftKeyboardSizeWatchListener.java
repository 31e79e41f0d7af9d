/*
 * Detects the soft keyboard opening and closing by listening to global layout changes of a view.
 * On each change it compares the window's visible bottom with the first bottom it measured, which
 * is taken as the full screen height. Registered OnResizeListeners receive the gap as the keyboard
 * height when it changes to a positive value, and a close call when it changes back to zero or
 * below. The constructor registers the layout listener, and destroy removes it and clears the
 * listeners.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * @apiNote 这个类主要是用来做软键盘状态的监听
 */
public class SoftKeyboardSizeWatchListener {

    private boolean mIsSoftKeyboardPop = false;

    /* 屏幕整体的高度*/
    private int mScreenHeight = 0;
    /* 软键盘高度*/
    private int mOldh = -1;
    /**
     * Holds -1 until the first layout pass, so that first pass never notifies.
     */
    private int mNowh = -1;
    public View mView;
    private Context mContext;
    /**
     * 主布局及整体监听者
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Example: the first pass sees bottom 2000, which becomes mScreenHeight with mNowh = 0.
        // The keyboard then opens with bottom 1200, so mNowh = 800, which differs from 0, and
        // onSoftPop(800) is sent.
        @Override
        public void onGlobalLayout() {
            //计算出可见屏幕的高度
            Rect mRect = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
            //获得屏幕整体的高度
            if (mScreenHeight == 0) {
                // The first measured frame fixes the reference height. If the watcher is created
                // while the keyboard is up, later gaps are measured against that smaller frame.
                mScreenHeight = mRect.bottom;
            }
            //获得键盘高度，
            // 在键盘没有弹起时．高度为0
            // 键盘弹起后，高度为键盘高度
            mNowh = mScreenHeight - mRect.bottom;
            // 首次布局或高度没有变化时不通知
            if (mOldh != -1 && mNowh != mOldh) {
                if (mNowh > 0) {
                    //软键盘弹出
                    mIsSoftKeyboardPop = true;
                    if (mListenerList != null)
                        for (OnResizeListener resizeListener : mListenerList) {
                            resizeListener.onSoftPop(mNowh);
                        }
                } else {
                    mIsSoftKeyboardPop = false;
                    if (mListenerList != null)
                        for (OnResizeListener resizeListener : mListenerList) {
                            resizeListener.onSoftClose();
                        }
                }
            }
            // Always recording the latest height means callbacks fire only when the height
            // changes.
            mOldh = mNowh;
        }
    };
    public List<OnResizeListener> mListenerList;

    /**
     * Does nothing when mView is null; the constructor always sets mView.
     */
    public void destroy() {
        if (mView != null) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            if (mListenerList != null)
                mListenerList.clear();
        }
    }

    public boolean ismIsSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public SoftKeyboardSizeWatchListener(Activity activity, View v) {
        mContext = activity;
        mView = v;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void addResizeListener(OnResizeListener listener) {
        if (mListenerList == null)
            mListenerList = new ArrayList<>();
        mListenerList.add(listener);
        // Removing before adding keeps the same layout listener registered only once on the view's
        // current tree observer.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * @apiNote 键盘大小改变监听
     */
    public interface OnResizeListener {

        /**
         * 软键盘弹出
         */
        void onSoftPop(int keyboardHeight);

        /**
         * 软键盘关闭
         */
        void onSoftClose();

    }
}
