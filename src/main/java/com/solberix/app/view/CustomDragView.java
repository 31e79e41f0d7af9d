/*
 * Shows two wrapping groups of text tags built from fixed string arrays, and lets the user
 * long-press a tag and drag a translucent copy of it across the screen in its own window.
 * dispatchTouchEvent finds the pressed child in either group and schedules a 500 ms long-press
 * runnable, which adds the floating view. onTouchEvent then moves that view, and updateOriItem
 * inserts copies of the pressed tag where the finger lands. On release, removeDragImage drops the
 * pressed original if the groups grew and closes the floating window. The methods share drag state
 * through fields: mStartDragView, isOldTag, prePos, oldCount and newCount.
 */
package com.solberix.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.R;
import com.solberix.app.util.DisplayUtil;

/**
 * A single inflated layout holding both groups is this LinearLayout's only child.
 */
public class CustomDragView extends LinearLayout {

    private AutoNewLineLayout anll_old_custom_inner;
    private AutoNewLineLayout anll_new_custom_inner;
    private Context context;
    /**
     * addTags turns each string into one TextView, in array order; tags fill the old group and
     * tagsNew the new group.
     */
    String[] tags = {
            "21www", "22www", "23www", "24www", "25www", "26www",
    };
    String[] tagsNew = {
            "10qqq", "11qqqq", "12qqq", "13qqq", "14qqq", "15qqq", "16qqq", "17qqq", "18qqq",
    };


    /**
     * Set by the long-press runnable and cleared in removeDragImage, so a non-null value means a
     * drag is in progress; onTouchEvent and onDragItem test it.
     */
    private TextView mDragView;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mWindowLayoutParams;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; the long-press runnable later places the
     * floating view from them.
     */
    int mDownX;
    int mDownY;
    /**
     * Both are 0 after every ACTION_DOWN, because a raw coordinate minus its own truncated value
     * is under one pixel. So their subtraction in the hit tests and window placement leaves the
     * coordinates unchanged.
     */
    int mOffset2Top;
    int mOffset2Left;
    /**
     * Replaced in the constructor by the measured status bar height, then subtracted from raw y
     * before hit tests and before placing the drag window.
     */
    int mStatusHeight = 50;//状态栏高度
    View mStartDragView;

    // 触摸区域的边框
    private Rect mTouchFrame;

    int mPoint2ItemTop;//按下的点到所在item的上边缘的距离
    int mPoint2ItemLeft;//按下的点到所在item的左边缘的距离


    public CustomDragView(Context context) {
        this(context, null);
    }

    public CustomDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // This WindowManager adds, moves and removes the floating drag view.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mStatusHeight = DisplayUtil.getStatusBarHeight(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, filled with tags, then attached as this layout's child.
        View view = View.inflate(context, com.solberix.joy.R.layout.custom_inner_layout, null);
        anll_old_custom_inner = view.findViewById(com.solberix.joy.R.id.anll_old_custom_inner);
        anll_new_custom_inner = view.findViewById(com.solberix.joy.R.id.anll_new_custom_inner);
        addTags();
        addView(view);
    }

    private void addTags() {
        for (int i = 0; i < tags.length; i++) {
            View view = getNewItem(context, tags[i]);
            anll_old_custom_inner.addView(view);
        }
        for (int i = 0; i < tagsNew.length; i++) {
            View view = getNewItem(context, tagsNew[i]);
            anll_new_custom_inner.addView(view);
        }
    }

    /**
     * Every tag and every drag copy comes from here, so copies look like the originals; the
     * padding is in raw pixels.
     */
    private View getNewItem(Context context, String s) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(com.solberix.joy.R.color.borderColor));
        textView.setText(s);
        textView.setPadding(10, 20, 10, 20);
        return textView;
    }

    /*长按就拖动样式，走dispatchTouchEvent*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getRawX();
            mDownY = (int) ev.getRawY();
            // Defaults to the old group and is cleared only when the point misses the old group
            // and hits the new one.
            isOldTag = true;
            // 获取按的点所处在item的位置
            int point = pointToPosition(anll_old_custom_inner, mDownX, mDownY);
            // If neither group has a child under the point, no drag is armed and mStartDragView
            // keeps its previous value.
            if (point == INVALID_POSITION) {
                point = pointToPosition(anll_new_custom_inner, mDownX, mDownY);
                if (point == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                isOldTag = false;
            }
            Log.e("point", point + "");
            if (isOldTag) {
                mStartDragView = anll_old_custom_inner.getChildAt(point);
            } else {
                mStartDragView = anll_new_custom_inner.getChildAt(point);
            }
            mStartDragView.setTag(isOldTag);
            mPoint2ItemTop = mDownY - mStartDragView.getTop();
            mPoint2ItemLeft = mDownX - mStartDragView.getLeft();

            mOffset2Top = (int) (ev.getRawY() - mDownY);
            mOffset2Left = (int) (ev.getRawX() - mDownX);

            // 设置一个长点击后的拖拽
            mHandler.removeCallbacksAndMessages(null);
            // Pending callbacks from an earlier press are cleared first, so only one long-press
            // can fire per gesture.
            mHandler.postDelayed(mLongClickRunnable, 500);
            // DOWN is consumed without reaching the children, so the ViewGroup then sends MOVE and
            // UP to this view's own onTouchEvent, which runs the drag.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 如果触摸点移出了item，那么就移除这个runnable回调
            int[] itemLocation = new int[2];
            if (mStartDragView != null) {
                mStartDragView.getLocationOnScreen(itemLocation);
            }
            // Maps the raw point into the item's parent coordinates to compare it with getLeft and
            // getTop. Example: item on screen at x 300 with left 40 and raw x 310 gives 310 - 300
            // + 40 = 50, inside 40 to 40 + width. Leaving the item before 500 ms cancels the long
            // press.
            if (mStartDragView == null || !isTouchInItem(mStartDragView, (int) ev.getRawX() - itemLocation[0] + mStartDragView.getLeft(), (int) ev.getRawY() - itemLocation[1] + mStartDragView.getTop())) {
                // 移除这个长按之后的上屏
                mHandler.removeCallbacks(mLongClickRunnable);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 抬起时取消长按
            mHandler.removeCallbacks(mLongClickRunnable);
        }
        return super.dispatchTouchEvent(ev);

    }

    private boolean isOldTag;//按下的item是否在old布局中

    /**
     * 获取当前点所在view的position，没有则返回INVALID_POSITION
     */
    public int pointToPosition(ViewGroup viewGroup, int moveX, int moveY) {
        // The Rect is reused across calls to avoid allocating one per touch event. The index
        // returned counts invisible children too, but only visible ones can match. Example: raw y
        // 400 with a 60 px status bar is tested at y 340.
        Rect frame = mTouchFrame;
        moveX -= mOffset2Left;
        moveY -= mOffset2Top;
        moveY -= mStatusHeight;

        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getGlobalVisibleRect(frame);
                if (frame.contains(moveX, moveY)) {
                    return i;
                }
            }
        }
        return INVALID_POSITION;
    }

    /**
     * 判断点是否在viewGroup的区域内
     */
    public int pointToView(ViewGroup viewGroup, int moveX, int moveY) {
        // Uses the same coordinate adjustment as pointToPosition but tests the group's own bounds,
        // so a hit returns 0 rather than a child index.
        Rect frame = mTouchFrame;
        moveX -= mOffset2Left;
        moveY -= mOffset2Top;
        moveY -= mStatusHeight;

        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        if (viewGroup.getVisibility() == View.VISIBLE) {
            viewGroup.getGlobalVisibleRect(frame);
            if (frame.contains(moveX, moveY)) {
                return 0;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * 判断触摸点是否在view内
     */
    private boolean isTouchInItem(View view, int moveX, int moveY) {
        if (view == null) {
            return false;
        }
        int leftOffset = view.getLeft();
        int topOffset = view.getTop();
        // The edges count as inside.
        return moveX >= leftOffset && moveX <= leftOffset + view.getWidth() && moveY >= topOffset && moveY <= topOffset + view.getHeight();
    }

    public static final int INVALID_POSITION = -1;


    /**
     * 长按后执行的操作，主要是更新ui
     */
    private Handler mHandler = new Handler();

    /**
     * Marks the pressed tag with a darker background and builds the floating copy from its text.
     * It also records both group sizes before any copy is inserted; removeDragImage and the append
     * guard in updateOriItem compare against these sizes.
     */
    private Runnable mLongClickRunnable = new Runnable() {

        @Override
        public void run() {
            TextView child = (TextView) mStartDragView;//这里就不判断instanceof
            child.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            mDragView = (TextView) getNewItem(context, child.getText().toString());
            // Resetting this makes the first index reached in this drag always insert a copy.
            prePos = INVALID_POSITION;
            oldCount = anll_old_custom_inner.getChildCount();
            newCount = anll_new_custom_inner.getChildCount();
            // 拖拽的本质就是将普通的item生成一个View加入到window中，来回移动这个view就是拖拽。
            createDragImage(mDragView, mDownX, mDownY);
        }
    };

    /**
     * 生成拖拽的view，将其添加到window上
     */
    private void createDragImage(View dragView, int moveX, int moveY) {
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left, matching the raw
        // coordinates minus the status bar.
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowLayoutParams.x = moveX - mOffset2Left;
        mWindowLayoutParams.y = moveY - mStatusHeight - mOffset2Top;
        Log.e("window-x-y", mWindowLayoutParams.x + "--" + mWindowLayoutParams.y);
        mWindowLayoutParams.alpha = 0.55f;

        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // NOT_TOUCHABLE lets touches pass through the floating view so this layout keeps receiving
        // the gesture; NOT_FOCUSABLE leaves input focus where it was.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        mWindowManager.addView(dragView, mWindowLayoutParams);
    }

    /**
     * Example: with 6 old and 9 new tags the baseline is 15. After one copy is inserted the total
     * is 16, so the original is removed and the counts are taken again.
     */
    private void removeDragImage() {
        // remove the image view
        if (mDragView != null) {
            // The pressed original is removed from its group on drop once a copy has been inserted,
            // and the counts are recorded afterwards for updateOriItem.
            if (mStartDragView != null && anll_old_custom_inner.getChildCount() + anll_new_custom_inner.getChildCount() > oldCount + newCount) {
                if (isOldTag) {
                    anll_old_custom_inner.removeView(mStartDragView);
                } else {
                    anll_new_custom_inner.removeView(mStartDragView);
                }
                oldCount = anll_old_custom_inner.getChildCount();
                newCount = anll_new_custom_inner.getChildCount();//必须在移除之后更新
            }
            // Clearing mDragView ends the drag; onTouchEvent then hands events back to
            // LinearLayout.
            mWindowManager.removeView(mDragView);
            mDragView = null;
        }
    }

    /**
     * 移动时更新拖拽view的位置
     */
    private void onDragItem(int moveX, int moveY) {
        if (mDragView == null) {
            return;
        }
        // Uses the same formula as createDragImage so the floating view keeps its offset from the
        // finger.
        mWindowLayoutParams.x = moveX - mOffset2Left;
        mWindowLayoutParams.y = moveY - mStatusHeight - mOffset2Top;

        boolean isOldTag = this.isOldTag;

        mWindowManager.updateViewLayout(mDragView, mWindowLayoutParams); // 更新view到新位置上。
        // The window moves first, then the groups are updated for the same point.
        updateOriItem(moveX, moveY);
    }

    /**
     * Where the last copy was inserted, so it can be taken out before a copy goes in at a new
     * index.
     */
    private int prePos = INVALID_POSITION;
    private boolean preIsOldAnll;

    /**
     * 更新原item
     */
    private void updateOriItem(int moveX, int moveY) {
        boolean isOldAnll = true;
        // The old group is hit-tested first, so it wins wherever the two groups overlap.
        int position = pointToPosition(anll_old_custom_inner, moveX, moveY);
        if (position == INVALID_POSITION) {
            position = pointToPosition(anll_new_custom_inner, moveX, moveY);
            if (position != INVALID_POSITION) {
                isOldAnll = false;
            }
        }

        // A copy is inserted only when the point reaches a different child index. The copy at
        // prePos is removed first from the group it was inserted into, and a failed
        // removal is ignored.
        if (position != INVALID_POSITION && position != prePos) {
            if (prePos != INVALID_POSITION) {
                try {
                    if (preIsOldAnll) {
                        anll_old_custom_inner.removeViewAt(prePos);
                    } else {
                        anll_new_custom_inner.removeViewAt(prePos);
                    }
                } catch (Exception e) {
                    // 忽略移除失败
                }
            }
            //更新新的
            CharSequence text = ((TextView) mStartDragView).getText();

            View newItem = getNewItem(context, text.toString());

            if (isOldAnll) {
                // Inserting at an index shifts that child and later ones down by one. Example:
                // position 2 puts the copy at index 2, and the former child 2 moves to 3. The
                // finger now rests on the copy at the same index, so later moves there change
                // nothing.
                anll_old_custom_inner.addView(newItem, position);
            } else {
                anll_new_custom_inner.addView(newItem, position);
            }
            //换成新的
            prePos = position;
            preIsOldAnll = isOldAnll;
        } else {
            // When the point is inside the other group but not on a child, one copy is appended.
            // This happens only while that group's count equals the count recorded at the last
            // drop, so repeated moves add no more. Both counts are first recorded when the drag starts.
            if (isOldTag) {
                int i = pointToView(anll_new_custom_inner, moveX, moveY);//判断某点和外部view是否有交集
                if (i != INVALID_POSITION) {
                    // Example: dragging from old over an empty area of the new group with 9
                    // children and newCount 9 appends one copy, making 10. Further moves see 10 ≠
                    // 9 and add nothing.
                    if (anll_new_custom_inner.getChildCount() == newCount) {
                        CharSequence text = ((TextView) mStartDragView).getText();
                        View newItem = getNewItem(context, text.toString());
                        anll_new_custom_inner.addView(newItem);
                    }
                }
            } else {
                int i = pointToView(anll_old_custom_inner, moveX, moveY);//判断某点和外部view是否有交集
                if (i != INVALID_POSITION) {
                    if (anll_old_custom_inner.getChildCount() == oldCount) {
                        CharSequence text = ((TextView) mStartDragView).getText();
                        View newItem = getNewItem(context, text.toString());
                        anll_old_custom_inner.addView(newItem);
                    }
                }
            }
        }
    }

    private int oldCount;//old布局的子view数量
    private int newCount;//new布局的子view数量

    /**
     * 拖拽的时候无条件消费事件
     *
     * @param event the event
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, events go to LinearLayout's normal handling.
        if (mDragView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates, matching those recorded at ACTION_DOWN.
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();
                    onDragItem(moveX, moveY);//move的时候拿到每次的拖动点更新view
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing or cancelling ends the drag.
                    onStopDrag();
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int moveX;
    private int moveY;

    private void onStopDrag() {
        removeDragImage();
    }

}
