/*
 * Builds a health-services screen: a top bar with a city label and a search field, eight shortcut
 * tiles that open list pages, three ad image slots, and a two-page ViewPager of
 * HealthContentFragment pages under a collapsing app bar with pull-to-refresh. The three ad
 * requests run asynchronously. Each callback fills its own slot, sets the shared isAdShow flag
 * when it got an ad, and calls checkAdShow, so the ad container is visible if any slot succeeded
 * since the last reset. notifyCity and onRefresh clear isAdShow, reissue all three requests and
 * re-run initData on content pages. All click handlers share a last-click time kept on AspectApp,
 * and taps within 150 ms of the last handled one are dropped.
 */
package com.solberix.app.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberix.app.adapter.HealthPagerAdapter;
import com.solberix.app.base.BaseBean;
import com.solberix.app.base.BaseFragment;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.TabLayoutUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 健康生活
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, HealthPagerAdapter.TabPagerListener, SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {
    private LinearLayout ll_top1_container;
    private ImageView iv_back;
    private TextView tv_city_health_fg;
    private EditText et_health_fg;
    /**
     * Pull-to-refresh view from a separate package, not the support SwipeRefreshLayout imported
     * above; it takes this fragment as its refresh listener.
     */
    private com.gzfgeh.swipeheader.SwipeRefreshLayout srl_health_fg;
    private LinearLayout ll_head1_1_health;
    private LinearLayout ll_head1_2_health;
    private LinearLayout ll_head1_3_health;
    private LinearLayout ll_head1_4_health;
    private LinearLayout ll_head2_1_health;
    private LinearLayout ll_head2_2_health;
    private LinearLayout ll_head2_3_health;
    private LinearLayout ll_head2_4_health;
    private LinearLayout ll_ad_health;
    ImageView iv_ad_big;
    ImageView iv_ad_small1;
    View v_ad_line;
    ImageView iv_ad_small2;
    private AppBarLayout appBar;
    private TabLayout tl_health_fg;
    private ViewPager mvp_health_fg;
    private HealthPagerAdapter commonTabPagerAdapter;
    /**
     * Index of the tab last marked as selected, or -1 before the first selection; onPageSelected
     * uses it to clear the mark on the previous tab.
     */
    private int lastTab = -1;

    @Override
    protected int setLayout() {
        return R.layout.health_fg_layout;
    }

    @Override
    protected void initView(View view) {
        ll_top1_container = view.findViewById(R.id.ll_top1_container_health);
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //沉浸
        int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
        // The dp term is zero, so top equals the status bar height and the bottom padding (top -
        // statusHeight) is 0. For example, a 24 px status bar gives 24 px top and 0 px bottom,
        // pushing the bar's content below the status bar.
        int top = DisplayUtil.dip2px(getActivity(), 0f) + statusHeight;
        int padding = DisplayUtil.dip2px(getActivity(), 15f);
        ll_top1_container.setPadding(padding, top, padding, top - statusHeight);
        tv_city_health_fg = view.findViewById(R.id.tv_city_health_fg);
        tv_city_health_fg.setOnClickListener(this);
        // With no city chosen yet, a placeholder text stays until notifyCity writes the selected
        // name.
        String selectCityName = GeoDataPool.getSelectCityName();
        if (!TextUtils.isEmpty(selectCityName)) {
            tv_city_health_fg.setText(selectCityName);
        } else {
            tv_city_health_fg.setText("定位中");
        }
        et_health_fg = view.findViewById(R.id.et_health_fg);
        et_health_fg.setOnClickListener(this);
        //外链入口
        ll_head1_1_health = view.findViewById(R.id.ll_head1_1_health);
        ll_head1_1_health.setOnClickListener(this);
        ll_head1_2_health = view.findViewById(R.id.ll_head1_2_health);
        ll_head1_2_health.setOnClickListener(this);
        ll_head1_3_health = view.findViewById(R.id.ll_head1_3_health);
        ll_head1_3_health.setOnClickListener(this);
        ll_head1_4_health = view.findViewById(R.id.ll_head1_4_health);
        ll_head1_4_health.setOnClickListener(this);
        ll_head2_1_health = view.findViewById(R.id.ll_head2_1_health);
        ll_head2_1_health.setOnClickListener(this);
        ll_head2_2_health = view.findViewById(R.id.ll_head2_2_health);
        ll_head2_2_health.setOnClickListener(this);
        ll_head2_3_health = view.findViewById(R.id.ll_head2_3_health);
        ll_head2_3_health.setOnClickListener(this);
        ll_head2_4_health = view.findViewById(R.id.ll_head2_4_health);
        ll_head2_4_health.setOnClickListener(this);
        //广告
        ll_ad_health = view.findViewById(R.id.ll_ad_health);
        iv_ad_big = view.findViewById(R.id.iv_ad_big);
        iv_ad_small1 = view.findViewById(R.id.iv_ad_small1);
        v_ad_line = view.findViewById(R.id.v_ad_line);
        iv_ad_small2 = view.findViewById(R.id.iv_ad_small2);
        tl_health_fg = view.findViewById(R.id.tl_health_fg);
        mvp_health_fg = view.findViewById(R.id.mvp_health_fg);
        mvp_health_fg.setOnPageChangeListener(this);
        // The list must exist before addFragments fills it, and it must be filled before the
        // adapter is built, because getFragment reads it by position.
        healthContentFragmentList = new ArrayList<>();
        // The number of titles sets the number of pages. With these two, onPageSelected's size >=
        // 2 check passes.
        List<String> titleList = Arrays.asList("口腔齿科", "体检中心");
        addFragments(titleList);
        commonTabPagerAdapter = new HealthPagerAdapter(getFragmentManager(), getActivity(), titleList);
        // Registers this fragment's getFragment as the adapter's source of pages, so page i is
        // healthContentFragmentList.get(i).
        commonTabPagerAdapter.setListener(this);
        // With only two pages, a limit of 2 keeps both attached while the user switches tabs.
        mvp_health_fg.setOffscreenPageLimit(2);
        mvp_health_fg.setAdapter(commonTabPagerAdapter);
        tl_health_fg.setupWithViewPager(mvp_health_fg);
        srl_health_fg = view.findViewById(R.id.srl_health_fg);
        srl_health_fg.setOnRefreshListener(this);
        srl_health_fg.setTriggerDistance(32);
        appBar = view.findViewById(R.id.appbar);
        // Lets onOffsetChanged turn pull-to-refresh on and off as the app bar collapses and
        // expands.
        appBar.addOnOffsetChangedListener(this);
        // Cleared before the three requests so that only ads returned by this round can make the
        // container visible.
        isAdShow = false;
        requestAd();
        requestAdSmall1();
        requestAdSmall2();
        onPageScrollStateChanged(0);
    }

    /**
     * One content page per tab title, in title order. Index i is the page for tab i.
     */
    private List<HealthContentFragment> healthContentFragmentList;


    /**
     * Pages found by the restore lookup are reused with the arguments they already carry. Only
     * newly created pages get a "position" argument equal to their tab index, such as 0 for the
     * first title.
     */
    private void addFragments(List<String> titleList) {
        for (int i = 0; i < titleList.size(); i++) {
            // A page the manager restored under the pager's tag is the one the pager shows again.
            Fragment restored = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.mvp_health_fg + ":" + i);
            if (restored instanceof HealthContentFragment) {
                healthContentFragmentList.add((HealthContentFragment) restored);
                continue;
            }
            HealthContentFragment healthContentFragment = new HealthContentFragment();
            healthContentFragmentList.add(healthContentFragment);
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            healthContentFragment.setArguments(bundle);
        }
    }

    @Override
    public void onClick(final View v) {
        //150ms内的重复点击不处理
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            // Returns without updating the stored time, so the 150 ms window is measured from the
            // last click that was handled, not from the last tap.
            return;
        }
        // Each tile first logs a click event with a label and a page path, then routes. An id not
        // listed here does nothing but still refreshes the click time below.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_city_health_fg:
                AppStatisticsUtil.trackJoyLinkClick("城市选择", "view/pick-city.html");
                // Reloads the main web view's page before the city picker opens.
                ViewRouter.evalMainWebviewJs("location.reload();");
                ViewRouter.toCitySelect(getActivity(), null);
                break;
            case R.id.et_health_fg:
                AppStatisticsUtil.trackJoyLinkClick("搜索框", "view/search_all.html");
                // Passes whatever text is currently in the field to the search screen.
                ViewRouter.toSearch(getActivity(), et_health_fg.getEditableText().toString(), null);
                break;
            case R.id.ll_head1_1_health:
                AppStatisticsUtil.trackJoyLinkClick("社保网点", "view/o2o/dingdian_list.html");
                // The four top-row tiles open the same list screen, each with its own number and
                // title.
                ViewRouter.toDingdianList(getActivity(), 12, "社保网点");
                break;
            case R.id.ll_head1_2_health:
                AppStatisticsUtil.trackJoyLinkClick("公积金网点", "view/o2o/dingdian_list.html");
                ViewRouter.toDingdianList(getActivity(), 13, "公积金网点");
                break;
            case R.id.ll_head1_3_health:
                AppStatisticsUtil.trackJoyLinkClick("定点医院", "view/o2o/dingdian_list.html");
                ViewRouter.toDingdianList(getActivity(), 14, "定点医院");
                break;
            case R.id.ll_head1_4_health:
                AppStatisticsUtil.trackJoyLinkClick("定点药店", "view/o2o/dingdian_list.html");
                ViewRouter.toDingdianList(getActivity(), 15, "定点药店");
                break;
            case R.id.ll_head2_1_health:
                AppStatisticsUtil.trackJoyLinkClick("口腔齿科", "view/o2o/storelist.html");
                // The four bottom-row tiles open the store list, each with a different number.
                ViewRouter.toStoreList(getActivity(), 4);
                break;
            case R.id.ll_head2_2_health:
                AppStatisticsUtil.trackJoyLinkClick("体检中心", "view/o2o/storelist.html");
                ViewRouter.toStoreList(getActivity(), 6);
                break;
            case R.id.ll_head2_3_health:
                AppStatisticsUtil.trackJoyLinkClick("妇幼健康", "view/o2o/storelist.html");
                ViewRouter.toStoreList(getActivity(), 60);
                break;
            case R.id.ll_head2_4_health:
                AppStatisticsUtil.trackJoyLinkClick("成人医美", "view/o2o/storelist.html");
                ViewRouter.toStoreList(getActivity(), 5);
                break;
        }
        // Stamped after every handled click, so any of the tiles or bar items blocks the others
        // for the next 150 ms.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    @Override
    public Fragment getFragment(int position) {
        // position must be 0 or 1 for the two built pages. Any other value makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return healthContentFragmentList.get(position);
    }

    public void notifyCity() {
        // Any exception is printed and swallowed. Because the steps run in order, a throw from one
        // page's initData also skips the remaining pages and all three ad requests.
        try {
            String selectCityName = GeoDataPool.getSelectCityName();
            //显示城市名
            tv_city_health_fg.setText(selectCityName);
            //更新所有子tab列表
            for (int i = 0; i < healthContentFragmentList.size(); i++) {
                healthContentFragmentList.get(i).initData();
            }
            isAdShow = false;
            requestAd();
            requestAdSmall1();
            requestAdSmall2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true by any ad callback that got an ad. The callbacks never set it false; only initView,
     * notifyCity and onRefresh reset it.
     */
    boolean isAdShow;

    /**
     * Called at the end of every ad callback, including failures, so the container reflects the
     * flag after whichever response arrives last.
     */
    final void checkAdShow() {
        if (!isAdShow) {
            ll_ad_health.setVisibility(View.GONE);
        } else {
            ll_ad_health.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Sends the big slot's request with its location id, device id, install channel and the
     * selected city code. The response arrives through Retrofit's callback, which on Android runs
     * on the main thread, so the views can be updated directly.
     */
    public void requestAd() {
        JSONObject jsonObject = new JSONObject();
        // Reads the channel from the app's manifest meta-data, falling back to "solberix" when the
        // key is absent.
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            jsonObject.put("adLocationId", "o2o_index_ad");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            // Only this slot sends cityCode, so only the big ad depends on the chosen city. The
            // two small requests omit it.
            jsonObject.put("cityCode", GeoDataPool.getSelectCityCode());
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getAdvGameAndInfo(requestBody).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                // Every response goes to HttpCodeManager before its body is checked, including
                // responses that turn out empty.
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                AdvBean data;
                if (response != null && response.body() != null) {
                    data = response.body().data;
                    // An ad needs a non-null list with at least one entry, and only entry 0 is
                    // shown. A missing body, null data or an empty list hides the big image.
                    if (data != null && data.adInfoList != null && data.adInfoList.size() > 0) {
                        if (data.adInfoList != null && data.adInfoList.size() > 0) {
                            final AdvBean.AdInfoListBean bean = data.adInfoList.get(0);
                            ImageLoader.load(HealthFragment.this, bean.adImgPath, iv_ad_big);
                            iv_ad_big.setVisibility(View.VISIBLE);
                            // The listener captures this response's bean and data, so a later
                            // request replaces it with a new listener and the new ad's target.
                            iv_ad_big.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //150ms内的重复点击不处理
                                    if (System.currentTimeMillis()
                                            - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                                            < 150L) {
                                        return;
                                    }
                                    // A click reports the ad twice, to the service and to app
                                    // statistics, and then opens adTargetPath titled with adTitle.
                                    // It uses the same 150 ms gate and shared click time as
                                    // onClick.
                                    AppStatisticsUtil.trackAdToJoyService(bean.adLocationId, data.gameId + "", bean.adInfoId + "", "1");
                                    AppStatisticsUtil.trackJoyAdClick(bean.adTitle, bean.adInfoId + "", data.gameId + "", bean.adTargetPath, bean.adLocationId);
                                    ViewRouter.toByUrl(getActivity(), bean.adTargetPath, bean.adTitle);
                                    AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                                }
                            });
                            isAdShow = true;
                        } else {
                            iv_ad_big.setVisibility(View.GONE);
                        }

                    } else {
                        iv_ad_big.setVisibility(View.GONE);
                    }
                } else {
                    iv_ad_big.setVisibility(View.GONE);
                }
                // Runs after both the success and no-ad branches, so a slot that just hid can
                // still leave the container visible if another slot set the flag.
                checkAdShow();
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                // On failure the slot's image and visibility are left as they were; only the
                // container is recomputed. For example, if all three requests fail after a refresh
                // cleared the flag, the container hides even though older images remain in the
                // slots.
                checkAdShow();
            }
        });
    }

    /**
     * Same flow as requestAd for the first small slot, using its own location id and no city code.
     * It also manages the divider between the two small images.
     */
    public void requestAdSmall1() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            jsonObject.put("adLocationId", "medical_service1");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getAdvGameAndInfo(requestBody).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                AdvBean data;
                if (response != null && response.body() != null) {
                    data = response.body().data;
                    if (data != null && data.adInfoList != null && data.adInfoList.size() > 0) {
                        if (data.adInfoList != null) {
                            final AdvBean.AdInfoListBean bean = data.adInfoList.get(0);
                            ImageLoader.load(HealthFragment.this, bean.adImgPath, iv_ad_small1);
                            iv_ad_small1.setVisibility(View.VISIBLE);
                            iv_ad_small1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //150ms内的重复点击不处理
                                    if (System.currentTimeMillis()
                                            - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                                            < 150L) {
                                        return;
                                    }
                                    AppStatisticsUtil.trackAdToJoyService(bean.adLocationId, data.gameId + "", bean.adInfoId + "", "1");
                                    AppStatisticsUtil.trackJoyAdClick(bean.adTitle, bean.adInfoId + "", data.gameId + "", bean.adTargetPath, bean.adLocationId);
                                    ViewRouter.toByUrl(getActivity(), bean.adTargetPath, bean.adTitle);
                                    AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                                }
                            });
                            // isShown is true only when the view and every ancestor are visible
                            // and attached, so the divider appears here only if the second small
                            // image, and the container holding it, are already on screen.
                            if (iv_ad_small2.isShown()) {
                                v_ad_line.setVisibility(View.VISIBLE);
                            }
                            isAdShow = true;
                        }

                    } else {
                        // No ad in this slot hides both the image and the divider, whatever the
                        // other slot shows.
                        iv_ad_small1.setVisibility(View.GONE);
                        v_ad_line.setVisibility(View.GONE);
                    }
                } else {
                    iv_ad_small1.setVisibility(View.GONE);
                    v_ad_line.setVisibility(View.GONE);
                }
                checkAdShow();
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                checkAdShow();
            }
        });
    }

    /**
     * Same flow as requestAdSmall1 for the second small slot, with the divider check reversed to
     * look at the first small image.
     */
    public void requestAdSmall2() {
        JSONObject jsonObject = new JSONObject();
        String channel = Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix");
        try {
            jsonObject.put("adLocationId", "medical_service2");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("androidDeviceId", CommonUtils.getAdrDeviceId(JoyApplication.getInstance()));
            jsonObject.put("appid", "solberix");
            jsonObject.put("channel", channel);
            jsonObject.put("resVersion", "3.8.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().getAdvGameAndInfo(requestBody).enqueue(new Callback<BaseBean<AdvBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AdvBean>> call, Response<BaseBean<AdvBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(getActivity(), response);
                AdvBean data;
                if (response != null && response.body() != null) {
                    data = response.body().data;
                    if (data != null && data.adInfoList != null && data.adInfoList.size() > 0) {
                        if (data.adInfoList != null) {
                            final AdvBean.AdInfoListBean bean = data.adInfoList.get(0);
                            ImageLoader.load(HealthFragment.this, bean.adImgPath, iv_ad_small2);
                            iv_ad_small2.setVisibility(View.VISIBLE);
                            iv_ad_small2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //150ms内的重复点击不处理
                                    if (System.currentTimeMillis()
                                            - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                                            < 150L) {
                                        return;
                                    }
                                    AppStatisticsUtil.trackAdToJoyService(bean.adLocationId, data.gameId + "", bean.adInfoId + "", "1");
                                    AppStatisticsUtil.trackJoyAdClick(bean.adTitle, bean.adInfoId + "", data.gameId + "", bean.adTargetPath, bean.adLocationId);
                                    ViewRouter.toByUrl(getActivity(), bean.adTargetPath, bean.adTitle);
                                    AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
                                }
                            });
                            // Mirrors the check in requestAdSmall1. The divider is shown only from
                            // here or there, and hidden when either small slot returns no ad.
                            if (iv_ad_small1.isShown()) {
                                v_ad_line.setVisibility(View.VISIBLE);
                            }
                            isAdShow = true;
                        }

                    } else {
                        iv_ad_small2.setVisibility(View.GONE);
                        v_ad_line.setVisibility(View.GONE);
                    }
                } else {
                    iv_ad_small2.setVisibility(View.GONE);
                    v_ad_line.setVisibility(View.GONE);
                }
                checkAdShow();
            }

            @Override
            public void onFailure(Call<BaseBean<AdvBean>> call, Throwable t) {
                checkAdShow();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the flag and refetches all three ads, then reloads only the page the adapter
        // reports as current, which is cast to HealthContentFragment.
        isAdShow = false;
        requestAd();
        requestAdSmall1();
        requestAdSmall2();
        ((HealthContentFragment) commonTabPagerAdapter.mCurrentFragment).initData();
    }

    /**
     * The spinner is cleared only here. The null check allows calls before initView has found the
     * view.
     */
    public void stopRefresh() {
        if (srl_health_fg != null) {
            srl_health_fg.setRefreshing(false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (srl_health_fg == null) {
            return;
        }
        // The app bar reports 0 when fully expanded and negative values as it collapses. For
        // example, at -40 refresh is disabled, so a downward drag scrolls the bar open before it
        // can trigger a refresh.
        srl_health_fg.setEnabled(verticalOffset >= 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the swipe position and fraction to TabLayoutUtil so the tab marks follow the
        // drag.
        TabLayoutUtil.scrollDelTag(position, positionOffset, tl_health_fg);
    }

    @Override
    public void onPageSelected(int position) {
        // The -1 check lets the first selection through. It then marks the new tab, clears the
        // previous one and records the new index.
        if (position != lastTab || lastTab == -1) {
            TabLayoutUtil.delTabTag(true, tl_health_fg.getTabAt(position));
            //lastTab == -1第一次进
            if (lastTab != -1) {
                TabLayoutUtil.delTabTag(false, tl_health_fg.getTabAt(lastTab));
            }
            lastTab = position;
        }
        //更新tab初始化
        if (healthContentFragmentList != null && healthContentFragmentList.size() >= 2) {
            healthContentFragmentList.get(position).initData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
