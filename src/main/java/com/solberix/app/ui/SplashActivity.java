/*
 * Startup screen that shows one of three things before opening MainActivity: a swipeable guide on
 * first launch, an ad with a skip countdown, or a plain splash image. initData picks the path from
 * the is_launched flag and the cached splash_ad JSON. On each path it also starts a background
 * thread that initialises the web-app engine and then requests location. The ad path runs two
 * timers: mTimer updates the skip label once a second, and ccdp_splash's own countdown opens the
 * main screen when it reaches zero. toMainActivity is the shared way out: it stops both timers,
 * forwards the launch Intent to MainActivity and finishes after a delay.
 */
package com.solberix.app.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solberix.app.adapter.SplashViewPagerAdapter;
import com.solberix.app.base.BaseActivity;
import com.solberix.app.bean.AdvBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.CircleCutDownProgressbar;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.PluginUtils;
import com.solberix.sdk.utils.Utils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.common.util.NetworkTypeUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_splash;
    private LinearLayout ll_bottom_point;
    private ImageView iv_splash;
    private int pointRes = R.drawable.splash_point_normal;
    private int selectPointRes = R.drawable.splash_point_select;
    private RelativeLayout rl_ad_splash;
    private CircleCutDownProgressbar ccdp_splash;

    /**
     * One Timer serves the whole activity. Once cancelled it cannot schedule again, so
     * updateCutDown works only while it is still live.
     */
    final Timer mTimer = new Timer();
    private SplashViewPagerAdapter splashViewPagerAdapter;
    private ImageView iv_ad_splash;
    /**
     * Seconds left before the label switches to the skip text. It is read and decremented only on
     * the UI thread.
     */
    private int countDown;

    @Override
    protected int setLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        super.initView();
        vp_splash = (ViewPager) findViewById(R.id.vp_splash);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        ll_bottom_point = (LinearLayout) findViewById(R.id.ll_bottom_point);
        rl_ad_splash = (RelativeLayout) findViewById(R.id.rl_ad_splash);
        ccdp_splash = (CircleCutDownProgressbar) findViewById(R.id.ccdp_splash);
        iv_ad_splash = (ImageView) findViewById(R.id.iv_ad_splash);
    }

    @Override
    protected void customWindow() {
        super.customWindow();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen, so the splash image also covers the status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.setTranslucentBar(getWindow());
    }

    @Override
    protected void initData() {
        super.initData();
        //已经启动过多一个页面的处理方案
        int count = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).numActivities;
        if (count > 1) {
            mTimer.cancel();
            finish();
            return;
        }
        //首次启动显示引导页，否则显示广告页或普通启动页
        if (!SpUtil.getBoolean("is_launched", false)) {
            vp_splash.setVisibility(View.VISIBLE);
            // Keeps the dots in ll_bottom_point in step with the swiped page.
            vp_splash.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updatePointByPosition(position);
                }
            });
            rl_ad_splash.setVisibility(View.GONE);
            // The splash image stays for 1000 ms before the guide pager takes over. The dots are
            // then built from the adapter's page count, with page 0 selected.
            iv_splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_splash.setVisibility(View.GONE);
                    ll_bottom_point.setVisibility(View.VISIBLE);
                    splashViewPagerAdapter = new SplashViewPagerAdapter(SplashActivity.this, SplashActivity.this);
                    initBottomPoint(splashViewPagerAdapter.getCount(), 0);
                    vp_splash.setAdapter(splashViewPagerAdapter);
                }
            }, 1000);
        } else {
            vp_splash.setVisibility(View.GONE);
            iv_splash.setVisibility(View.GONE);
            ll_bottom_point.setVisibility(View.GONE);
            rl_ad_splash.setVisibility(View.GONE);
            // Only a non-empty cached ad string leads to the ad path, and showAdSplash can still
            // fall back to the plain splash.
            String ad = LocalDataPool.getString("splash_ad");
            if (!TextUtils.isEmpty(ad)) {
                showAdSplash();
            } else {
                showNormalSplash();
            }
        }
        //初始化DC
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. onCoreReady initialises the SDK, requests its features
                // and the custom plugins described in assets, and sets up the image loader. Any
                // exception is only printed, so startup continues.
                EntryProxy.init(SplashActivity.this, new ICore.ICoreStatusListener() {
                    @Override
                    public void onCoreReady(ICore iCore) {
                        try {
                            SDK.initSDK(iCore);
                            SDK.requestAllFeature();
                            PluginUtils.requestAllCustomFeature(SplashActivity.this.getAssets());
                            ImageLoaderUtil.initImageLoaderL(SplashActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCoreInitEnd(ICore iCore) {

                    }

                    @Override
                    public boolean onCoreStop() {
                        return false;
                    }
                }).onCreate(SplashActivity.this, null, SDK.IntegratedMode.WEBAPP, null);
                //主动调用位置
                GeoDataPool.location();

            }
        }).start();
    }

    private void showAdSplash() {

        rl_ad_splash.setVisibility(View.VISIBLE);
        String adString = LocalDataPool.getString("splash_ad");
        // Parses the same cached JSON that initData checked.
        final AdvBean advBean = Utils.GSON.fromJson(adString, AdvBean.class);
        // 3 为 wifi 网络
        boolean wifi = NetworkTypeUtil.getNetworkType(JoyApplication.getJoyApplicaiton()) == 3;

        // A gameId of 0 or an empty ad list leaves nothing to show, so the plain splash is used
        // instead.
        if (advBean.gameId == 0 || advBean.adInfoList == null || advBean.adInfoList.size() <= 0) {
            rl_ad_splash.setVisibility(View.GONE);
            showNormalSplash();
            return;
        } else {
            iv_splash.setVisibility(View.VISIBLE);
        }
        // Only the first ad entry is shown.
        final AdvBean.AdInfoListBean adInfoListBean = advBean.adInfoList.get(0);

        // Holds the gameId of the last ad whose image was loaded; it is written further down.
        String lastAdId = LocalDataPool.getString("splash_ad_cache_tag");

        //非wifi只加载缓存
        if (!wifi && !lastAdId.equals(advBean.gameId + "")) {
            // Off wifi, an ad that differs from the last loaded one is skipped. For example, a
            // cached tag of 12 with a current gameId of 15 falls back to the plain splash, while a
            // tag of 15 shows the ad.
            rl_ad_splash.setVisibility(View.GONE);
            showNormalSplash();
            return;
        }

        //倒计时
        updateCutDown(advBean.skipShowTime);

        // showTime is in seconds and the progress bar takes milliseconds, so a showTime of 5 gives
        // 5000 ms before the bar reaches zero and opens the main screen. skipShowTime separately
        // sets how long the skip label counts down.
        int skipshowtime = advBean.showTime * 1000;
        ccdp_splash.setTimeMillis(skipshowtime);
        ccdp_splash.setOutLineColor(getResources().getColor(R.color.gray_cc));
        ccdp_splash.setProgressColor(getResources().getColor(R.color.gray_aa));
        ccdp_splash.reStart();
        // Clicks on the ring go to onClick, which leaves only once the label has switched to the
        // skip text.
        ccdp_splash.setOnClickListener(SplashActivity.this);
        ccdp_splash.setCountdownProgressListener(1, new CircleCutDownProgressbar.OnCountdownProgressListener() {
            @Override
            public void onProgress(int what, int progress) {
                if (what == 1 && progress == 0) {
                    //倒计时结束，去主界面
                    toMainActivity();
                }
            }
        });

        //加载图片
        ImageLoader.load(SplashActivity.this, adInfoListBean.adImgPath, iv_ad_splash);
        // Recorded when the image load starts, so on the next launch off wifi this same ad passes
        // the cache check.
        LocalDataPool.putString("splash_ad_cache_tag", advBean.gameId + "");

        rl_ad_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 距上次点击不足150ms的点击忽略
                if (System.currentTimeMillis()
                        - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                        < 150L) {
                    return;
                }
                // The main screen is started before the ad target, so the target page opens on top
                // of it.
                toMainActivity();
                ViewRouter.toOpenUrl(SplashActivity.this, adInfoListBean.adTargetPath);
                AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            }
        });

    }

    private void updateCutDown(int skipShowTime) {
        countDown = skipShowTime;
        // Fires immediately and then every 1000 ms. The body moves to the UI thread because views
        // cannot be touched from the Timer thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    // UI thread
                    @Override
                    public void run() {
                        // Example: with a skipShowTime of 3 the label shows 3s, 2s and 1s on
                        // successive ticks. At 0 it shows the skip text with tag true and the
                        // timer is cancelled. onClick checks that tag before allowing a skip.
                        if (countDown <= 0) {
                            ccdp_splash.setText("跳过");
                            ccdp_splash.setTag(true);
                            mTimer.cancel();
                        } else {
                            ccdp_splash.setText(countDown + "s");
                            ccdp_splash.setTag(false);
                            countDown--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }


    private void showNormalSplash() {
        iv_splash.setVisibility(View.VISIBLE);
        // The plain splash stays for 3400 ms before moving on.
        iv_splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                toMainActivity();
            }
        }, 3400);
    }

    @Override
    public void onClick(View v) {
        // 距上次点击不足150ms的点击忽略
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        switch (v.getId()) {
            case R.id.ccdp_splash:
                // A null tag means no tick has run yet, and the click counts as a skip. A tag of
                // true allows the skip; false ignores the click.
                Object tag = v.getTag();
                if (tag != null) {
                    if ((Boolean) tag) {
                        toMainActivity();
                    }
                } else {
                    toMainActivity();
                }
                break;
            case R.id.tv_btn_start://引导页最后一页的立即体验
                // Marks the guide as seen, so later launches take the ad or plain path.
                SpUtil.put("is_launched", true);
                toMainActivity();
                break;
        }
        // Stamped only for handled clicks; the timestamp is shared with the ad click handler and
        // SearchActivity.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    final void toMainActivity() {
        // Cancelling a Timer more than once is allowed, so this method can be reached from several
        // paths.
        mTimer.cancel();
        ccdp_splash.stop();
        // Reusing the launch Intent carries its extras and data into MainActivity.
        Intent intent = getIntent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing waits 500 ms instead of happening at once, so the splash stays behind while
        // MainActivity starts.
        iv_splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, 500);
    }

    private void initBottomPoint(int count, int selectPosition) {
        ll_bottom_point.removeAllViews();
        // Each dot is 7 dp square, with half that size as its left and right margin. If dip2px
        // returns 21, integer division gives 10 px per side.
        int px = DisplayUtil.dip2px(this, 7);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(SplashActivity.this);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(px, px);
            mLayoutParams.rightMargin = px / 2;
            mLayoutParams.leftMargin = px / 2;
            imageView.setLayoutParams(mLayoutParams);
            if (selectPosition == i) {
                imageView.setBackgroundResource(selectPointRes);
            } else {
                imageView.setBackgroundResource(pointRes);
            }
            ll_bottom_point.addView(imageView);
        }
    }

    private void updatePointByPosition(int position) {

        // Relies on one dot per page, as built by initBottomPoint from the adapter count.
        int childCount = ll_bottom_point.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) ll_bottom_point.getChildAt(i);
            if (position == i) {
                imageView.setBackgroundResource(selectPointRes);
            } else {
                imageView.setBackgroundResource(pointRes);
            }
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
