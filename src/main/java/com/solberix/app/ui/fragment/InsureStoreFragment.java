/*
 * Builds a scrolling insurance store page out of several independent network-fed sections: grids
 * of ad slots, a grid of extension category icons, a strip of organisation logos, a share button
 * and a draggable customer-service button. The first load of the visible page calls initData,
 * which fetches the share configuration once and then calls refreshData. refreshData enqueues
 * every section request at the same time, and pull-to-refresh calls it again. Each Retrofit
 * callback fills or hides its own section. The customer-service response is stored in
 * adviserPageBean, which the drag listener later reads when it decides a touch was a tap. The
 * scroll listener fades the title bar colour in over the first 100 px of scroll.
 */
package com.solberix.app.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzfgeh.swipeheader.MineFgWhiteHeadView;
import com.solberix.app.adapter.insure_store.Ad2Adapter;
import com.solberix.app.adapter.insure_store.Ad3Adapter;
import com.solberix.app.adapter.insure_store.Ad4Adapter;
import com.solberix.app.adapter.insure_store.ExtIconAdapter;
import com.solberix.app.adapter.insure_store.Insurace2Adapter;
import com.solberix.app.adapter.insure_store.TopAdAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.AdviserPageBean;
import com.solberix.app.bean.CominsOrgBean;
import com.solberix.app.bean.InsureTypeInfo;
import com.solberix.app.bean.ShareConfigBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.CustomerPopuWindow;
import com.solberix.app.view.JOYShareWindow;
import com.solberix.app.view.NestGridView;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 保险门店 Fragment
 */
public class InsureStoreFragment extends Fragment implements View.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private FrameLayout fl_title_insure, fl_top_ad, fl_ext_icon, fl_coustomer_insure;
    private NestGridView ngv_top_ad, ngv_ad_2, ngv_ad_insurance2, ngv_ad_3, ngv_ad_4, ngv_ext_icon;//广告位
    private View rootView;
    private TextView tv_coustomer;
    private View v_title_bg;
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_mine_fg;   //下拉刷新
    private NestedScrollView sv_insure_store;
    private ImageView iv_share;
    /**
     * Stays null until delData finishes building the full share message. goShare checks it, so the
     * share icon does nothing until it holds text.
     */
    private String shareConfigJson;                 //分享配置
    private LinearLayout ll_go_service;               //保险服务
    LinearLayout ll_comins_container;               //保险组织容器
    /**
     * This is cleared when data first loads, so initData runs at most once per fragment
     * instance.
     */
    private boolean isFirstRequest = true;
    /**
     * Screen width in pixels, set in initView. The drag handler keeps the button's right edge
     * inside this width and compares the button centre with half of it to choose the edge to snap
     * to.
     */
    int windowWidth = 0;
    /**
     * Height of the root view, read again on every ACTION_DOWN. It is the lower limit for the
     * button's bottom edge while dragging.
     */
    int viewHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is created again, for example after a pager detached it, the
        // cached root is reused. It must first be removed from its old parent, because a View can
        // have only one parent and adding it a second time would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
            return rootView;   // 避免反复创建View
        }
        // Inflated with no parent, so the cached instance can later be returned from the shortcut
        // above.
        rootView = inflater.inflate(R.layout.insure_store_fg_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs on every view creation, even for a reused root, so all view references and
        // listeners are bound again each time.
        initView();
        // Loads only when the page is already visible. If it is not visible yet, the first
        // setUserVisibleHint(true) triggers the load instead.
        if (getUserVisibleHint() && isFirstRequest) {
            isFirstRequest = false;
            initData();
        }
    }

    private void initView() {
        srl_mine_fg = (com.gzfgeh.swipeheader.SwipeRefreshLayout) rootView.findViewById(R.id.srl_mine_fg);
        // The custom pull header is given 15dp converted to pixels for the current screen density.
        int swipeHeight = DisplayUtil.dip2px(getContext(), 15);
        srl_mine_fg.setCustomHeadview(new MineFgWhiteHeadView(getActivity(), swipeHeight));
        srl_mine_fg.setOnRefreshListener(this);

        sv_insure_store = (NestedScrollView) rootView.findViewById(R.id.sv_insure_store);      //最外层滑动，监听滑动事件，设置标题背景逐渐变化
        // Must run after sv_insure_store is assigned, because listeneScroll returns early when the
        // scroll view is null.
        listeneScroll();

        fl_title_insure = (FrameLayout) rootView.findViewById(R.id.fl_title_insure);
        // Top padding is the status bar height plus 10dp, so the title text sits below the status
        // bar. Bottom padding is 10dp.
        int mTop = DisplayUtil.getStatusBarHeight(JoyApplication.getJoyApplicaiton()) + DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 10);
        int mBottom = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 10);
        fl_title_insure.setPadding(0, mTop, 0, mBottom);

        iv_share = (ImageView) rootView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare();
            }
        });
        v_title_bg = rootView.findViewById(R.id.v_title_bg);
        fl_coustomer_insure = (FrameLayout) rootView.findViewById(R.id.fl_coustomer_insure);
        tv_coustomer = (TextView) rootView.findViewById(R.id.tv_coustomer);
        // Read once here, so the drag limits use the screen width at the time the view was bound.
        windowWidth = DisplayUtil.getWindowWidth(JoyApplication.getJoyApplicaiton());
        // The customer button gets a touch listener instead of a click listener, because one
        // handler must tell drags from taps.
        fl_coustomer_insure.setOnTouchListener(onTouchListener);

        fl_top_ad = (FrameLayout) rootView.findViewById(R.id.fl_top_ad);
        ngv_top_ad = (NestGridView) rootView.findViewById(R.id.ngv_top_ad);
        fl_ext_icon = (FrameLayout) rootView.findViewById(R.id.fl_ext_icon);
        ngv_ext_icon = (NestGridView) rootView.findViewById(R.id.ngv_ext_icon);
        ngv_ad_2 = (NestGridView) rootView.findViewById(R.id.ngv_ad_2);
        ngv_ad_insurance2 = (NestGridView) rootView.findViewById(R.id.ngv_ad_insurance2);
        ngv_ad_3 = (NestGridView) rootView.findViewById(R.id.ngv_ad_3);
        ngv_ad_4 = (NestGridView) rootView.findViewById(R.id.ngv_ad_4);
        ll_comins_container = (LinearLayout) rootView.findViewById(R.id.ll_comins_container);

        ll_go_service = (LinearLayout) rootView.findViewById(R.id.ll_go_service);
        ll_go_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewRouter.toInsuranceServices(getActivity());
            }
        });
    }

    /**
     * Raw screen coordinates and time of the latest ACTION_DOWN. They live outside the listener so
     * that ACTION_UP can measure total travel and elapsed time from the start of the gesture.
     */
    int firstUpX = 0, firstUpY = 0;
    long firstUpTime = 0;

    // 客服按钮可拖动，松手后贴靠左右边缘，轻点时打开客服
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Raw position at the previous event. Each MOVE shifts the button by the distance from
        // here and then resets it, so the movement is applied in small steps.
        private int lastX = 0;
        private int lastY = 0;
        private int moveX = 0, moveY = 0;
        // Button size, captured on ACTION_DOWN and used on ACTION_UP to place the button flush
        // against the chosen edge.
        int btnHeight = 0;
        int btnWidth = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ea = event.getAction();
            switch (ea) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    firstUpX = lastX;
                    firstUpY = lastY;
                    firstUpTime = System.currentTimeMillis();
                    // The root height is measured here, not in initView, because the view may not
                    // be laid out when initView runs.
                    viewHeight = rootView.getHeight();
                    btnHeight = fl_coustomer_insure.getHeight();
                    btnWidth = fl_coustomer_insure.getWidth();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) (event.getRawX() - lastX);
                    moveY = (int) (event.getRawY() - lastY);
                    // Moves all four edges by the step since the last event and then clamps them
                    // to the screen. Example: button at left 900, width 200, window 1080, finger
                    // moves +50: right becomes 1150, which is over 1080, so right is set to 1080
                    // and left to 880.
                    int left = fl_coustomer_insure.getLeft() + moveX;
                    int top = fl_coustomer_insure.getTop() + moveY;
                    int right = fl_coustomer_insure.getRight() + moveX;
                    int bottom = fl_coustomer_insure.getBottom() + moveY;

                    // Each clamp rebuilds the opposite edge from the current size, so the button
                    // keeps its width and height when it hits a side.
                    if (left < 0) {
                        left = 0;
                        right = left + fl_coustomer_insure.getWidth();
                    }

                    if (right > windowWidth) {
                        right = windowWidth;
                        left = right - fl_coustomer_insure.getWidth();
                    }

                    // The vertical clamp uses the root view height, not the screen height. The
                    // button therefore stays inside the fragment's area.
                    if (top < 0) {
                        top = 0;
                        bottom = top + fl_coustomer_insure.getHeight();
                    }
                    if (bottom > viewHeight) {
                        bottom = viewHeight;
                        top = bottom - fl_coustomer_insure.getHeight();
                    }

                    Log.e("layout", windowWidth + "--" + viewHeight + "--" + left + "-" + top + "-" + right + "-" + bottom);
                    // layout() places the view directly, without changing its layout params. The
                    // new position lasts until the parent lays out its children again.
                    fl_coustomer_insure.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // This is the step since the last MOVE, not since the press. It is usually
                    // small, so the snap decision mostly uses the current position.
                    int x = (int) (event.getRawX() - lastX);
                    int y = (int) (event.getRawY() - lastY);
                    // Despite the name, this is roughly the button's horizontal centre. Example:
                    // window 1080, width 200, left 300: the centre is 400, which is below 540, so
                    // the button snaps to 0..200. A left of 700 gives 800, so it snaps to
                    // 880..1080.
                    int leftY = fl_coustomer_insure.getLeft() + btnWidth / 2 + x;
                    int topY = fl_coustomer_insure.getTop() + y;
                    int rightY = fl_coustomer_insure.getRight();
                    int bottomY = fl_coustomer_insure.getBottom() + y;
                    if (leftY < windowWidth / 2) {
                        fl_coustomer_insure.layout(0, topY, btnWidth, bottomY);
                    } else {
                        fl_coustomer_insure.layout(windowWidth - btnWidth, topY, windowWidth, bottomY);
                    }

                    // A touch counts as a tap only if the finger ends less than 2 px from where it
                    // pressed on both axes and within 1000 ms. Any longer or larger gesture is
                    // treated as a drag only.
                    int a = (int) (event.getRawX() - firstUpX);
                    int b = (int) (event.getRawY() - firstUpY);
                    long time = System.currentTimeMillis() - firstUpTime;
                    if (Math.abs(a) < 2 && Math.abs(b) < 2 && time < 1000) {
                        // While the customer-service config has not arrived, or after it failed, a
                        // tap does nothing.
                        if (adviserPageBean != null) {
                            String miniProUrl = adviserPageBean.miniProUrl;
                            // A mini-program URL is used only when it is non-empty and does not
                            // contain the text null in either case. Otherwise the adviser data is
                            // shown in a popup window.
                            if (!TextUtils.isEmpty(miniProUrl) && !miniProUrl.contains("null") && !miniProUrl.contains("NULL")) {
                                ViewRouter.toByUrl(getActivity(), miniProUrl, "");
                            } else {
                                CustomerPopuWindow.obtain(getActivity(), adviserPageBean).show();
                            }
                        }
                    }

                    // Sets the current, unchanged params on the button again. Setting layout
                    // params asks for a new layout pass.
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) fl_coustomer_insure.getLayoutParams();
                    fl_coustomer_insure.setLayoutParams(params1);
                    break;
            }

            // Returning true consumes every event. That keeps MOVE and UP coming to this listener
            // and stops any other click handling on the button.
            return true;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pagers may call this before the view exists. The iv_share check means initView has
        // already bound the views. initShareConfig touches iv_share at once, so without the check
        // an early call would fail.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstRequest && iv_share != null) {
            // The flag is cleared before loading, so only one of this method and onViewCreated
            // ever calls initData.
            isFirstRequest = false;
            initData();
        }

    }

    private void initData() {
        // The share config is fetched only here. Pull-to-refresh calls refreshData directly, so
        // the share setup is not fetched again.
        initShareConfig();
        refreshData();
    }

    private void refreshData() {
        // All requests below are enqueued together, and their callbacks can arrive in any order.
        // Each one touches only its own section, so the order does not matter. Only the AD1 and
        // extension-icon callbacks stop the refresh spinner, so it stops at whichever of those two
        // finishes first.
        requestCustomerConfig();  //请求客服配置
        requestBaoXianListAD1();    // 保险首页广告位数据1   baoxian_listad_1
        requestExtTypeInfo();  // 扩展产品分类信息接口
        requestBaoXianListAD2();    // 保险首页广告位数据2   baoxian_listad_2
        requestInsurance2();      // 保险首页广告位数据5   baoxian_listad_5
        requestBaoXianListAD3();    // 保险首页广告位数据3  baoxian_listad_3
        requestBaoXianListAD4();   // 保险首页广告位数据4 baoxian_listad_4

        requestCominsOrg();  // 查询所有组织信息
    }

    AdviserPageBean adviserPageBean;

    /**
     * 请求客服配置
     */
    private void requestCustomerConfig() {
        // The lookup code is a fixed key sent as the only field of the request body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "guwentanchuang_zixunkefu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdviserPageBean>> adviserPageDetail = NetWorkManager.requester().getAdviserPageDetail(body);
        adviserPageDetail.enqueue(new Callback<BaseBean<AdviserPageBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdviserPageBean>> call, Response<BaseBean<AdviserPageBean>> response) {
                // Every response is passed to HttpCodeManager first, before its body is checked.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                if (response != null && response.body() != null) {
                    // Replaces any earlier config, so a refresh always reflects the latest reply.
                    // A null body clears it, which disables taps on the customer button.
                    adviserPageBean = response.body().data;
                } else {
                    adviserPageBean = null;
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdviserPageBean>> call, Throwable t) {
                adviserPageBean = null;
            }
        });
    }

    /**
     * 保险首页广告位数据1   baoxian_listad_1
     * 有几张广告显示几张广告 显示两列
     */
    private void requestBaoXianListAD1() {
        JSONObject jsonObject = new JSONObject();
        // The channel comes from the manifest meta-data key UMENG_CHANNEL, falling back to
        // joytest. The four ad-slot requests build the same body and differ only in adLocationId.
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "joytest");
        try {
            jsonObject.put("adLocationId", "baoxian_listad_1");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                // The spinner is stopped before the body is checked, so it stops on both success
                // and empty replies.
                srl_mine_fg.setRefreshing(false);
                try {
                    if (response != null && response.body() != null) {
                        AdvBean advBean = response.body().data;
                        if (advBean != null) {
                            // Always two columns here, whatever the server sends. Spacing values
                            // passed to the grid are raw pixels, not dp.
                            ngv_top_ad.setAdapter(new TopAdAdapter(getActivity(), advBean));
                            ngv_top_ad.setNumColumns(2);
                            ngv_top_ad.setVerticalSpacing(20);
                            ngv_top_ad.setHorizontalSpacing(20);
                            fl_top_ad.setVisibility(View.VISIBLE);
                        } else {
                            fl_top_ad.setVisibility(View.GONE);
                        }
                    } else {
                        fl_top_ad.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    fl_top_ad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                fl_top_ad.setVisibility(View.GONE);
                srl_mine_fg.setRefreshing(false);
            }
        });
    }

    /**
     * 扩展产品分类信息接口
     */
    private void requestExtTypeInfo() {
        // This request has no body. The whole InsureTypeInfo response object is handed to the
        // adapter.
        Call<InsureTypeInfo> insureTypeInfo = NetWorkManager.requester().getInsureTypeInfo();
        insureTypeInfo.enqueue(new Callback<InsureTypeInfo>() {
            @Override
            public void onResponse(Call<InsureTypeInfo> call, Response<InsureTypeInfo> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                srl_mine_fg.setRefreshing(false);
                try {
                    if (response != null && response.body() != null) {
                        ngv_ext_icon.setNumColumns(5);
                        // Example: at density 3, 30dp is 90 px, giving 45 px between columns and
                        // 22 px between rows, because integer division drops the fraction.
                        int spacing = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), 30);
                        ngv_ext_icon.setHorizontalSpacing(spacing / 2);
                        ngv_ext_icon.setVerticalSpacing(spacing / 4);
                        // Layout settings are applied before the adapter is set, so the first
                        // layout of the grid already uses five columns.
                        ngv_ext_icon.setAdapter(new ExtIconAdapter(getActivity(), response.body()));
                        fl_ext_icon.setVisibility(View.VISIBLE);
                    } else {
                        fl_ext_icon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    fl_ext_icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<InsureTypeInfo> call, Throwable t) {
                fl_ext_icon.setVisibility(View.GONE);
                srl_mine_fg.setRefreshing(false);
            }
        });
    }

    /**
     * 保险首页广告位数据2   baoxian_listad_2
     */
    private void requestBaoXianListAD2() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "joytest");
        try {
            jsonObject.put("adLocationId", "baoxian_listad_2");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    if (response != null && response.body() != null) {
                        AdvBean advBean = response.body().data;
                        if (advBean != null) {
                            // The column count comes from the server's showColumn field, unlike
                            // AD1 and AD3, which are fixed at two.
                            ngv_ad_2.setNumColumns(advBean.showColumn);
                            ngv_ad_2.setVerticalSpacing(20);
                            ngv_ad_2.setHorizontalSpacing(20);
                            // Unlike AD1, this section hides the grid itself rather than a
                            // wrapping frame.
                            ngv_ad_2.setAdapter(new Ad2Adapter(getActivity(), advBean));
                            ngv_ad_2.setVisibility(View.VISIBLE);
                        } else {
                            ngv_ad_2.setVisibility(View.GONE);
                        }
                    } else {
                        ngv_ad_2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ngv_ad_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                ngv_ad_2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 保险首页广告位数据5   baoxian_listad_5
     */
    private void requestInsurance2() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "joytest");
        try {
            jsonObject.put("adLocationId", "baoxian_listad_5");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    // This check also tests data for null, so the inner branch can read adInfoList
                    // directly.
                    if (response != null && response.body() != null && response.body().data != null) {
                        AdvBean advBean = response.body().data;
                        // The column count is two whether or not adInfoList is empty.
                        if (advBean.adInfoList == null || advBean.adInfoList.size() <= 0) {
                            ngv_ad_insurance2.setNumColumns(2);
                        } else {
                            ngv_ad_insurance2.setNumColumns(2);
                        }
                        ngv_ad_insurance2.setVerticalSpacing(20);
                        ngv_ad_insurance2.setHorizontalSpacing(20);
                        // This slot is never hidden. Every path, including failures, installs an
                        // Insurace2Adapter, passing null when no data came back.
                        ngv_ad_insurance2.setAdapter(new Insurace2Adapter(getActivity(), advBean));
                    } else {
                        ngv_ad_insurance2.setNumColumns(2);
                        ngv_ad_insurance2.setVerticalSpacing(20);
                        ngv_ad_insurance2.setHorizontalSpacing(20);
                        ngv_ad_insurance2.setAdapter(new Insurace2Adapter(getActivity(), null));
                    }
                } catch (Exception e) {
                    ngv_ad_insurance2.setNumColumns(2);
                    ngv_ad_insurance2.setVerticalSpacing(20);
                    ngv_ad_insurance2.setHorizontalSpacing(20);
                    ngv_ad_insurance2.setAdapter(new Insurace2Adapter(getActivity(), null));
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                ngv_ad_insurance2.setNumColumns(2);
                ngv_ad_insurance2.setVerticalSpacing(20);
                ngv_ad_insurance2.setHorizontalSpacing(20);
                ngv_ad_insurance2.setAdapter(new Insurace2Adapter(getActivity(), null));
            }
        });
    }

    /**
     * 保险首页广告位数据3  baoxian_listad_3
     */
    private void requestBaoXianListAD3() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "joytest");
        try {
            jsonObject.put("adLocationId", "baoxian_listad_3");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    // Includes the data null check, so the grid is shown only when there is an
                    // AdvBean to bind. Columns are fixed at two.
                    if (response != null && response.body() != null && response.body().data != null) {
                        AdvBean advBean = response.body().data;
                        ngv_ad_3.setNumColumns(2);
                        ngv_ad_3.setVerticalSpacing(20);
                        ngv_ad_3.setHorizontalSpacing(20);
                        ngv_ad_3.setAdapter(new Ad3Adapter(getActivity(), advBean));
                        ngv_ad_3.setVisibility(View.VISIBLE);
                    } else {
                        ngv_ad_3.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ngv_ad_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                ngv_ad_3.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 保险首页广告位数据4 baoxian_listad_4
     */
    private void requestBaoXianListAD4() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "joytest");
        try {
            jsonObject.put("adLocationId", "baoxian_listad_4");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> advGameAndInfo = NetWorkManager.requester().getAdvGameAndInfo(body);
        advGameAndInfo.enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    if (response != null && response.body() != null) {
                        AdvBean advBean = response.body().data;
                        if (advBean != null) {
                            // showColumn again decides the columns. Horizontal spacing is 40 px
                            // here against 20 px in the other slots.
                            ngv_ad_4.setNumColumns(advBean.showColumn);
                            ngv_ad_4.setVerticalSpacing(20);
                            ngv_ad_4.setHorizontalSpacing(40);
                            ngv_ad_4.setAdapter(new Ad4Adapter(getActivity(), advBean));
                            ngv_ad_4.setVisibility(View.VISIBLE);
                        } else {
                            ngv_ad_4.setVisibility(View.GONE);
                        }
                    } else {
                        ngv_ad_4.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ngv_ad_4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                ngv_ad_4.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 查询所有组织信息
     */
    private void requestCominsOrg() {
        Call<CominsOrgBean> cominsOrg = NetWorkManager.requester().getCominsOrg();
        cominsOrg.enqueue(new Callback<CominsOrgBean>() {
            @Override
            public void onResponse(Call<CominsOrgBean> call, Response<CominsOrgBean> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                try {
                    if (response != null && response.body() != null) {
                        // Each entry becomes one logo view. The list order from the server is the
                        // display order.
                        List<CominsOrgBean.DataBean> cominsOrgBeanData = response.body().data;
                        if (cominsOrgBeanData != null) {
                            // Clearing first means a refresh replaces the logos instead of adding
                            // a second copy after the first.
                            ll_comins_container.removeAllViews();
                            for (int i = 0; i < cominsOrgBeanData.size(); i++) {
                                final CominsOrgBean.DataBean bean = cominsOrgBeanData.get(i);
                                View comins_item_layout = View.inflate(getActivity(), R.layout.comins_item_layout, null);
                                ImageView iv = (ImageView) comins_item_layout.findViewById(R.id.iv);
                                // Only the first logo gets 30 px of left padding, which insets the
                                // row from the screen edge. Every logo gets 25 px on the right as
                                // a gap to the next one.
                                if (i == 0) {
                                    comins_item_layout.setPadding(30, 0, 25, 0);
                                } else {
                                    comins_item_layout.setPadding(0, 0, 25, 0);
                                }
                                ImageLoader.load(getActivity(), bean.orgLogoAddr, iv);

                                // bean is final so the click listener can capture it. Each logo
                                // opens its own targetUrl, with orgName passed as the title
                                // argument.
                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewRouter.toByUrl(getActivity(), bean.targetUrl, bean.orgName);
                                    }
                                });
                                ll_comins_container.addView(comins_item_layout);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            // A failed request leaves the container as it was, so logos from an earlier load
            // remain.
            @Override
            public void onFailure(Call<CominsOrgBean> call, Throwable t) {

            }
        });
    }

    /**
     * 监听滑动事件修改标题
     */
    private void listeneScroll() {
        if (sv_insure_store == null) return;
        // View.setOnScrollChangeListener exists only from API 23. On older systems the title
        // background is never changed by scrolling.
        if (Build.VERSION.SDK_INT >= 23) {       //滑动监听需要 API 23
            sv_insure_store.setOnScrollChangeListener(this);
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Past 100 px the title is fully opaque and the customer label switches to white text on
        // the green background. Every scroll event sets these again.
        if (scrollY > 100) {
            int argb = Color.argb(255, 1, 162, 154);
            fl_title_insure.setBackgroundColor(argb);
            tv_coustomer.setTextColor(getResources().getColor(R.color.white));
            tv_coustomer.setBackground(getResources().getDrawable(R.drawable.customer_green_bg));
        } else {
            // The label is reset to bgMain text on the white background only if it is not already
            // that colour, which avoids repeating the work on each scroll event.
            int textColor = tv_coustomer.getCurrentTextColor();
            if (getResources().getColor(R.color.bgMain) != textColor) {
                tv_coustomer.setTextColor(getResources().getColor(R.color.bgMain));
                tv_coustomer.setBackground(getResources().getDrawable(R.drawable.customer_white_bg));
            }
            // Alpha grows in a straight line with scroll. Example: scrollY 50 gives 50/100*255 =
            // 127.5, which the cast cuts to 127. scrollY 0 gives a fully transparent title.
            double alpha = scrollY / 1.0;
            int anInt = (int) ((alpha / 100) * 255);
            int argb = Color.argb(anInt, 1, 162, 154);
            fl_title_insure.setBackgroundColor(argb);
        }
    }

    /**
     * 分享方法
     */
    final void goShare() {
        if (!TextUtils.isEmpty(shareConfigJson)) {
            // The window is attached to whichever activity CurrentActivityManager reports as
            // current, not to getActivity(). The second argument is null.
            JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), null, shareConfigJson).show();
        }
    }

    /**
     * 初始化分享配置
     */
    private void initShareConfig() {
        // Hidden with GONE until a reply arrives. delData then changes it to VISIBLE or INVISIBLE.
        // On failure nothing changes, so it stays GONE.
        iv_share.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request asks for the share configuration of the joyInsurance page, with allType
            // set to 1.
            jsonObject.put("pageId", "joyInsurance");
            jsonObject.put("allType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<ShareConfigBean>> shareConfig = NetWorkManager.requester().getShareConfig(body);
        shareConfig.enqueue(new Callback<BaseBean<ShareConfigBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ShareConfigBean>> call, Response<BaseBean<ShareConfigBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                // A response with no body leaves the icon GONE. A body whose data is null is
                // handled by delData, which makes it INVISIBLE.
                if (response != null && response.body() != null) {
                    ShareConfigBean shareConfigBean = response.body().data;
                    delData(shareConfigBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ShareConfigBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Turns the share list into one JSON text of the form {"message": {...}} and stores it in
     * shareConfigJson. The top-level href is empty, and thumbs, title and content come from the
     * first entry. One object is then added for each supported type.
     */
    private void delData(ShareConfigBean shareConfigBean) {
        if (shareConfigBean == null) {
            iv_share.setVisibility(View.INVISIBLE);
            return;
        }
        if (shareConfigBean != null) {
            List<ShareConfigBean.DataBean> shareData = shareConfigBean.data;
            // With no entries there is nothing to share, so the icon keeps its space but cannot be
            // seen.
            if (shareData == null || shareData.size() < 1) {
                iv_share.setVisibility(View.INVISIBLE);
            } else {
                // The icon is shown before the JSON is built. If building throws, shareConfigJson
                // keeps whatever value it had before; with none, the icon is hidden again.
                iv_share.setVisibility(View.VISIBLE);
                JSONObject json = new JSONObject();
                try {
                    ShareConfigBean.DataBean dataBean1 = shareData.get(0);
                    json.put("href", "");
                    // Reading images.get(0) throws if the first entry has no images or its
                    // dataList is null. The whole message is then dropped through the catch below.
                    String picUrl = dataBean1.dataList.images.get(0);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(picUrl);
                    json.put("thumbs", jsonArray);
                    json.put("title", dataBean1.dataList.title);
                    json.put("content", dataBean1.dataList.introduce);

                    // Types 1 to 4 map to the weixin_WXSceneSession, weixin_WXSceneTimeline, qq
                    // and sinaweibo keys. Other types are skipped. If two entries share a type,
                    // the later one's object replaces the earlier under the same key.
                    for (int i = 0; i < shareData.size(); i++) {
                        ShareConfigBean.DataBean shareConfigBean1 = shareData.get(i);
                        int type = shareConfigBean1.type;
                        if (type == 1) {                   //微信好友
                            JSONObject object = new JSONObject();
                            ShareConfigBean.DataBean.DataListBean dataList = shareConfigBean1.dataList;
                            // A non-empty appId makes a mini-program share: link is used as both
                            // path and webUrl, and the type is fixed to "0". Without an appId, the
                            // same entry becomes a normal link share with href, title, content and
                            // one thumb.
                            if (!TextUtils.isEmpty(dataList.appId)) {
                                object.put("type", "miniProgram");
                                object.put("title", dataList.title);
                                object.put("content", dataList.introduce);
                                JSONArray jsonArray1 = new JSONArray();
                                String picUrl1 = dataList.images.get(0);
                                jsonArray1.put(picUrl1);
                                object.put("thumbs", jsonArray1);

                                JSONObject miniProgramObj = new JSONObject();
                                miniProgramObj.put("id", dataList.appId);
                                miniProgramObj.put("path", dataList.link);
                                miniProgramObj.put("type", "0");
                                miniProgramObj.put("webUrl", dataList.link);
                                object.put("miniProgram", miniProgramObj);
                            } else {
                                object.put("href", dataList.link);
                                object.put("title", dataList.title);
                                object.put("content", dataList.introduce);
                                JSONArray jsonArray1 = new JSONArray();
                                String picUrl1 = dataList.images.get(0);
                                jsonArray1.put(picUrl1);
                                object.put("thumbs", jsonArray1);
                            }

                            json.put("weixin_WXSceneSession", object);

                        } else if (type == 2) {        //微信朋友圈
                            JSONObject object = new JSONObject();
                            ShareConfigBean.DataBean.DataListBean dataList2 = shareConfigBean1.dataList;
                            // With a link, this target is a link share with one thumb. Without a
                            // link it becomes an image share: every image is listed, and the same
                            // array is placed under both thumbs and pictures.
                            if (!TextUtils.isEmpty(dataList2.link)) {
                                object.put("href", dataList2.link);
                                object.put("title", dataList2.title);
                                object.put("content", dataList2.introduce);
                                JSONArray jsonArray2 = new JSONArray();
                                String picUrl2 = dataList2.images.get(0);
                                jsonArray2.put(picUrl2);
                                object.put("thumbs", jsonArray2);
                            } else {
                                object.put("type", "image");
                                JSONArray jsonArray2 = new JSONArray();
                                for (int j = 0; j < dataList2.images.size(); j++) {
                                    String picUrl2 = dataList2.images.get(j);
                                    jsonArray2.put(picUrl2);
                                }
                                object.put("thumbs", jsonArray2);
                                object.put("pictures", jsonArray2);
                            }

                            json.put("weixin_WXSceneTimeline", object);

                        } else if (type == 3) {         //QQ
                            ShareConfigBean.DataBean.DataListBean dataList3 = shareConfigBean1.dataList;
                            JSONObject object = new JSONObject();
                            // The qq and sinaweibo objects are always link shares, built from
                            // link, title, introduce and the first image. Neither branches on
                            // appId or link.
                            object.put("href", dataList3.link);
                            object.put("title", dataList3.title);
                            object.put("content", dataList3.introduce);
                            JSONArray jsonArray3 = new JSONArray();
                            String picUrl3 = dataList3.images.get(0);
                            jsonArray3.put(picUrl3);
                            object.put("thumbs", jsonArray3);
                            json.put("qq", object);
                        } else if (type == 4) {          //新浪微博
                            ShareConfigBean.DataBean.DataListBean dataList4 = shareConfigBean1.dataList;
                            JSONObject object = new JSONObject();
                            object.put("href", dataList4.link);
                            object.put("title", dataList4.title);
                            object.put("content", dataList4.introduce);
                            JSONArray jsonArray4 = new JSONArray();
                            String picUrl4 = dataList4.images.get(0);
                            jsonArray4.put(picUrl4);
                            object.put("thumbs", jsonArray4);
                            json.put("sinaweibo", object);
                        }
                    }

                    // Example: entries [type 1 with appId, type 3] give a message holding the
                    // top-level fields from entry 0, a mini-program object under
                    // weixin_WXSceneSession and a link object under qq.
                    JSONObject object = new JSONObject();
                    object.put("message", json);
                    // Assigned only after every entry has been built, so a partly built message is
                    // never stored.
                    shareConfigJson = object.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(shareConfigJson)) {
                        iv_share.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs the same section requests as the first load, but not initShareConfig, so the share
        // button keeps the configuration it already has.
        refreshData();
    }
}
