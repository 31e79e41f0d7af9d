// Stand-in for EasyNavigation's EasyNavigationBar (com.next.easynavigation, not served by any
// registry): a page area above a bottom row of tabs (icon + title). The pages are the given
// fragments in a ViewPager fed by a FragmentPagerAdapter on the given FragmentManager, so they get
// setUserVisibleHint as with the library. A tab click goes to the OnTabClickListener first.
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;
    // fixed id of the page area, so fragments restored by the FragmentManager find their container
    // again; well past the ids View.generateViewId() hands out in practice, below the resource ids
    private static final int PAGER_ID = 0x00EA5B01;

    private String[] mTitles = new String[0];
    private int[] mNormalIcons;
    private int[] mSelectIcons;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private boolean mCanScroll;
    private int mNavigationHeight = 50;
    private OnTabClickListener mOnTabClickListener;

    private final TabViewPager mViewPager;
    private final LinearLayout mTabBar;
    private final List<ImageView> mTabIcons = new ArrayList<>();
    private final List<TextView> mTabTitles = new ArrayList<>();
    private int mCurrentTab;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new TabViewPager(context);
        // the FragmentPagerAdapter adds the fragments into this id
        mViewPager.setId(PAGER_ID);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setBackgroundColor(0xFFFFFFFF);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(mNavigationHeight)));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // reached by a swipe when canScroll(true)
                mCurrentTab = position;
                updateTabs();
            }
        });
    }

    public EasyNavigationBar titleItems(String[] titles) {
        mTitles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        mNormalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        mSelectIcons = icons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        mFragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    /**
     * Whether the pages can also be changed by swiping.
     */
    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    /**
     * Height of the tab row in dp.
     */
    public EasyNavigationBar navigationHeight(int height) {
        mNavigationHeight = height;
        return this;
    }

    /**
     * The library's tab styles; this stand-in has only the plain row of tabs, so it is not used.
     */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    /**
     * Layout rule of the library's raised centre button; there is none here, so it is not used.
     */
    public EasyNavigationBar addLayoutRule(int rule) {
        return this;
    }

    /**
     * The pages always are fragments here, so it is not used.
     */
    public EasyNavigationBar addAsFragment(boolean addAsFragment) {
        return this;
    }

    /**
     * Space for the library's raised centre button; there is none here, so it is not used.
     */
    public EasyNavigationBar addAlignBottom(boolean alignBottom) {
        return this;
    }

    /**
     * Builds the tab row and the pages; the first tab is selected. Called again, it rebuilds them.
     */
    public void build() {
        mTabBar.getLayoutParams().height = dp2px(mNavigationHeight);
        mTabBar.removeAllViews();
        mTabIcons.clear();
        mTabTitles.clear();
        for (int i = 0; i < mTitles.length; i++) {
            addTab(i);
        }
        mCurrentTab = 0;
        mViewPager.scrollable = mCanScroll;
        // every page is kept once created, as switching tabs does not recreate their views
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragments.size() - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        updateTabs();
    }

    private void addTab(final int position) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        int iconSize = dp2px(24);
        tab.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setText(mTitles[position]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp2px(2);
        tab.addView(title, titleLp);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the listener sees every click, also on the current tab; true keeps the tab
                if (mOnTabClickListener != null && mOnTabClickListener.onTabClickEvent(v, position)) {
                    return;
                }
                selectTab(position);
            }
        });
        mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        mTabIcons.add(icon);
        mTabTitles.add(title);
    }

    public void onTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Shows the page of the tab; the OnTabClickListener is not called.
     */
    public void selectTab(int position) {
        mCurrentTab = position;
        mViewPager.setCurrentItem(position, false);
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabIcons.size(); i++) {
            boolean selected = i == mCurrentTab;
            int[] icons = selected ? mSelectIcons : mNormalIcons;
            if (icons != null && i < icons.length) {
                mTabIcons.get(i).setImageResource(icons[i]);
            }
            mTabTitles.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnTabClickListener {
        boolean onTabClickEvent(View view, int position);
    }

    // ViewPager that ignores swipes unless canScroll(true)
    private static class TabViewPager extends ViewPager {
        boolean scrollable;

        TabViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
