/*
 * Shows a first-run or post-update guide pager inside a host container and records that it has
 * been finished. checkNeedShow reads the is_launched and isUpdate flags from SpUtil. When the
 * guide is due, it inflates the guide layout, builds one indicator dot per adapter page and adds
 * the layout to the container. The manager passes itself to SplashViewPagerAdapter. onClick
 * removes the guide, writes both flags and posts a RequestVersionEvent on the default EventBus. A
 * page-change listener keeps the highlighted dot in step with the visible page.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solberix.app.adapter.SplashViewPagerAdapter;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.eventbean.RequestVersionEvent;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

public class GuideViewManager implements View.OnClickListener {

    private ViewPager vp_wellcom_guide;
    private ViewGroup container;
    private SplashViewPagerAdapter splashViewPagerAdapter;
    private Activity context;
    private LinearLayout ll_bottom_point;
    /**
     * Unselected and selected dot drawables, shared by initBottomPoint and updatePointByPosition
     * so both always use the same pair.
     */
    private int pointRes = R.drawable.splash_point_normal;
    private int selectPointRes = R.drawable.splash_point_select;
    /**
     * Stays null until checkNeedShow inflates the guide.
     */
    private View fl_guide_root;
    private PermissionHelper permissionHelper;

    @Override
    public void onClick(View v) {
        // 忽略距上次点击不足150毫秒的点击
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        // Without an inflated guide, a click still persists the flags and posts the event; only
        // the view removal is skipped.
        if (container != null && fl_guide_root != null) {
            container.setVisibility(View.GONE);
            fl_guide_root.setVisibility(View.GONE);
            container.removeView(fl_guide_root);
        }
        //设置已经运行
        SpUtil.put("is_launched", true);
        //清除更新标记
        SpUtil.put("isUpdate", false);
        // The event is posted only after both flags have been written.
        EventBus.getDefault().post(new RequestVersionEvent());
        // The shared timestamp moves only when a click is accepted, so rejected clicks do not
        // extend the 150 ms window.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    /**
     * This form leaves permissionHelper null.
     */
    public GuideViewManager(Activity context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public GuideViewManager(Activity context, ViewGroup container, PermissionHelper permissionHelper) {
        this.context = context;
        this.container = container;
        this.permissionHelper = permissionHelper;
    }

    /**
     * 判断是否需要显示引导页
     */
    public void checkNeedShow() {
        boolean isLaunched = SpUtil.getBoolean("is_launched", false);
        boolean isUpdate = SpUtil.getBoolean("isUpdate", false);
        // On a fresh install is_launched is false, so the guide shows. After onClick, is_launched
        // is true and isUpdate is false, so it is skipped. It shows again whenever isUpdate is
        // true.
        if (!isLaunched || isUpdate) {
            fl_guide_root = View.inflate(context, R.layout.activity_wellcom_guide, null);
            vp_wellcom_guide = (ViewPager) fl_guide_root.findViewById(R.id.vp_wellcom_guide);
            ll_bottom_point = (LinearLayout) fl_guide_root.findViewById(R.id.ll_bottom_point);
            vp_wellcom_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updatePointByPosition(position);
                }
            });
            splashViewPagerAdapter = new SplashViewPagerAdapter(context, this);
            // Dots are built from the adapter's count, so dots match pages. Index 0 is highlighted
            // to match the pager's first page before the adapter is attached.
            initBottomPoint(splashViewPagerAdapter.getCount(), 0);
            vp_wellcom_guide.setAdapter(splashViewPagerAdapter);
            container.addView(fl_guide_root);
        }
    }

    /**
     * Highlights only the dot whose index equals position; a position past the last child
     * highlights none.
     */
    private void updatePointByPosition(int position) {
        int size = ll_bottom_point.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageView point = (ImageView) ll_bottom_point.getChildAt(i);
            if (position == i) {
                point.setBackgroundResource(selectPointRes);
            } else {
                point.setBackgroundResource(pointRes);
            }
        }
    }

    private void initBottomPoint(int count, int defaultPoint) {
        // Clearing first keeps repeated calls from stacking duplicate dots.
        ll_bottom_point.removeAllViews();
        int size = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 7.0F);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each side gets half the dot size by integer division. For example, if the 7 dp size
            // comes out as 21 px, each margin is 10 px, leaving 20 px between neighbouring dots.
            params.leftMargin = params.rightMargin = size / 2;
            point.setLayoutParams(params);
            if (defaultPoint == i) {
                point.setBackgroundResource(selectPointRes);
            } else {
                point.setBackgroundResource(pointRes);
            }
            ll_bottom_point.addView(point);
        }
    }
}
