/*
 * Health store page. initView binds the header, four category entries, the ad area, tabs, pager
 * and the location notice, then requests the page data. The data reply picks one of two layouts:
 * dataType 1 builds two tabbed content pages and then fires the three ad requests and the
 * share-config request, while dataType 2 places a store fragment in its own container. The ad
 * replies are handled by separate callback classes that write into the package-visible ad views
 * and the isAdShow flag, then call checkAdShow. Pull-to-refresh and notifyCity repeat the ad and
 * data requests with the refresh flag set.
 */
package com.solberix.app.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.adapter.HealthPagerAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseFragment;
import com.solberix.app.base.SearchStoreBean;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.bean.ShareConfigBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.TabLayoutUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.JOYShareWindow;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewHealthStoreFragment extends BaseFragment implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener, HealthPagerAdapter.TabPagerListener,
        SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {

    private ImageView iv_back, iv_share;
    private FrameLayout fl_title;
    private TextView tv_city_health_fg;
    private EditText et_health_fg;

    /**
     * Package-visible so LocationToastCloseListener can hide it.
     */
    LinearLayout ll_location_toast;
    private TextView tv_go_setting;
    private ImageView iv_close;

    //4个分类
    private LinearLayout ll_head1_1_health;
    private LinearLayout ll_head1_2_health;
    private LinearLayout ll_head1_3_health;
    private LinearLayout ll_head1_4_health;

    //广告区域及大广告位
    private LinearLayout ll_ad_health;
    /**
     * Written by BigAdCallback; the two small ad views and the line between them are written by
     * the two small-ad callbacks.
     */
    ImageView iv_ad_big;
    //两个小广告位及其间的分割线
    ImageView iv_ad_small1;
    View v_ad_line;
    ImageView iv_ad_small2;

    private TabLayout tl_health_fg;
    private ViewPager mvp_health_fg;
    private HealthPagerAdapter commonTabPagerAdapter;
    private List<HealthContentFragment> healthContentFragmentList;
    private FrameLayout fl_store_container;
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_health_fg;
    private AppBarLayout appBar;
    StoreFragment storeFragment;

    /**
     * Index of the tab last marked as selected; it is -1 until onPageSelected first runs.
     */
    private int lastTab = -1;
    /**
     * Share message JSON built by delData; goShare does nothing while it is null or empty.
     */
    private String shareConfigJson;
    /**
     * Static, so a close from LocationToastCloseListener lasts across resumes and fragment
     * instances until initView resets it.
     */
    public static boolean showLocation = true;


    @Override
    protected void initView(View v) {
        // A rebuilt view shows the location notice again, even if the user closed it before.
        showLocation = true;
        iv_back = v.findViewById(R.id.iv_back);
        // The back icon is hidden here, though its click is still routed to onClick.
        iv_back.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);

        iv_share = v.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        fl_title = v.findViewById(R.id.fl_title);
        // Top padding equal to the status bar height keeps the title bar below it.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity());
        fl_title.setPadding(0, statusBarHeight, 0, 0);

        tv_city_health_fg = v.findViewById(R.id.tv_city_health_fg);
        tv_city_health_fg.setOnClickListener(this);
        String selectCityName = GeoDataPool.getSelectCityName();
        // Falls back to a placeholder text when no city has been selected yet.
        if (!TextUtils.isEmpty(selectCityName)) {
            tv_city_health_fg.setText(selectCityName);
        } else {
            tv_city_health_fg.setText("定位中");
        }

        et_health_fg = v.findViewById(R.id.et_health_fg);
        et_health_fg.setOnClickListener(this);

        ll_head1_1_health = v.findViewById(R.id.ll_head1_1_health);
        ll_head1_1_health.setOnClickListener(this);
        ll_head1_2_health = v.findViewById(R.id.ll_head1_2_health);
        ll_head1_2_health.setOnClickListener(this);
        ll_head1_3_health = v.findViewById(R.id.ll_head1_3_health);
        ll_head1_3_health.setOnClickListener(this);
        ll_head1_4_health = v.findViewById(R.id.ll_head1_4_health);
        ll_head1_4_health.setOnClickListener(this);

        //广告
        ll_ad_health = v.findViewById(R.id.ll_ad_health);
        iv_ad_big = v.findViewById(R.id.iv_ad_big);
        iv_ad_small1 = v.findViewById(R.id.iv_ad_small1);
        v_ad_line = v.findViewById(R.id.v_ad_line);
        iv_ad_small2 = v.findViewById(R.id.iv_ad_small2);

        tl_health_fg = v.findViewById(R.id.tl_health_fg);
        mvp_health_fg = v.findViewById(R.id.mvp_health_fg);
        mvp_health_fg.setOnPageChangeListener(this);
        fl_store_container = v.findViewById(R.id.fl_store_container);
        fl_store_container.setVisibility(View.GONE);
        srl_health_fg = v.findViewById(R.id.srl_health_fg);
        srl_health_fg.setOnRefreshListener(this);
        srl_health_fg.setTriggerDistance(32);
        appBar = v.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(this);


        ll_location_toast = v.findViewById(R.id.ll_location_toast);
        // Hidden until onResume calls notifyLocationToast.
        ll_location_toast.setVisibility(View.GONE);
        tv_go_setting = v.findViewById(R.id.tv_go_setting);
        tv_go_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 150ms 内的重复点击不处理
                long currentTime = System.currentTimeMillis();
                // Same shared 150 ms window as the other click handlers, read and written through
                // AspectApp.
                if (currentTime - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
                    return;
                }
                // Opens the permission settings from whichever activity is current.
                PermissionUtil.toPermissSetting(CurrentActivityManager.getInstance().getCurrentActivity());
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });
        iv_close = v.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new LocationToastCloseListener(this));
        // The first load passes false, so a dataType 1 reply builds the tabs instead of refilling
        // existing pages.
        requestTypeData(false);
    }

    /**
     * Posts the page-data request and picks the layout from the reply; isOnRefresh decides whether
     * dataType 1 builds new tab pages or refills the two that exist.
     */
    private void requestTypeData(final boolean isOnRefresh) {
        JSONObject jsonObject = new JSONObject();  //组装json数据
        try {
            jsonObject.put("pageNo", 1);
            jsonObject.put("pageSize", 10);
            // lon 为 0 或 -1 说明没有定位
            if (GeoDataPool.getCurrentLon() != -1 && GeoDataPool.getCurrentLon() != 0) {
                jsonObject.put("lat", GeoDataPool.getCurrentLat());
                jsonObject.put("lon", GeoDataPool.getCurrentLon());
            } else {
                jsonObject.put("lat", "");
                jsonObject.put("lon", "");
            }
            jsonObject.put("level1",  1);
            jsonObject.put("level2",  4);
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody json = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<SearchStoreBean>> call = NetWorkManager.requester()
                .getHeathMallDataList(json);
        call.enqueue(new Callback<BaseBean<SearchStoreBean>>() {
            @Override
            public void onResponse(Call<BaseBean<SearchStoreBean>> call, Response<BaseBean<SearchStoreBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                // The spinner is stopped before any checks, so it stops even when the reply is
                // unusable; onFailure stops it too.
                stopRefresh();
                // A reply with a null body or null data, or a status other than 200, changes
                // nothing on the page.
                if (response != null && response.body() != null
                        && response.body().data != null && response.code() == 200) {
                    SearchStoreBean searchStoreBean = response.body().data;
                    if (searchStoreBean.dataType == 1) {
                        // A refresh only refills the two existing pages. If fewer than two were
                        // ever built, for example because the page first got dataType 2, nothing
                        // is rebuilt here.
                        if (isOnRefresh) {
                            if (healthContentFragmentList == null || healthContentFragmentList.size() < 2) {
                                return;
                            }
                            HealthContentFragment healthContentFragment1 = healthContentFragmentList.get(0);
                            // The pages already exist, so the new data is set on their fields and
                            // initData is called directly instead of going through arguments.
                            healthContentFragment1.dataJson = Utils.GSON.toJson(searchStoreBean.storeList1);
                            healthContentFragment1.position = 0;
                            healthContentFragment1.initData();
                            HealthContentFragment healthContentFragment2 = healthContentFragmentList.get(1);
                            healthContentFragment2.position = 1;
                            healthContentFragment2.dataJson = Utils.GSON.toJson(searchStoreBean.storeList2);
                            healthContentFragment2.initData();
                        } else {
                            addO2O(searchStoreBean);
                        }
                    } else if (searchStoreBean.dataType == 2) {
                        addFg();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<SearchStoreBean>> call, Throwable t) {
                stopRefresh();
            }
        });
    }

    /**
     * Builds a fresh page list, so a later call replaces the list that the adapter reads through
     * getFragment.
     */
    private void addO2O(SearchStoreBean searchStoreBean) {
        healthContentFragmentList = new ArrayList<>();
        List<String> titile_list = Arrays.asList(searchStoreBean.storeList1Title, searchStoreBean.storeList2Title);
        // Each page gets its store list serialized to JSON, in the same order as the titles.
        List<String> jsonList = Arrays.asList(Utils.GSON.toJson(searchStoreBean.storeList1), Utils.GSON.toJson(searchStoreBean.storeList2));
        addFragments(titile_list, jsonList);
        commonTabPagerAdapter = new HealthPagerAdapter(getFragmentManager(), getActivity(), titile_list);
        commonTabPagerAdapter.setListener(this);
        // A limit of 2 keeps both pages alive off screen, so switching tabs doesn't rebuild them.
        mvp_health_fg.setOffscreenPageLimit(2);
        mvp_health_fg.setAdapter(commonTabPagerAdapter);
        // Links the tab strip to the pager, so tab clicks and page swipes follow each other.
        tl_health_fg.setupWithViewPager(mvp_health_fg);

        // The flag is cleared before the three ad requests; each callback raises it when its slot
        // has an ad and then re-syncs the area.
        isAdShow = false;
        requestAd();
        requestAdSmall1();
        requestAdSmall2();
        initShareConfig();
        onPageScrollStateChanged(0);
    }

    /**
     * Swaps in a new store fragment. The old one is removed only in the same transaction that adds
     * the new one.
     */
    private void addFg() {
        try {
            StoreFragment oldStoreFragment = storeFragment;
            storeFragment = new StoreFragment();
            Bundle storeBundle = new Bundle();
            // adType 1 reaches the store fragment through its arguments.
            storeBundle.putInt("adType", 1);
            storeFragment.setArguments(storeBundle);
            fl_store_container.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Nothing is committed unless the container view exists in this fragment's root
                // view, although the container has already been made visible above.
                if (!storeFragment.isAdded() && getRootView() != null && getRootView().findViewById(R.id.fl_store_container) != null) {
                    if (oldStoreFragment != null && oldStoreFragment.isAdded()) {
                        fragmentTransaction.remove(oldStoreFragment);
                    }
                    fragmentTransaction.add(R.id.fl_store_container, storeFragment);
                    // commitNowAllowingStateLoss runs the transaction at once and does not throw
                    // if the activity state was already saved.
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the page keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    private void addFragments(List<String> titles, List<String> jsons) {
        for (int i = 0; i < titles.size(); i++) {
            // A page the manager restored under the pager's tag is the one the pager shows again.
            Fragment restored = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.mvp_health_fg + ":" + i);
            // A restored page already exists, so new data goes straight into its field and
            // initData runs now. For example, index 1 is looked up as "android:switcher:" + pager
            // id + ":1".
            if (restored instanceof HealthContentFragment) {
                ((HealthContentFragment) restored).dataJson = jsons.get(i);
                ((HealthContentFragment) restored).initData();
                healthContentFragmentList.add((HealthContentFragment) restored);
                continue;
            }
            // New pages get their position and data through arguments instead.
            HealthContentFragment healthContentFragment = new HealthContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putString("dataJson", jsons.get(i));
            healthContentFragment.setArguments(bundle);
            healthContentFragmentList.add(healthContentFragment);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.newhealth_fg_layout;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this fragment goes through the join point, so the advice method can
        // apply the shared 150 ms window.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        onClickAdvice(this, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart clickPoint = null;

    // 150ms 内的重复点击不处理
    private static void onClickAdvice(NewHealthStoreFragment fragment, AspectApp aspect, ProceedingJoinPoint joinPoint) {
        // The clicked view is the single join-point argument.
        View view = (View) joinPoint.getArgs()[0];
        long currentTime = System.currentTimeMillis();
        if (currentTime - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            fragment.getActivity().finish();
        } else if (view.getId() == R.id.iv_share) {
            fragment.goShare();
        } else if (view.getId() == R.id.ll_head1_1_health) {
            AppStatisticsUtil.trackJoyLinkClick("体检中心","view/o2o/storelist.html");
            ViewRouter.toStoreList(fragment.getActivity(), 6);
        } else if (view.getId() == R.id.ll_head1_2_health) {
            AppStatisticsUtil.trackJoyLinkClick("口腔齿科","view/o2o/storelist.html");
            ViewRouter.toStoreList(fragment.getActivity(), 4);
        } else if (view.getId() == R.id.ll_head1_3_health) {
            AppStatisticsUtil.trackJoyLinkClick("定点医院","view/o2o/dingdian_list.html");
            ViewRouter.toDingdianList(fragment.getActivity(), 14, "定点医院");
        } else if (view.getId() == R.id.ll_head1_4_health) {
            AppStatisticsUtil.trackJoyLinkClick("社保网点","view/o2o/dingdian_list.html");
            ViewRouter.toDingdianList(fragment.getActivity(), 12, "社保网点");
        }
        // Written even when no listed id matched, so any tap that passes the window restarts it.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private void goShare() {
        // shareConfigJson is set only after delData has built a full message, so taps before that
        // do nothing.
        if (!TextUtils.isEmpty(shareConfigJson)) {
            JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), null, shareConfigJson).show();
        }
    }

    private void initShareConfig() {
        // The share icon stays hidden until a reply arrives; after a failed request it stays
        // hidden.
        iv_share.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();  //组装json数据
        try {
            jsonObject.put("pageId", "O2Omall");
            jsonObject.put("allType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody json = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<ShareConfigBean>> call = NetWorkManager.requester()
                .getShareConfig(json);
        call.enqueue(new Callback<BaseBean<ShareConfigBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ShareConfigBean>> call, Response<BaseBean<ShareConfigBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                // Made visible for any reply; delData then sets it INVISIBLE, keeping its space,
                // when the config is null or empty.
                iv_share.setVisibility(View.VISIBLE);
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
     * Turns the share config into the JSON string that goShare passes to the share window.
     */
    private void delData(ShareConfigBean shareConfigBean) {
        if (shareConfigBean == null) {
            //不显示分享按钮
            iv_share.setVisibility(View.INVISIBLE);
            return;
        }
        List<ShareConfigBean.DataBean> dataBeans = shareConfigBean.data;
        if (dataBeans == null || dataBeans.size() < 1) {
            //不显示分享按钮
            iv_share.setVisibility(View.INVISIBLE);
            return;
        }
        iv_share.setVisibility(View.VISIBLE);
        JSONObject smsMessageJson = new JSONObject();
        try {
            //取第一项作为默认内容
            ShareConfigBean.DataBean defaultDataBean = dataBeans.get(0);
            // The default block uses an empty href plus the first entry's first image, title and
            // introduce.
            smsMessageJson.put("href", "");
            JSONArray smsDefaultThumbs = new JSONArray();
            smsDefaultThumbs.put(defaultDataBean.dataList.images.get(0));
            smsMessageJson.put("thumbs", smsDefaultThumbs);//缩略图
            smsMessageJson.put("title", defaultDataBean.dataList.title);
            smsMessageJson.put("content", defaultDataBean.dataList.introduce);
            //开始遍历分享内容
            for (int i = 0; i < dataBeans.size(); i++) {
                ShareConfigBean.DataBean dataBean = dataBeans.get(i);
                //微信,朋友圈
                if (dataBean.type == 2) {
                    JSONObject wxTimeJson = new JSONObject();
                    ShareConfigBean.DataBean.DataListBean dataList = dataBean.dataList;
                    // With a link it becomes a link share; without one it becomes an image share
                    // that lists every image as both thumbs and pictures.
                    if (!TextUtils.isEmpty(dataList.link)) {
                        wxTimeJson.put("href", dataList.link);
                        wxTimeJson.put("title", dataList.title);
                        wxTimeJson.put("content", dataList.introduce);
                        JSONArray thumbs = new JSONArray();
                        thumbs.put(dataList.images.get(0));
                        wxTimeJson.put("thumbs", thumbs);
                    } else {
                        wxTimeJson.put("type", "image");
                        JSONArray pictures = new JSONArray();
                        int j = 0;
                        while (j < dataList.images.size()) {
                            pictures.put(dataList.images.get(j));
                            j++;
                        }
                        wxTimeJson.put("thumbs", pictures);
                        wxTimeJson.put("pictures", pictures);
                    }
                    // Each type writes a fixed key, so a later entry of the same type overwrites
                    // an earlier one; unknown types are skipped.
                    smsMessageJson.put("weixin_WXSceneTimeline", wxTimeJson);
                    //QQ
                } else if (dataBean.type == 3) {
                    ShareConfigBean.DataBean.DataListBean dataList = dataBean.dataList;
                    JSONObject qzoneJson = new JSONObject();
                    // Types 3 and 4 are built the same way from link, title, introduce and the
                    // first image.
                    qzoneJson.put("href", dataList.link);
                    qzoneJson.put("title", dataList.title);
                    qzoneJson.put("content", dataList.introduce);
                    JSONArray thumbs = new JSONArray();
                    thumbs.put(dataList.images.get(0));
                    qzoneJson.put("thumbs", thumbs);
                    smsMessageJson.put("qq", qzoneJson);
                    //微博
                } else if (dataBean.type == 4) {
                    ShareConfigBean.DataBean.DataListBean dataList = dataBean.dataList;
                    JSONObject weiboJson = new JSONObject();
                    weiboJson.put("href", dataList.link);
                    weiboJson.put("title", dataList.title);
                    weiboJson.put("content", dataList.introduce);
                    JSONArray thumbs = new JSONArray();
                    thumbs.put(dataList.images.get(0));
                    weiboJson.put("thumbs", thumbs);
                    smsMessageJson.put("sinaweibo", weiboJson);
                    //微信,好友小程序
                } else if (dataBean.type == 1) {
                    JSONObject wxJson = new JSONObject();
                    ShareConfigBean.DataBean.DataListBean dataList = dataBean.dataList;
                    // A non-empty appId makes a mini-program share whose path and webUrl are both
                    // the link.
                    if (!TextUtils.isEmpty(dataList.appId)) {
                        wxJson.put("type", "miniProgram");
                        wxJson.put("title", dataList.title);
                        wxJson.put("content", dataList.introduce);
                        JSONArray thumbs = new JSONArray();
                        thumbs.put(dataList.images.get(0));
                        wxJson.put("thumbs", thumbs);
                        JSONObject miniProgram = new JSONObject();
                        miniProgram.put("id", dataList.appId);
                        miniProgram.put("path", dataList.link);
                        miniProgram.put("type", "0");
                        miniProgram.put("webUrl", dataList.link);
                        wxJson.put("miniProgram", miniProgram);
                    } else {
                        wxJson.put("href", dataList.link);
                        wxJson.put("title", dataList.title);
                        wxJson.put("content", dataList.introduce);
                        JSONArray thumbs = new JSONArray();
                        thumbs.put(dataList.images.get(0));
                        wxJson.put("thumbs", thumbs);
                    }
                    smsMessageJson.put("weixin_WXSceneSession", wxJson);
                }
            }
            // Final shape is {"message": {default fields plus one object per type}}.
            // shareConfigJson is assigned only here, once every entry has been processed.
            JSONObject shareJson = new JSONObject();
            shareJson.put("message", smsMessageJson);
            shareConfigJson = shareJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(shareConfigJson)) {
                //不显示分享按钮
                iv_share.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Fragment getFragment(int position) {
        return healthContentFragmentList.get(position);
    }

    /**
     * Cleared before each round of ad requests and raised by any ad callback whose slot has an ad.
     */
    boolean isAdShow;

    /**
     * Each ad callback calls this after updating its own view, so the area appears with the first
     * reply that carries an ad. Example: the big ad comes back empty, so the area is gone; small
     * ad one then has an ad, so the flag is true and the area becomes visible.
     */
    final void checkAdShow() {
        if (!isAdShow) {
            ll_ad_health.setVisibility(View.GONE);
        } else {
            ll_ad_health.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Big ad slot; unlike the two small slots, it also sends cityCode.
     */
    public void requestAd() {
        JSONObject jsonObject = new JSONObject();  //组装json数据
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "exampleapp");
        try {
            jsonObject.put("adLocationId", "O2Ods-1");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "exampleapp");
            jsonObject.put("channel", channel);
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody json = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> call = NetWorkManager.requester()
                .getAdvGameAndInfo((json));
        // The callback holds this fragment and writes iv_ad_big and isAdShow directly.
        call.enqueue(new BigAdCallback(this));
    }

    /**
     * First small slot; its reply goes to SmallAdOneCallback.
     */
    public void requestAdSmall1() {
        JSONObject jsonObject = new JSONObject();  //组装json数据
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "exampleapp");
        try {
            jsonObject.put("adLocationId", "O2Ods-2");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "exampleapp");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody json = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> call = NetWorkManager.requester()
                .getAdvGameAndInfo((json));
        call.enqueue(new SmallAdOneCallback(this));
    }

    /**
     * Second small slot; its reply goes to SmallAdTwoCallback.
     */
    public void requestAdSmall2() {
        JSONObject jsonObject = new JSONObject();  //组装json数据
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "exampleapp");
        try {
            jsonObject.put("adLocationId", "O2Ods-3");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "exampleapp");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody json = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<AdvBean>> call = NetWorkManager.requester()
                .getAdvGameAndInfo((json));
        call.enqueue(new SmallAdTwoCallback(this));
    }

    @Override
    public void onRefresh() {
        isAdShow = false;
        requestAd();
        requestAdSmall1();
        requestAdSmall2();
        requestTypeData(true);
    }


    public void stopRefresh() {
        // Guards against a call before initView has bound the refresh layout.
        if (srl_health_fg != null) {
            srl_health_fg.setRefreshing(false);
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (srl_health_fg == null) {
            return;
        }
        // Pull-to-refresh works only while the app bar is fully expanded at offset 0; any collapse
        // gives a negative offset and disables it.
        srl_health_fg.setEnabled(i >= 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabLayoutUtil.scrollDelTag(position, positionOffset, tl_health_fg);
    }


    @Override
    public void onPageSelected(int position) {
        // On the first call lastTab is -1, so the new tab is marked and there is no previous tab
        // to unmark.
        if (position != lastTab || lastTab == -1) {
            TabLayoutUtil.delTabTag(true, tl_health_fg.getTabAt(position));
            if (lastTab != -1) {
                TabLayoutUtil.delTabTag(false, tl_health_fg.getTabAt(lastTab));
            }
            lastTab = position;
        }
        // Reloads the selected page's data on each selection once both pages exist.
        if (healthContentFragmentList != null && healthContentFragmentList.size() >= 2) {
            healthContentFragmentList.get(position).initData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the location permission each time the page returns, for example after the
        // settings screen.
        notifyLocationToast();
    }

    /**
     * Drops the store fragment, hides its container and repeats the refresh path; the whole step
     * is skipped while the fragment has no activity.
     */
    public void notifyCity() {
        try {
            if (getActivity() != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                if (storeFragment != null) {
                    fragmentTransaction.remove(storeFragment);
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
                fl_store_container.setVisibility(View.GONE);
                isAdShow = false;
                requestAd();
                requestAdSmall1();
                requestAdSmall2();
                // With true, a dataType 1 reply only refills existing pages, while a dataType 2
                // reply adds a new store fragment.
                requestTypeData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyLocationToast() {
        if (getActivity() != null) {
            // -1 is PackageManager.PERMISSION_DENIED. The notice shows while fine location is
            // denied and the user hasn't closed it.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
                if (showLocation) {
                    ll_location_toast.setVisibility(View.VISIBLE);
                } else {
                    if (ll_location_toast.getVisibility() == View.VISIBLE) {
                        ll_location_toast.setVisibility(View.GONE);
                    }
                }
            } else {
                // Once the permission is granted, the notice is hidden.
                if (ll_location_toast.getVisibility() == View.VISIBLE) {
                    ll_location_toast.setVisibility(View.GONE);
                }
            }
        }
    }

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static block before any instance exists, so clickPoint is ready for the first
     * onClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NewHealthStoreFragment.java", NewHealthStoreFragment.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.NewHealthStoreFragment",
                        "android.view.View", "v", "", "void"), 514);
    }
}
