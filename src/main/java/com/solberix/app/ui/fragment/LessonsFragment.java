/*
 * Hosts the lesson tabs: a scrollable TabLayout tied to a ViewPager whose pages are
 * LessonsContentFragment instances, one per tab key. All view setup waits 900 ms after initView,
 * then asks the presenter for the tab list. bindTab loads that list into the pager adapter,
 * installs custom tab views and highlights tab 0, and later page changes restyle the tabs through
 * delTablayoutChange. A full-screen error cover appears when the tab reply is empty; a tap on it
 * hides it and asks again, through the 150 ms click throttle it shares with RetryClickListener.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.solberix.app.adapter.LessonsTabPagerAdapter;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.HomeLessonsBean;
import com.solberix.app.mvp.contract.LessonsFgContract;
import com.solberix.app.mvp.presenter.LessonsFgPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.view.MyViewPager;
import com.solberix.app.view.UnderlineTextView;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import retrofit2.Response;

public class LessonsFragment extends BaseMvpFragment<LessonsFgContract.View, LessonsFgContract.Presenter>
        implements LessonsFgContract.View, LessonsTabPagerAdapter.TabPagerListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private TabLayout tl_lessons_fg;
    /**
     * Public so other code can move the pager. Like the other view fields here, it stays null
     * until the delayed setup has run.
     */
    public MyViewPager mvp_lessons_fg;
    private LessonsTabPagerAdapter lessonsTabPagerAdapter;
    private LinearLayout ll_title_lessons;
    private View net_error_big_conver;

    @Override
    protected LessonsFgContract.Presenter createPresenter() {
        return new LessonsFgPresenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.lessons_fg_layout;
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);
        // Setup runs 900 ms after the view is built. The check inside skips it if the fragment is
        // no longer attached by then, because getChildFragmentManager throws on a detached
        // fragment.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                tl_lessons_fg = (TabLayout) view.findViewById(R.id.tl_lessons_fg);
                mvp_lessons_fg = (MyViewPager) view.findViewById(R.id.mvp_lessons_fg);
                ll_title_lessons = (LinearLayout) view.findViewById(R.id.ll_title_lessons);

                int statusBarHeight = DisplayUtil.getStatusBarHeight(JoyApplication.getJoyApplicaiton());
                // Top padding equal to the status bar height keeps the title row below the status
                // bar.
                ll_title_lessons.setPadding(0, statusBarHeight, 0, 0);

                lessonsTabPagerAdapter = new LessonsTabPagerAdapter(LessonsFragment.this.getChildFragmentManager(), JoyApplication.getJoyApplicaiton());
                lessonsTabPagerAdapter.setListener(LessonsFragment.this);

                // Keeps up to four pages on each side of the current one alive, so nearby tabs
                // keep their loaded lists when swiped away and back.
                mvp_lessons_fg.setOffscreenPageLimit(4);
                mvp_lessons_fg.setAdapter(lessonsTabPagerAdapter);
                mvp_lessons_fg.setOnPageChangeListener(LessonsFragment.this);
                tl_lessons_fg.setupWithViewPager(mvp_lessons_fg);
                tl_lessons_fg.setTabMode(TabLayout.MODE_SCROLLABLE);

                net_error_big_conver = view.findViewById(R.id.net_error_big_conver);
                net_error_big_conver.setOnClickListener(LessonsFragment.this);
                net_error_big_conver.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.requestTabData();
                }
            }
        }, 900);
    }

    @Override
    public Fragment getFragment(int position) {
        LessonsContentFragment Fragment = new LessonsContentFragment();
        Bundle bundle = new Bundle();
        // Each page is built from the tab bean at its position, and that bean's key becomes the
        // "key" argument LessonsContentFragment reads in initView.
        bundle.putString("key", lessonsTabPagerAdapter.getItemBean(position).key);
        Fragment.setArguments(bundle);
        return Fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        delTablayoutChange(tl_lessons_fg, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void bindTab(HomeLessonsBean bean) {
        // A null bean, or one without a tab list, shows the error cover instead of tabs.
        if (bean == null) {
            net_error_big_conver.setVisibility(View.VISIBLE);
            return;
        }
        try {
            net_error_big_conver.setVisibility(View.GONE);
            if (bean == null || bean.tabList == null) {
                net_error_big_conver.setVisibility(View.VISIBLE);
            } else {
                lessonsTabPagerAdapter.setData(bean.tabList);
                lessonsTabPagerAdapter.notifyDataSetChanged();
                // Custom views go in after the adapter has the new list, so tab i gets
                // getTabView(i). delTablayoutChange depends on those views, and onPageSelected(0)
                // then highlights the first tab.
                delCustmoerTablayout(tl_lessons_fg);
                onPageSelected(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void operaResponse(Response response) {
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    public void selectTabByTabId(String id) {
        // Does nothing until bindTab has supplied a list.
        if (lessonsTabPagerAdapter.list == null) {
            return;
        }
        // Falls back to the first tab when no key matches. With keys a, b, c, an id of c selects
        // index 2 and an unknown id selects 0.
        int index = 0;
        for (int i = 0; i < lessonsTabPagerAdapter.list.size(); i++) {
            if (lessonsTabPagerAdapter.list.get(i).key.equals(id)) {
                index = i;
                break;
            }
        }
        mvp_lessons_fg.setCurrentItem(index);
    }


    /**
     * Expects every tab to carry a custom view holding tv_tab. The selected tab gets fake-bold
     * text and its underline; all other tabs lose both.
     */
    private void delTablayoutChange(TabLayout tabLayout, int position) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            UnderlineTextView tv_tab = (UnderlineTextView) view.findViewById(R.id.tv_tab);
            if (i == position) {
                tv_tab.getPaint().setFakeBoldText(true);
                tv_tab.setBottomLineShow(true);
            } else {
                tv_tab.getPaint().setFakeBoldText(false);
                tv_tab.setBottomLineShow(false);
            }
        }
    }

    private void delCustmoerTablayout(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(lessonsTabPagerAdapter.getTabView(i));
        }
    }

    @Override
    public void onClick(View v) {
        // The click is wrapped in a join point and handed to onClickAdvice, which decides whether
        // performClick runs.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(),((ProceedingJoinPoint)joinPoint));
    }

    private static final void performClick(LessonsFragment target,View view, JoinPoint joinPoint) {
        // Only the error cover is handled: it hides itself and asks for the tabs again, and
        // bindTab shows it once more if that reply has no tabs.
        if (view.getId() == R.id.net_error_big_conver) {
            target.net_error_big_conver.setVisibility(View.GONE);
            if (target.presenter != null) {
                target.presenter.requestTabData();
            }
        }
    }

    // Ignores clicks within 150 ms of the previous one
    private static final void onClickAdvice(LessonsFragment target,View view, JoinPoint joinPoint,AspectApp aspectApp,ProceedingJoinPoint proceedingJoinPoint) {
        // clickLastTime belongs to AspectApp and RetryClickListener reads it too, so a tap on
        // either listener can block the other. The time is stamped only after a click goes
        // through: with the last one at 1000 ms, a tap at 1100 is dropped and one at 1160 runs and
        // becomes the new mark.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150)
            return;
        performClick(target,(View)proceedingJoinPoint.getArgs()[0],proceedingJoinPoint);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    static {
        // Runs once when the class loads, so clickJoinPoint is set before any onClick uses it.
        initJoinPoints();
    }

    // Static join point of onClick, set up by initJoinPoints()
    private static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Builds the static description of onClick that every join point made in onClick refers to.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LessonsFragment.java", LessonsFragment.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.LessonsFragment",
                "android.view.View", "v", "", "void"), 197);
    }
}
