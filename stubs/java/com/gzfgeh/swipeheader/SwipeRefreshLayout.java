// Stand-in for gzfgeh's swipeheader SwipeRefreshLayout (not served by any registry): pull-to-refresh
// container. Pulling its content down at the top reveals a head view above it; letting go past the
// trigger distance keeps the head shown and calls the support library's OnRefreshListener.
package com.gzfgeh.swipeheader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    // pulled distance is half the finger's way
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 200;

    private View mTarget;
    private View mHeadView;
    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener mListener;
    private boolean mRefreshing;
    private int mTriggerDistance;
    private float mOffset;
    private final int mTouchSlop;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private int mActivePointerId = -1;
    private ValueAnimator mAnimator;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = dp2px(64);
        // a plain spinner until the caller sets its own head view
        FrameLayout head = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = dp2px(30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = dp2px(10);
        head.addView(progressBar, lp);
        setCustomHeadview(head);
    }

    public void setCustomHeadview(View headView) {
        if (mHeadView != null) {
            removeView(mHeadView);
        }
        mHeadView = headView;
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset();
    }

    /**
     * Distance in dp the content has to be pulled to start a refresh.
     */
    public void setTriggerDistance(int distance) {
        mTriggerDistance = dp2px(distance);
    }

    public void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the head view; does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mIsBeingDragged = false;
        animateOffsetTo(refreshing ? holdDistance() : 0);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void ensureTarget() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    // the head view stays fully shown while refreshing
    private int holdDistance() {
        int headHeight = mHeadView.getMeasuredHeight();
        return headHeight > 0 ? headHeight : mTriggerDistance;
    }

    private boolean canChildScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        mHeadView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget != null) {
            mTarget.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + mTarget.getMeasuredWidth(), getPaddingTop() + mTarget.getMeasuredHeight());
        }
        // the head sits just above the top edge and comes in with the content
        int headHeight = mHeadView.getMeasuredHeight();
        mHeadView.layout(0, -headHeight, getMeasuredWidth(), 0);
        if (mRefreshing && (mAnimator == null || !mAnimator.isRunning())) {
            mOffset = holdDistance();
        }
        applyOffset();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        if (mTarget != null) {
            mTarget.setTranslationY(mOffset);
        }
        mHeadView.setTranslationY(mOffset);
        mHeadView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void finishDrag() {
        mIsBeingDragged = false;
        if (mOffset >= mTriggerDistance) {
            mRefreshing = true;
            animateOffsetTo(holdDistance());
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            animateOffsetTo(0);
        }
    }

    private float getPointerY(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        return index < 0 ? -1 : ev.getY(index);
    }

    private void startDragIfNeeded(float y) {
        if (!mIsBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            int newIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            // keep the pulled distance when the other finger takes over
            mInitialMotionY = ev.getY(newIndex) - mOffset / DRAG_RATE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || canChildScrollUp() || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = getPointerY(ev);
                if (y < 0) return false;
                startDragIfNeeded(y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp() || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = getPointerY(ev);
                if (y < 0) return false;
                startDragIfNeeded(y);
                if (mIsBeingDragged) {
                    float offset = (y - mInitialMotionY) * DRAG_RATE;
                    float max = Math.max(holdDistance(), mTriggerDistance) * 2;
                    setOffset(Math.max(0, Math.min(offset, max)));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = ev.getPointerId(ev.getActionIndex());
                mInitialMotionY = ev.getY(ev.getActionIndex()) - mOffset / DRAG_RATE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                if (mIsBeingDragged) {
                    finishDrag();
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                mIsBeingDragged = false;
                animateOffsetTo(0);
                return false;
        }
        return true;
    }
}
