/*
 * Shows a bottom sheet of tags in a three-column grid that the user can reorder by long-press
 * drag, then either pick a tag or confirm the new order. The constructor copies the caller's list
 * into a YuesheTagCustomData and hands that same object to the adapter, so swaps made by the drag
 * callback are what the adapter shows and what OK later saves. Tag taps go to onTagClickListener,
 * which reports the tag to the OnDragOkListener and closes. Close and OK taps go through onClick,
 * which passes them through a repeat-click filter before handleClick_aroundBody0 acts. Only OK
 * with a listener present stores the order, as JSON in LocalDataPool.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.adapter.YuesheTagPopuRvAdapter;
import com.solberix.app.bean.DocumentClassListBean;
import com.solberix.app.bean.YuesheTagCustomData;
import com.solberix.app.data.LocalDataPool;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class YueSheTagPopu extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, YuesheTagPopuRvAdapter.OnTagClickListener {
    /**
     * Static description of the onClick join point; it is null until the static initializer below
     * fills it in.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private Activity activity;
    private View rootView;
    private TextView tv_close_yueshe_tag;
    private RecyclerView rv_yueshe_tag;
    private YuesheTagPopuRvAdapter yuesheTagPopuRvAdapter;
    private TextView tv_ok_yueshe_tag_popu;
    private List<DocumentClassListBean> documentClassListBeans;
    private YuesheTagCustomData yuesheTagCustomData;
    private OnDragOkListener onDragOkListener;
    /**
     * Drag-only touch helper: long press starts a drag, swiping is disabled, and each move
     * reorders customList in place.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            // The grid check must come first because GridLayoutManager extends
            // LinearLayoutManager; reversed, grids would only drag vertically.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Swipe flags are 0, so items can be dragged but never swiped away.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = target.getAdapterPosition();
            // Moves the dragged item one slot at a time with adjacent swaps, keeping every other
            // item in order; dragging from 1 to 3 swaps 1 and 2, then 2 and 3.
            if (fromPosition < toPosition) {
                //向下拖动
                for (int i = fromPosition; i < toPosition; ) {
                    // The first argument reads i before ++i increments it, so each step swaps i
                    // with i + 1 and advances i.
                    Collections.swap(yuesheTagCustomData.customList, i, ++i);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(yuesheTagCustomData.customList, i, i - 1);
                }
            }
            // Tells the adapter about the single move using the original positions, after the list
            // already holds the new order.
            yuesheTagPopuRvAdapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true accepts the move, so the helper keeps tracking the drag from the
            // target position.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // With swiping disabled, any non-idle state here is the start of a drag, which gives a
            // 70 ms vibration.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(70); // 设置震动时间
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Clears the background to transparent once the item is dropped or the drag is
            // cancelled.
            viewHolder.itemView.setBackgroundColor(0);
            // Rebinds all items after the drop so every holder reflects the final order of
            // customList.
            yuesheTagPopuRvAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View view = viewHolder.itemView;
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Logs the dragged view's window coordinates each frame, then leaves drawing to the
            // default behaviour.
            Log.e("move--", location[0] + "==" + location[1]);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    });

    /**
     * Builds a popup without a listener, so tag taps and OK only close it and OK saves nothing.
     */
    public static YueSheTagPopu obtain(Activity activity, List<DocumentClassListBean> documentClassListBeans) {
        return new YueSheTagPopu(activity, documentClassListBeans, null);
    }

    public static YueSheTagPopu obtain(Activity activity, List<DocumentClassListBean> documentClassListBeans, OnDragOkListener onDragOkListener) {
        return new YueSheTagPopu(activity, documentClassListBeans, onDragOkListener);
    }

    public YueSheTagPopu(Activity activity, List<DocumentClassListBean> documentClassListBeans, OnDragOkListener onDragOkListener) {
        this.activity = activity;
        this.documentClassListBeans = documentClassListBeans;
        this.onDragOkListener = onDragOkListener;
        // Must run before the adapter is created, because the adapter is given
        // yuesheTagCustomData.
        copyData();
        rootView = View.inflate(activity, R.layout.yueshe_tag_popu_layout, null);
        tv_close_yueshe_tag = (TextView) rootView.findViewById(R.id.tv_close_yueshe_tag);
        tv_close_yueshe_tag.setOnClickListener(this);
        rv_yueshe_tag = (RecyclerView) rootView.findViewById(R.id.rv_yueshe_tag);
        rv_yueshe_tag.setLayoutManager(new GridLayoutManager(activity, 3));
        yuesheTagPopuRvAdapter = new YuesheTagPopuRvAdapter(activity, yuesheTagCustomData);
        yuesheTagPopuRvAdapter.setOnTagClickListener(this);
        rv_yueshe_tag.setAdapter(yuesheTagPopuRvAdapter);
        helper.attachToRecyclerView(rv_yueshe_tag);
        // Spacing between grid cells; the column count matches the three-column layout manager
        // above.
        rv_yueshe_tag.addItemDecoration(new GridSpacingItemDecoration(3, 25, false));
        tv_ok_yueshe_tag_popu = (TextView) rootView.findViewById(R.id.tv_ok_yueshe_tag_popu);
        tv_ok_yueshe_tag_popu.setOnClickListener(this);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background combined with focusable lets the popup take the back key and
        // close on outside touches.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOnDismissListener(YueSheTagPopu.this);
    }

    private void copyData() {
        if (documentClassListBeans == null) {
            return;
        }
        yuesheTagCustomData = new YuesheTagCustomData();
        // A separate list holding the same element objects, so reordering never reorders the
        // caller's list.
        yuesheTagCustomData.customList = new ArrayList<>(documentClassListBeans);
        Collections.copy(yuesheTagCustomData.customList, documentClassListBeans);
    }

    public void show() {
        // Anchors to the activity's content view so the sheet opens at the bottom of the screen
        // whatever view triggered it.
        View parent = activity.findViewById(android.R.id.content);
        setAnimationStyle(R.style.share_popu_window);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Wraps the click in a join point and routes it through the repeat-click filter instead of
        // handling it directly.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClickAdvice_around(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void handleClick_aroundBody0(YueSheTagPopu ajc$this, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.tv_close_yueshe_tag) {
            ajc$this.dismiss();
        } else if (id == R.id.tv_ok_yueshe_tag_popu) {
            // onPressOk runs before the order is written, so a listener reading the stored value
            // during that call still gets the previous order.
            if (ajc$this.onDragOkListener != null) {
                ajc$this.onDragOkListener.onPressOk();
                if (ajc$this.yuesheTagCustomData != null) {
                    LocalDataPool.putString("yueshe_tag_custom_data", Utils.GSON.toJson(ajc$this.yuesheTagCustomData));
                }
            }
            // OK closes the popup whether or not a listener is set.
            ajc$this.dismiss();
        }
    }

    // Ignores clicks that follow the previous one within 150 ms
    private static final void onClickAdvice_around(YueSheTagPopu ajc$this, View v, JoinPoint joinPoint, AspectApp ajc$aspectInstance, ProceedingJoinPoint joinPoint2) {
        // The last accepted click time lives in AspectApp and is updated only after a click is
        // handled, so ignored taps do not extend the wait.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            handleClick_aroundBody0(ajc$this, (View) joinPoint2.getArgs()[0], joinPoint2);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    /**
     * Builds the static join-point description used by onClick; it runs from the static
     * initializer, so it is ready before any click arrives.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheTagPopu.java", YueSheTagPopu.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.YueSheTagPopu", "android.view.View", "v", "", "void"), 134);
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onTagClickListener(int position, String statusTypeName) {
        // Forwards the tapped tag's position and name, then closes; the reordered list is not
        // saved on this path.
        if (onDragOkListener != null) {
            onDragOkListener.onTabClick(position, statusTypeName);
        }
        dismiss();
    }

    public interface OnDragOkListener {

        void onTabClick(int position, String statusTypeName);

        void onPressOk();

    }


}
