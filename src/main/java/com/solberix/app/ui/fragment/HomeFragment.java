/*
 * Builds the home screen: a collapsing app bar header with two alternating title bars, a row of up
 * to four service icons with a grid for any further ones, ad images, and a tabbed ViewPager of
 * ContentFragment pages, plus pull-to-refresh and a draggable floating entry. initView binds every
 * view and ends with requestData, which asks the presenter for unread messages, extension data and
 * four ads. The presenter answers through the contract callbacks, such as bindTopIndexIcon, the
 * bindAd methods, updateDragIcon and updateMsgPointSate. Child pages live in the shared fragments
 * map keyed by tab position, and refresh, list updates and go-top reach them through the
 * ViewPager's current item. onOffsetChanged animates the header from the app bar offset, while a
 * touch listener drags the floating entry, clamps it to the screen and snaps it to the nearer
 * side.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzfgeh.swipeheader.WhitePointHeadView;
import com.solberix.app.adapter.HomeHeadGvAdapter;
import com.solberix.app.adapter.HomeHeadRvAdapter;
import com.solberix.app.adapter.HomeTabAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseMvpFragment;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.DragHomeBean;
import com.solberix.app.bean.HomeTopTabBean;
import com.solberix.app.bean.ServiceItemBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.HomeFgContract;
import com.solberix.app.mvp.presenter.HomeFgPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.util.AppBarLayoutUtil;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.JoyNotificationUtil;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.app.view.RefreshMsgToast;
import com.solberix.app.view.UnderlineTextView;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Acts as the MVP view for HomeFgContract and as its own listener for tab page creation, app bar
 * offset, refresh, clicks and page changes, so every one of those callbacks below runs on this one
 * instance.
 */
public class HomeFragment extends BaseMvpFragment<HomeFgContract.View, HomeFgContract.Presenter>
        implements HomeFgContract.View, HomeTabAdapter.TabPagerListener,
        AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private GridView gv_head_home_fg;
    private CoordinatorLayout cl_content;
    private RelativeLayout rl_title_home_fg;
    /**
     * First title bar (city label, search box, message icon), shown while the header is near its
     * expanded state; onOffsetChanged swaps it with ll_top2_container as the app bar scrolls.
     */
    LinearLayout ll_top1_container;
    private TextView tv_city_home_fg;
    EditText et_top1_fg;
    private ImageView iv_msg_home;
    private ImageView iv_msg_point_home;

    /**
     * Second, compact title bar with its own search box and four icon shortcuts that mirror the
     * four top icons; shown once the app bar has scrolled past the first bar's height.
     */
    LinearLayout ll_top2_container;
    private EditText et_top2_fg;
    private ImageView iv_sbcx_top2;
    private ImageView iv_sbxz_top2;
    private ImageView iv_xzfx_top2;
    private ImageView iv_gjjcx_top2;
    private TextView tv_gotop_home_fg;

    private LinearLayout ll_home_top_icon_container;

    private ImageView iv_home_top1_fg;
    private TextView tv_home_top1_fg;

    private ImageView iv_home_top2_fg;
    private TextView tv_home_top2_fg;

    private ImageView iv_home_top3_fg;
    private TextView tv_home_top3_fg;

    private ImageView iv_home_top4_fg;
    private TextView tv_home_top4_fg;

    private LinearLayout ll_gv_head_home_container;
    private LinearLayout ll_sbcx_head_home;
    private LinearLayout ll_sbzx_head_home;
    private LinearLayout ll_xzfx_head_home;
    private LinearLayout ll_gjjcx_head_home;

    private LinearLayout ll_ad_head_home;

    private ImageView iv_one_top_ad;
    private ImageView iv_one_bottom_ad;
    private ImageView iv_two_bottom_ad;
    private ImageView iv_three_bottom_ad;

    /**
     * Refresh container from the swipeheader library, a different class from the support
     * SwipeRefreshLayout whose listener interface this fragment implements.
     */
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_main;

    private TabLayout tabLayout;
    private AppBarLayout appBar;
    private ViewPager viewPager;

    private HomeTabAdapter commonTabPagerAdapter;
    private HomeHeadGvAdapter homeHeadGvAdapter;

    /**
     * Full width of et_top1_fg, captured the first time the first bar animates; 0 means not yet
     * captured, and both the shrink step and the restore step in onOffsetChanged read it.
     */
    private int etTop1Width;

    // set while a pull-down refresh is in progress
    private boolean isPullDown;
    // draggable floating entry
    FrameLayout fl_drag_home_fg;
    private ImageView iv_cover_drag;
    private ImageView iv_close_drag;
    private ImageView iv_go_detail_drag;
    private RecyclerView rv_head_home_fg;

    /**
     * Root view kept from initView; its height places the floating entry in updateDragIcon and
     * bounds it while dragging.
     */
    private View view;

    /**
     * Screen width in pixels, set in initView; it is the right-hand bound for dragging and twice
     * the midpoint used for snapping on release.
     */
    int windowWidth = 0;
    /**
     * Root view height, re-read on each ACTION_DOWN and used as the bottom bound while the
     * floating entry is dragged.
     */
    int viewHeight = 0;
    /**
     * Tab titles; their order matches page positions, so index i is tab i and page i, and
     * onPageSelected reports the title at the selected index.
     */
    public static List<String> strings;
    static {
        strings = Arrays.asList("推荐", "社保+", "生活", "健康");
    }
    @Override
    public void notifyCity() {
        try {
            String cityName = GeoDataPool.getSelectCityName();
            if (tv_city_home_fg != null) {
                if (!TextUtils.isEmpty(cityName)) {
                    tv_city_home_fg.setText(cityName);
                } else {
                    // Shown when no city has been selected yet; initView uses the same text for
                    // the same case.
                    tv_city_home_fg.setText("定位中");
                }
            }

            if (presenter != null) {
                presenter.reqeustExtenData();
            }

            // the first two tabs depend on the selected city
            ContentFragment contentFragment = (ContentFragment) fragments.get(0);
            if (contentFragment != null) {
                contentFragment.changeCityUpdate();
            }
            ContentFragment contentFragment1 = (ContentFragment) fragments.get(1);
            if (contentFragment1 != null) {
                contentFragment1.changeCityUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter && null != fl_drag_home_fg) {
            if (fl_drag_home_fg.getVisibility() == View.GONE) {
                presenter.requestDragIcon();
            }
        }
    }

    /**
     * Child pages keyed by tab position, shared by getFragment, the restore loop in initView and
     * every lookup through getCurrentChildFragment. It sits below methods that use it, but field
     * initializers run during construction, before any of them.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    @Override
    protected HomeFgContract.Presenter createPresenter() {
        return new HomeFgPresenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.home_fg_layout;
    }

    @Override
    public void notifyListDatas(int cateId, boolean switchCate, int mode) {
        ContentFragment contentFragment = getCurrentChildFragment();
        if (contentFragment != null) {
            contentFragment.notifyListDatas(cateId, switchCate, mode);
        }
    }

    /**
     * Looks up the visible page by the ViewPager's current index and returns null when that page
     * was never created; it needs viewPager, so it may only run after initView.
     */
    private ContentFragment getCurrentChildFragment() {
        return (ContentFragment) fragments.get(viewPager.getCurrentItem());
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        this.view = view;
        iv_cover_drag = view.findViewById(R.id.iv_cover_drag);
        windowWidth = DisplayUtil.getWindowWidth(JoyApplication.getJoyApplicaiton());
        fl_drag_home_fg = view.findViewById(R.id.fl_drag_home_fg);
        fl_drag_home_fg.setVisibility(View.GONE);
        iv_go_detail_drag = view.findViewById(R.id.iv_go_detail_drag);
        iv_go_detail_drag.setOnClickListener(new DragDetailClickListener());
        iv_close_drag = view.findViewById(R.id.iv_close_drag);
        iv_close_drag.setOnClickListener(new DragCloseClickListener());
        fl_drag_home_fg.setOnTouchListener(onTouchListener);

        cl_content = view.findViewById(R.id.cl_content);
        rl_title_home_fg = view.findViewById(R.id.rl_title_home_fg);
        // Top padding is the status bar height plus 10dp, so the title bar content sits below the
        // status bar when drawn behind it.
        int topHeight = DisplayUtil.getStatusBarHeight(JoyApplication.getJoyApplicaiton()) + DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 10);
        rl_title_home_fg.setPadding(0, topHeight, 0, DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 10));
        //top1
        ll_top1_container = view.findViewById(R.id.ll_top1_container);
        tv_city_home_fg = view.findViewById(R.id.tv_city_home_fg);
        tv_city_home_fg.setOnClickListener(this);
        // Same label rule as notifyCity: the selected city name, or the placeholder while none is
        // known.
        String cityName = GeoDataPool.getSelectCityName();
        if (!TextUtils.isEmpty(cityName)) {
            tv_city_home_fg.setText(cityName);
        } else {
            tv_city_home_fg.setText("定位中");
        }
        et_top1_fg = view.findViewById(R.id.et_top1_fg);
        et_top1_fg.setOnClickListener(this);
        iv_msg_home = view.findViewById(R.id.iv_msg_home);
        iv_msg_home.setOnClickListener(this);
        iv_msg_point_home = view.findViewById(R.id.iv_msg_point_home);
        //top2
        ll_top2_container = view.findViewById(R.id.ll_top2_container);
        et_top2_fg = view.findViewById(R.id.et_top2_fg);
        et_top2_fg.setOnClickListener(this);
        iv_sbcx_top2 = view.findViewById(R.id.iv_sbcx_top2);
        iv_sbcx_top2.setOnClickListener(this);
        iv_sbxz_top2 = view.findViewById(R.id.iv_sbxz_top2);
        iv_sbxz_top2.setOnClickListener(this);
        iv_xzfx_top2 = view.findViewById(R.id.iv_xzfx_top2);
        iv_xzfx_top2.setOnClickListener(this);
        iv_gjjcx_top2 = view.findViewById(R.id.iv_gjjcx_top2);
        iv_gjjcx_top2.setOnClickListener(this);
        tv_gotop_home_fg = view.findViewById(R.id.tv_gotop_home_fg);
        tv_gotop_home_fg.setOnClickListener(this);

        // top icons
        ll_home_top_icon_container = view.findViewById(R.id.ll_home_top_icon_container);

        ll_sbcx_head_home = view.findViewById(R.id.ll_sbcx_head_home);
        ll_sbcx_head_home.setOnClickListener(this);
        ll_sbzx_head_home = view.findViewById(R.id.ll_sbzx_head_home);
        ll_sbzx_head_home.setOnClickListener(this);
        ll_xzfx_head_home = view.findViewById(R.id.ll_xzfx_head_home);
        ll_xzfx_head_home.setOnClickListener(this);
        ll_gjjcx_head_home = view.findViewById(R.id.ll_gjjcx_head_home);
        ll_gjjcx_head_home.setOnClickListener(this);

        iv_home_top1_fg = view.findViewById(R.id.iv_home_top1_fg);
        tv_home_top1_fg = view.findViewById(R.id.tv_home_top1_fg);
        iv_home_top2_fg = view.findViewById(R.id.iv_home_top2_fg);
        tv_home_top2_fg = view.findViewById(R.id.tv_home_top2_fg);
        iv_home_top3_fg = view.findViewById(R.id.iv_home_top3_fg);
        tv_home_top3_fg = view.findViewById(R.id.tv_home_top3_fg);
        iv_home_top4_fg = view.findViewById(R.id.iv_home_top4_fg);
        tv_home_top4_fg = view.findViewById(R.id.tv_home_top4_fg);
        rv_head_home_fg = view.findViewById(R.id.rv_head_home_fg);
        // Must run after rv_head_home_fg is found, since it attaches the layout manager, snap
        // helper and adapter to it.
        initRecyleView();
        ll_gv_head_home_container = view.findViewById(R.id.ll_gv_head_home_container);
        gv_head_home_fg = view.findViewById(R.id.gv_head_home_fg);
        // initGridView hides both the grid and its container, so both must be found before it
        // runs.
        initGridView();

        // ads
        ll_ad_head_home = view.findViewById(R.id.ll_ad_head_home);
        iv_one_top_ad = view.findViewById(R.id.iv_one_top_ad);
        iv_one_bottom_ad = view.findViewById(R.id.iv_one_bottom_ad);
        iv_two_bottom_ad = view.findViewById(R.id.iv_two_bottom_ad);
        iv_three_bottom_ad = view.findViewById(R.id.iv_three_bottom_ad);
        // Hides the ad block until ad data arrives; the ad image views are bound just above.
        initAd();

        // tabs and pages
        tabLayout = view.findViewById(R.id.tabLayout);
        appBar = view.findViewById(R.id.appbar);
        viewPager = view.findViewById(R.id.viewpager);
        // Falls back to the application context when the fragment has no activity yet.
        commonTabPagerAdapter = new HomeTabAdapter(getChildFragmentManager(), getActivity() != null ? getActivity() : JoyApplication.getJoyApplicaiton(), strings);
        // After a restore, the child FragmentManager already holds the old pages. Putting them
        // back into fragments under their saved position argument lets getFragment return them
        // instead of making duplicates, so this loop runs before setAdapter.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof ContentFragment && restored.getArguments() != null) {
                fragments.put(restored.getArguments().getInt("position"), restored);
            }
        }
        commonTabPagerAdapter.setListener(this);
        // With four tabs, a limit of 4 keeps every page alive when the user swipes away from it.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(commonTabPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views are set after setupWithViewPager, because that call creates the tabs
        // being customised.
        delCustmoerTablayout(tabLayout);
        // ViewPager does not report its first page as selected, so this call highlights tab 0 and
        // records the first selection by hand.
        onPageSelected(0);
        appBar.addOnOffsetChangedListener(this);

        // srl_main is bound last in initView, and onOffsetChanged returns early while it is still
        // null.
        srl_main = view.findViewById(R.id.srl_main);

        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            RefreshMsgToast.getInstance().init(getActivity());
            srl_main.setCustomHeadview(new WhitePointHeadView(getActivity()));
            srl_main.setOnRefreshListener(this);
            srl_main.setTriggerDistance(32);

            // new Handler() uses the calling thread's looper, the main thread here, and the
            // notification check runs 1500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JoyNotificationUtil.checkNotificationAndOpenSetting(getActivity());
                }
            }, 1500);
        }
    }

    /**
     * Replaces each tab's default view with the adapter's custom view, which is where
     * delTablayoutChange later looks for R.id.tv_tab.
     */
    private void delCustmoerTablayout(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(commonTabPagerAdapter.getTabView(i));
        }
    }

    @Override
    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new ContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AppStatisticsUtil.trackJoyCateClick(strings.get(position), "8", position + "");
        HomeFragment.this.delTablayoutChange(tabLayout, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights the selected tab.
     *
     * @param tabLayout
     * @param position
     */
    private void delTablayoutChange(TabLayout tabLayout, int position) {
        // Every tab's custom view must contain tv_tab. Example: position 1 bolds and underlines
        // tab 1 and clears the bold and underline on tabs 0, 2 and 3.
        final int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            UnderlineTextView tabText = tabView.findViewById(R.id.tv_tab);
            if (i == position) {
                tabText.getPaint().setFakeBoldText(true);
                tabText.setBottomLineShow(true);
            } else {
                tabText.getPaint().setFakeBoldText(false);
                tabText.setBottomLineShow(false);
            }
        }
    }

    /**
     * Switches between the two title bars as the app bar scrolls.
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset events can arrive before srl_main is bound, and the rest of the method needs it.
        if(srl_main == null){
            return;
        }
        // pull-to-refresh only when the app bar is fully expanded
        srl_main.setEnabled(verticalOffset >= 0);

        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses, so
        // its absolute value is the distance scrolled; the first bar's height is the point where
        // the two bars swap.
        int totalScrollDis = appBarLayout.getTotalScrollRange();
        int totalVisiterDis = ll_top1_container.getHeight();
        int tabHeight = tabLayout.getTop();
        int curScrollDis = Math.abs(verticalOffset);

        // hide the ad block once the app bar is fully collapsed
        if (curScrollDis >= totalScrollDis) {
            if (ll_ad_head_home.isShown()) {
                // The hide is posted only while the block is still shown, and takes effect 500 ms
                // later.
                ll_ad_head_home.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.ll_ad_head_home.setVisibility(View.GONE);
                        HomeFragment.this.ll_ad_head_home.requestLayout();
                    }
                }, 500);
            }
        }

        // first title bar shrinks and fades out
        if (curScrollDis <= totalVisiterDis) {
            // Entering this branch from the second bar: the first bar is reset to alpha 0 and zero
            // search-box width, made visible, and the second bar is hidden, so the interpolation
            // below starts from a known state.
            if (!ll_top1_container.isShown()) {
                ll_top1_container.setAlpha(0);
                et_top1_fg.getLayoutParams().width = 0;
                et_top1_fg.requestLayout();

                ll_top1_container.setVisibility(View.VISIBLE);
                ll_top2_container.setAlpha(1);
                ll_top2_container.setVisibility(View.GONE);
            }
            // Dividing by 1 only widens to double. Example: 60px scrolled with a 120px bar gives
            // fraction 0.5 and alpha 0.5, the search box at half its saved width, and the bar
            // shifted left by half the city label's width.
            double v = curScrollDis / (double) 1;
            float fraction = (float) (v / (double) totalVisiterDis);

            float alpha = 1 - fraction;
            // The width is captured on the first call and reused by every later shrink and
            // restore.
            if (etTop1Width == 0) {
                etTop1Width = et_top1_fg.getWidth();
            }
            et_top1_fg.getLayoutParams().width = (int) (etTop1Width * alpha);
            et_top1_fg.requestLayout();

            int cityWidth = tv_city_home_fg.getWidth();
            float v1 = (float) (v / (double) cityWidth);
            // The shift is updated only while the scrolled distance is at most the city label's
            // width. Example: with a 100px label and 150px scrolled, v1 is 1.5 and the shift keeps
            // its last value.
            if (v1 <= 1) {
                ll_top1_container.setTranslationX(-(fraction * cityWidth));
            }
            ll_top1_container.setAlpha(alpha);

        } else {
            // second title bar fades in
            if (!ll_top2_container.isShown()) {
                // Reverse swap: restore the search box to its saved width, hide the first bar, and
                // show the second bar at alpha 0 so it can fade in.
                ll_top1_container.setAlpha(1);
                et_top1_fg.getLayoutParams().width = etTop1Width;
                et_top1_fg.requestLayout();

                ll_top1_container.setVisibility(View.GONE);

                ll_top2_container.setAlpha(0);
                ll_top2_container.setVisibility(View.VISIBLE);
            }
            //top2
            double v = (curScrollDis - totalVisiterDis) / (double) 1;
            float fraction = (float) (v / (double) totalVisiterDis);
            ll_top2_container.setAlpha(fraction);
        }
    }

    /**
     * Pull-down refresh of the current page.
     */
    @Override
    public void onRefresh() {
        // Sets isPullDown so stopRefresh shows its message, then asks the visible page to reload.
        // If that page does not exist yet, the exception is caught here.
        try {
            isPullDown = true;
            getCurrentChildFragment().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a refresh. onRefresh sets isPullDown for both a user pull and refreshData, so both show
     * msg as a toast and clear the flag; the spinner is stopped in every case.
     */
    public void stopRefresh(String msg){
        if(isPullDown){
            srl_main.setRefreshing(false);
            RefreshMsgToast.getInstance().createToastAndShow(msg);
            isPullDown = false;
        }
        srl_main.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Six independent requests whose results come back through the contract callbacks; nothing is
     * requested while presenter is null.
     */
    private void requestData() {
        if (presenter != null) {
            presenter.requestUnReadMsg();
            presenter.reqeustExtenData();
            presenter.requestAdTopBig();
            presenter.requestAdSmall1();
            presenter.requestAdSmall2();
            presenter.requestAdSmall3();
        }
    }

    /**
     * The grid and its container stay hidden until bindTopIndexIcon has entries left over after
     * the four fixed slots.
     */
    private void initGridView() {
        homeHeadGvAdapter = new HomeHeadGvAdapter(getActivity());
        gv_head_home_fg.setAdapter(homeHeadGvAdapter);
        gv_head_home_fg.setVisibility(View.GONE);
        ll_gv_head_home_container.setVisibility(View.GONE);
    }

    /**
     * Only logs the application's show-ad flag; the ad block starts hidden whatever that flag is.
     */
    private void initAd() {
        LogUtils.d("showAd--", JoyApplication.getJoyApplicaiton().isShowAd()+"");
        ll_ad_head_home.setVisibility(View.GONE);
    }

    /**
     * Horizontal list with a LinearSnapHelper, so a fling settles with an item centred.
     */
    private void initRecyleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_head_home_fg.setLayoutManager(linearLayoutManager);

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rv_head_home_fg);

        HomeHeadRvAdapter homeHeadRvAdapter = new HomeHeadRvAdapter(getActivity());
        rv_head_home_fg.setAdapter(homeHeadRvAdapter);
    }

    @Override
    public void bindTopIndexIcon(List<ServiceItemBean.ListBean> topIndexs) {
        if (null == topIndexs || topIndexs.size() == 0) {
            // A null or empty list is replaced by an empty one, so every slot check below takes
            // its hide branch and the grid is hidden.
            topIndexs = new ArrayList<>();
            ll_home_top_icon_container.setVisibility(View.GONE);
        } else {
            ll_home_top_icon_container.setVisibility(View.VISIBLE);
        }

        if (topIndexs.size() > 0) {
            // remove(0) consumes the list it is given, so a non-empty caller list is changed and
            // ends up holding only the grid entries.
            ServiceItemBean.ListBean topIndex1 = topIndexs.remove(0);
            ImageLoader.loadNormal(this, topIndex1.imgPath, iv_home_top1_fg);
            ImageLoader.loadNormal(this, topIndex1.imgPath, iv_sbcx_top2);
            iv_sbcx_top2.setVisibility(View.VISIBLE);
            iv_sbcx_top2.setOnClickListener(this);
            tv_home_top1_fg.setText(topIndex1.buzzName);
            // The link URL is stored on the label and the id on the container; iv_sbcx_top2()
            // reads both tags back when clicked.
            tv_home_top1_fg.setTag(topIndex1.linkUrl);
            ll_sbcx_head_home.setTag(topIndex1.buzzId);
            ll_sbcx_head_home.setVisibility(View.VISIBLE);
            ll_sbcx_head_home.setOnClickListener(this);
        } else {
            // The click listeners are removed along with hiding, so an empty slot routes nowhere.
            iv_sbcx_top2.setVisibility(View.INVISIBLE);
            iv_sbcx_top2.setOnClickListener(null);
            ll_sbcx_head_home.setVisibility(View.INVISIBLE);
            ll_sbcx_head_home.setOnClickListener(null);
        }

        if (topIndexs.size() > 0) {
            ServiceItemBean.ListBean topIndex2 = topIndexs.remove(0);
            ImageLoader.loadNormal(this, topIndex2.imgPath, iv_home_top2_fg);
            ImageLoader.loadNormal(this, topIndex2.imgPath, iv_sbxz_top2);
            iv_sbxz_top2.setVisibility(View.VISIBLE);
            iv_sbxz_top2.setOnClickListener(this);
            tv_home_top2_fg.setText(topIndex2.buzzName);
            tv_home_top2_fg.setTag(topIndex2.linkUrl);
            ll_sbzx_head_home.setTag(topIndex2.buzzId);
            ll_sbzx_head_home.setVisibility(View.VISIBLE);
            ll_sbzx_head_home.setOnClickListener(this);

        } else {
            iv_sbxz_top2.setVisibility(View.INVISIBLE);
            iv_sbxz_top2.setOnClickListener(null);
            ll_sbzx_head_home.setVisibility(View.INVISIBLE);
            ll_sbzx_head_home.setOnClickListener(null);
        }

        if (topIndexs.size() > 0) {
            ServiceItemBean.ListBean topIndex3 = topIndexs.remove(0);
            ImageLoader.loadNormal(this, topIndex3.imgPath, iv_home_top3_fg);
            ImageLoader.loadNormal(this, topIndex3.imgPath, iv_xzfx_top2);
            iv_xzfx_top2.setVisibility(View.VISIBLE);
            iv_xzfx_top2.setOnClickListener(this);
            tv_home_top3_fg.setText(topIndex3.buzzName);
            tv_home_top3_fg.setTag(topIndex3.linkUrl);
            ll_xzfx_head_home.setTag(topIndex3.buzzId);
            ll_xzfx_head_home.setVisibility(View.VISIBLE);
            ll_xzfx_head_home.setOnClickListener(this);

        } else {
            iv_xzfx_top2.setVisibility(View.INVISIBLE);
            iv_xzfx_top2.setOnClickListener(null);
            ll_xzfx_head_home.setVisibility(View.INVISIBLE);
            ll_xzfx_head_home.setOnClickListener(null);
        }

        if (topIndexs.size() > 0) {
            ServiceItemBean.ListBean topIndex4 = topIndexs.remove(0);
            ImageLoader.loadNormal(this, topIndex4.imgPath, iv_home_top4_fg);
            ImageLoader.loadNormal(this, topIndex4.imgPath, iv_gjjcx_top2);
            iv_gjjcx_top2.setVisibility(View.VISIBLE);
            iv_gjjcx_top2.setOnClickListener(this);
            tv_home_top4_fg.setText(topIndex4.buzzName);
            tv_home_top4_fg.setTag(topIndex4.linkUrl);
            ll_gjjcx_head_home.setTag(topIndex4.buzzId);
            ll_gjjcx_head_home.setVisibility(View.VISIBLE);
            ll_gjjcx_head_home.setOnClickListener(this);
        } else {
            iv_gjjcx_top2.setVisibility(View.INVISIBLE);
            iv_gjjcx_top2.setOnClickListener(null);
            ll_gjjcx_head_home.setVisibility(View.INVISIBLE);
            ll_gjjcx_head_home.setOnClickListener(null);
        }

        // remaining entries go to the grid
        if (topIndexs.size() < 1) {
            gv_head_home_fg.setVisibility(View.GONE);
            ll_gv_head_home_container.setVisibility(View.GONE);
        } else {
            homeHeadGvAdapter.setData(topIndexs);
            // Setting the adapter again after setData makes the grid rebuild its items from the
            // new list.
            gv_head_home_fg.setAdapter(homeHeadGvAdapter);
            gv_head_home_fg.setVisibility(View.VISIBLE);
            ll_gv_head_home_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateMsgPointSate(int size) {
        if (null == iv_msg_point_home) {
            return;
        }
        if (size > 0){
            iv_msg_point_home.setVisibility(View.VISIBLE);
        }else {
            iv_msg_point_home.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindAdTopBig(AdvBean model) {
        ViewStateBindUtil.bindImgAd(getActivity(),model, iv_one_top_ad, ll_ad_head_home);
    }

    @Override
    public void bindAdSmall1(AdvBean model) {
        ViewStateBindUtil.bindImgAd(getActivity(),model, iv_one_bottom_ad, ll_ad_head_home);
    }

    @Override
    public void bindAdSmall2(AdvBean model) {
        ViewStateBindUtil.bindImgAd(getActivity(),model, iv_two_bottom_ad, ll_ad_head_home);
    }

    @Override
    public void bindAdSmall3(AdvBean model) {
        ViewStateBindUtil.bindImgAd(getActivity(),model, iv_three_bottom_ad, ll_ad_head_home);
    }

    @Override
    public void updateDragIcon(DragHomeBean model) {
        try {
            if (null == model || TextUtils.isEmpty(model.contentId)) {
                fl_drag_home_fg.setVisibility(View.GONE);
                fl_drag_home_fg.setTag(null);
            } else {
                ImageLoader.load(this, model.image, iv_cover_drag, R.drawable.drag_deauft_cover);
                iv_go_detail_drag.setTag(model);
                if (!fl_drag_home_fg.isShown()) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) fl_drag_home_fg.getLayoutParams();
                    frameLayoutParams.setMargins(0, view.getHeight() - 450, 0, 0);
                    fl_drag_home_fg.setLayoutParams(frameLayoutParams);
                    fl_drag_home_fg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTopCardState(boolean isShow) {
        if (rv_head_home_fg != null) {
            rv_head_home_fg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRedPackageToast(AdvBean.AdInfoListBean item, String fromPage, String adPosition) {

    }

    @Override
    public void operaResponse(Response response) {
        HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
    }

    @Override
    public void emptyExtenData() {
        gv_head_home_fg.setVisibility(View.GONE);
        ll_gv_head_home_container.setVisibility(View.GONE);
    }

    @Override
    public void bindExtenData(BaseBean<List<HomeTopTabBean>> model) {

    }

    /**
     * Joins the keywords with " | " and shows the same text in both search boxes, so toSearch,
     * which reads et_top1_fg, always receives the full joined string. Example: [a, b, c] becomes
     * "a | b | c", and an empty list gives an empty string.
     */
    public void bindKeywords(List<String> keywordList) {
        if(et_top1_fg == null || et_top2_fg == null){
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keywordList.size(); i++) {
            stringBuilder.append(keywordList.get(i));
            if (i != keywordList.size() - 1) {
                stringBuilder.append(" | ");
            }
        }
        String keyword = stringBuilder.toString();
        et_top2_fg.setText(keyword);
        et_top1_fg.setText(keyword);
    }

    // repeated clicks are throttled by the AspectApp aspect woven at build time
    @Override
    public void onClick(View v) {
        // Each compact icon and its expanded counterpart share a case, so both title bars open the
        // same entry for a slot.
        switch (v.getId()) {
            case R.id.et_top1_fg:
            case R.id.et_top2_fg:
                toSearch();
                break;
            case R.id.iv_gjjcx_top2:
            case R.id.ll_gjjcx_head_home:
                iv_gjjcx_top2();
                break;
            case R.id.iv_msg_home:
                toMsgCenter();
                break;
            case R.id.iv_sbcx_top2:
            case R.id.ll_sbcx_head_home:
                iv_sbcx_top2();
                break;
            case R.id.iv_sbxz_top2:
            case R.id.ll_sbzx_head_home:
                iv_sbxz_top2();
                break;
            case R.id.iv_xzfx_top2:
            case R.id.ll_xzfx_head_home:
                iv_xzfx_top2();
                break;
            case R.id.tv_city_home_fg:
                toChooseCity();
                break;
            case R.id.tv_gotop_home_fg:
                onClickGoTop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshMsgToast.getInstance().destroy();
    }

    /**
     * Shows the spinner in code and then takes the same path as a pull, so isPullDown is set and
     * stopRefresh shows its message.
     */
    public void refreshData() {
        if(srl_main != null) {
            srl_main.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Reads et_top1_fg even when the second bar's box was clicked; bindKeywords puts the same text
     * in both boxes.
     */
    private void toSearch() {
        String keyword = et_top1_fg.getEditableText().toString();
        AppStatisticsUtil.trackJoyLinkClick(keyword, "search_all.html");
        ViewRouter.toSearch(getActivity(), et_top1_fg.getEditableText().toString(), null);
    }

    private void toMsgCenter() {
        ViewRouter.toMsgCenter(getActivity());
    }

    /**
     * Reads the slot 1 tags set by bindTopIndexIcon, tracks the click and routes it. A non-String
     * tag makes the cast throw, and that, like any failure in tracking or routing, is caught and
     * printed.
     */
    private void iv_sbcx_top2() {
        try {
            String buzzId = (String) ll_sbcx_head_home.getTag();
            String url = (String) tv_home_top1_fg.getTag();
            AppStatisticsUtil.trackJoyFuncClick("indexIcon", tv_home_top1_fg.getText().toString(), url, (String) ll_sbcx_head_home.getTag());
            ViewFliter.delHomeIconClick(getActivity(), buzzId, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slot 2 counterpart of iv_sbcx_top2, reading the tags on tv_home_top2_fg and
     * ll_sbzx_head_home.
     */
    private void iv_sbxz_top2() {
        try {
            String url = (String) tv_home_top2_fg.getTag();
            String buzzId = (String) ll_sbzx_head_home.getTag();
            AppStatisticsUtil.trackJoyFuncClick("indexIcon", tv_home_top2_fg.getText().toString(), url, (String) ll_sbzx_head_home.getTag());
            ViewFliter.delHomeIconClick(getActivity(), buzzId, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slot 3 counterpart of iv_sbcx_top2, reading the tags on tv_home_top3_fg and
     * ll_xzfx_head_home.
     */
    private void iv_xzfx_top2() {
        try {
            String url = (String) tv_home_top3_fg.getTag();
            String buzzId = (String) ll_xzfx_head_home.getTag();
            AppStatisticsUtil.trackJoyFuncClick("indexIcon", tv_home_top3_fg.getText().toString(), url, (String) ll_xzfx_head_home.getTag());
            ViewFliter.delHomeIconClick(getActivity(), buzzId, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slot 4 counterpart of iv_sbcx_top2, reading the tags on tv_home_top4_fg and
     * ll_gjjcx_head_home.
     */
    private void iv_gjjcx_top2() {
        try {
            String url = (String) tv_home_top4_fg.getTag();
            String buzzId = (String) ll_gjjcx_head_home.getTag();
            AppStatisticsUtil.trackJoyFuncClick("indexIcon", tv_home_top4_fg.getText().toString(), url, (String) ll_gjjcx_head_home.getTag());
            ViewFliter.delHomeIconClick(getActivity(), buzzId, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toChooseCity() {
        ViewRouter.toCitySelect(getActivity(), null);
    }

    /**
     * Animates the app bar back only when its offset is not already 0, and only when its behavior
     * is an AppBarLayout.Behavior; the current page's list is scrolled to the top in every case.
     */
    private void onClickGoTop() {
        // scroll the app bar back to the top
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                AppBarLayoutUtil.scrollToTop(getActivity(), topAndBottomOffset, appBarLayoutBehavior, new AppBarLayoutUtil.OnScrollTopListener() {
                    @Override
                    public void onScrollTop() {

                        // Same reset as the first branch of onOffsetChanged: the first bar
                        // restarts at alpha 0 and zero width, and the next offset callback sets
                        // their real values.
                        ll_top1_container.setAlpha(0);
                        et_top1_fg.getLayoutParams().width = 0;
                        et_top1_fg.requestLayout();

                        ll_top1_container.setVisibility(View.VISIBLE);
                        ll_top2_container.setAlpha(1);
                        ll_top2_container.setVisibility(View.GONE);
                    }
                });
            }
        }

        // scroll the current page's list back to the top
        ContentFragment contentFragment = getCurrentChildFragment();
        if (contentFragment != null) {
            contentFragment.goTop();
        }
    }

    /**
     * Hides the entry and tells the presenter it was closed; because it is now GONE, the next
     * onResume asks for it again.
     */
    class DragCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fl_drag_home_fg.setVisibility(View.GONE);
            if(null != presenter) {
                presenter.closeDragIcon();
            }
        }

    }

    /**
     * Reads the model that updateDragIcon stored on the button, reports the click, then routes by
     * quizzesType: 0 opens the course detail, passing courseId twice, and any other value opens
     * the curriculum by contentId.
     */
    class DragDetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (null == tag || !(tag instanceof DragHomeBean)) {
                return;
            }
            DragHomeBean model = (DragHomeBean) tag;
            if (null != presenter) {
                presenter.requestClickPlayDrag(model);
            }

            if (model.quizzesType == 0) {
                ViewRouter.toCourseDetail(model.courseId, model.contentId, model.courseId);
            } else {
                ViewRouter.toCurriculum(model.contentId);
            }
        }
    }

    // drags the floating entry and snaps it to the nearest side on release
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates are used, so the deltas are not affected by the entry moving
        // under the finger.
        int lastX = 0, lastY = 0, moveX = 0, moveY = 0;
        int btnHeight = 0;
        int btnWidth = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // The root height and the entry size are read again at each press, so each
                    // drag uses current sizes.
                    viewHeight = view.getHeight();
                    btnHeight = fl_drag_home_fg.getHeight();
                    btnWidth = fl_drag_home_fg.getWidth();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the delta since the previous event, not since the press, because
                    // lastX and lastY are reset after every move.
                    moveX = (int) (event.getRawX() - lastX);
                    moveY = (int) (event.getRawY() - lastY);
                    int left = fl_drag_home_fg.getLeft() + moveX;
                    int top = fl_drag_home_fg.getTop() + moveY;
                    int right = fl_drag_home_fg.getRight() + moveX;
                    int bottom = fl_drag_home_fg.getBottom() + moveY;
                    // Each edge is clamped while the size is kept. Example: on a 1080px screen a
                    // 200px entry whose left would be 950 gets right 1150, which is clamped to
                    // 1080, giving left 880.
                    if (left < 0) {
                        left = 0;
                        right = left + fl_drag_home_fg.getWidth();
                    }
                    if (right > windowWidth) {
                        right = windowWidth;
                        left = right - fl_drag_home_fg.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + fl_drag_home_fg.getHeight();
                    }
                    if (bottom > viewHeight) {
                        bottom = viewHeight;
                        top = bottom - fl_drag_home_fg.getHeight();
                    }
                    Log.e("layout", windowWidth + "--" + viewHeight + "--" + left + "-" + top + "-" + right + "-" + bottom);
                    // layout() moves the view without touching its LayoutParams, so a later layout
                    // pass would put it back; ACTION_UP writes the position into the margins for
                    // that reason.
                    fl_drag_home_fg.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    moveX = (int) (event.getRawX() - lastX);
                    moveY = (int) (event.getRawY() - lastY);
                    // l is the entry's horizontal centre. Example: on a 1080px screen a 200px
                    // entry at left 300 has centre 400, below 540, so it snaps to 0..200; at left
                    // 600 the centre is 700, so it snaps to 880..1080.
                    int l = fl_drag_home_fg.getLeft() + moveX + btnWidth / 2;
                    int t = fl_drag_home_fg.getTop() + moveY;
                    int r = fl_drag_home_fg.getRight();
                    int b = fl_drag_home_fg.getBottom() + moveY;
                    if (l < windowWidth / 2) {
                        fl_drag_home_fg.layout(0, t, btnWidth, b);
                    } else {
                        fl_drag_home_fg.layout(windowWidth - btnWidth, t, windowWidth, b);
                    }
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) fl_drag_home_fg.getLayoutParams();
                    // v is fl_drag_home_fg, so its laid-out position becomes its margins and
                    // survives the next layout pass.
                    frameLayoutParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                    fl_drag_home_fg.setLayoutParams(frameLayoutParams);
                    break;
                default:
                    break;
            }
            // Returning true claims the gesture, so ACTION_MOVE and ACTION_UP keep coming to this
            // listener.
            return true;
        }
    };
}
