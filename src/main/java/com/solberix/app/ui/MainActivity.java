/*
 * Runs the app's main screen: a five-tab bottom bar of fragments plus an embedded DCloud web app,
 * whose webview receives data and events from native code. initData builds the tabs, then after
 * 100 ms asks the presenter for keywords and the splash ad and starts location if no city is
 * saved. initView, after 500 ms, requests permissions, registers the push activity and a local
 * broadcast receiver, and starts the web app. The receiver turns broadcast events into JS calls on
 * the captured webview and into fragment refreshes, so webview calls do nothing until the SDK
 * callback has set iWebview. Lifecycle, key and activity-result callbacks are forwarded to
 * EntryProxy so the web runtime sees them.
 */
package com.solberix.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoViewManager;
import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseMvpActivity;
import com.solberix.app.bean.PushToastBean;
import com.solberix.app.bean.QQResp;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.contract.MainContract;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.ui.fragment.HealthFragment;
import com.solberix.app.ui.fragment.HomeFragment;
import com.solberix.app.ui.fragment.MineFragment;
import com.solberix.app.ui.fragment.ServiceFragment;
import com.solberix.app.ui.fragment.YueSheFragment;
import com.solberix.app.util.AMapGeoDataUtil;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewRouter;
import com.solberix.joy.GTOV_Activity;
import com.solberix.joy.R;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.utils.AssetsUtil;
import com.solberix.sdk.utils.PermissionHelper;
import com.solberix.sdk.utils.PermissionInterface;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.Utils;
import com.solberix.sdk.webview.OverrideJsFeature;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventDispatch;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 应用主页
 */
public class MainActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View, PermissionInterface, EasyNavigationBar.OnTabClickListener, AMapGeoDataUtil.OnLocationListner, ISysEventDispatch, IOnCreateSplashView {

    /**
     * Public so other classes can reach the tabs; all four are created in initData and are null
     * before it runs.
     */
    public HomeFragment homeFragment;
    public YueSheFragment yueSheFragment;
    public MineFragment mineFragment;
    private HealthFragment healthFragment;
    private EasyNavigationBar navi_main;
    private FrameLayout fl_main_activity;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mPressedTime = 0L;
    /**
     * Single listener slot filled by registerSysEventListener; a second registration replaces the
     * first.
     */
    private ISysEventListener iSysEventListener;
    /**
     * Index of the last clicked tab, starting at 0; onTabClickEvent compares against it to detect
     * a repeat tap on the first tab.
     */
    private int currentTab;

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    /**
     * Tab order is shared by tabText, normalIcon, selectIcon and fragments, so a tab must be added
     * at the same index in all four; onTabClickEvent reads the title by position for tracking.
     */
    private String[] tabText = {"社保", "悦社", "健康", "服务", "我的"};
    private int[] normalIcon = {R.drawable.home_uncheck_bar, R.drawable.yueshe_uncheck_bar, R.drawable.health_uncheck_bar, R.drawable.service_uncheck_bar, R.drawable.mine_uncheck_bar};
    private int[] selectIcon = {R.drawable.home_checked_bar, R.drawable.yueshe_checked_bar, R.drawable.health_checked_bar, R.drawable.service_checked_bar, R.drawable.mine_checked_bar};
    /**
     * Filled in initData in the same order as tabText.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set only in the web app callback's -1 case; until then every JS push from this class is
     * skipped.
     */
    public IWebview iWebview;
    /**
     * Handle returned by SDK.startWebApp; null until the delayed task in initView has run.
     */
    IApp app;

    /**
     * Presenter callback with hot keywords: the two fragments get them at once, and one second
     * later they are written into the web app's localStorage.
     */
    @Override
    public void bindKeyword(final List<String> keywords) {
        // 绑定到首页
        if (homeFragment != null) {
            homeFragment.bindKeywords(keywords);
        }
        if (yueSheFragment != null) {
            yueSheFragment.bindKeywords(keywords);
        }
        // Runs once after 1000 ms; if the webview has not been captured by then, the keywords are
        // not written and nothing retries.
        navi_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null list skips only the web step; the fragment calls above still receive
                // null.
                if (null != keywords) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < keywords.size(); i++) {
                        array.put(keywords.get(i));
                    }
                    // For example ["a","b"] becomes {"data":["a","b"]}, which is quoted as a JS
                    // string literal and stored under the key hotKeys.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("data", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String string = object.toString();
                    if (null != iWebview) {
                        // 以 JS 字符串字面量传入，避免关键词中的引号破坏脚本
                        iWebview.evalJS("window.localStorage.setItem('hotKeys'," + JSONObject.quote(string) + ");");
                    }
                }
            }
        }, 1000);

    }


    @Override
    protected MainContract.Presenter createPresenter() {
        return new MainPresenter();
    }


    /**
     * Response code handling is delegated to HttpCodeManager with this activity as context.
     */
    @Override
    public void operaResponse(Response response) {
        HttpCodeManager.getInstance().ManagerCode(this, response);

    }

    /**
     * Called when location succeeds; both fragments come from initData, which must have run before
     * this fires.
     */
    @Override
    public void onLocationSuccess(int id, JSONObject result) {
        homeFragment.notifyCity();
        healthFragment.notifyCity();
    }


    /**
     * Created and registered in initView's delayed task and unregistered in onDestroy; the null
     * check there covers a destroy before that task ran.
     */
    MyBroadcastRec myBroadcastRec;
    /**
     * The action is the simple class name of WebViewContainerActivity; senders must broadcast with
     * this same string to reach the receiver.
     */
    public final static String RECEIVER_ACTION = WebViewContainerActivity.class.getSimpleName();

    @Override
    protected void initView() {
        super.initView();
        navi_main = (EasyNavigationBar) findViewById(R.id.navi_main);
        fl_main_activity = (FrameLayout) findViewById(R.id.fl_main_activity);
        // Everything below waits 500 ms after initView, so permissions, the receiver, the web app
        // and iWebview all stay unset until then.
        navi_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPermissionHelper = new PermissionHelper(MainActivity.this, MainActivity.this);
                requestPermissions();
                initGtOvCare(MainActivity.this);
                // 注册广播
                myBroadcastRec = new MyBroadcastRec();
                localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                IntentFilter intentFilter = new IntentFilter(RECEIVER_ACTION);
                localBroadcastManager.registerReceiver(myBroadcastRec, intentFilter);

                // Starts the web app bundled in the assets folder; the listener receives state
                // codes from the SDK and this activity as the splash and event host.
                app = SDK.startWebApp(MainActivity.this, "file:///android_asset/apps/solberix", "", new IWebviewStateListener() {
                    @Override
                    public Object onCallBack(int i, Object o) {
                        switch (i) {
                            // Code 1 makes visible the main view that code -1 left invisible.
                            case 1:
                                app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                                break;
                            // Code -1 delivers the webview: its root view is detached from any
                            // current parent (a view can have only one), inserted at index 0
                            // behind the frame's other children, and the frame is hidden. The
                            // webview is then kept for JS calls and placed in the pool.
                            case -1:
                                IWebview iwebview = (IWebview) o;
                                View adView = iwebview.obtainApp().obtainWebAppRootView().obtainMainView();
                                adView.setVisibility(View.INVISIBLE);
                                if (null != adView.getParent()) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                fl_main_activity.addView(adView, 0);
                                fl_main_activity.setVisibility(View.GONE);
                                Log.e("addView", "------");
                                iWebview = iwebview;
                                // The routes of the shared tabs (ViewRouter) reach the app through the pool.
                                AppWebviewPool.putWebview("solberix", iwebview);
                                break;
                        }
                        return null;
                    }
                }, MainActivity.this);
                // Of the status callbacks only onStop acts, removing the web app's main view from
                // the frame; returning false leaves the stop to proceed as the SDK decides.
                app.setIAppStatusListener(new IApp.IAppStatusListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPause(IApp app, IApp newapp) {
                    }

                    @Override
                    public boolean onStop() {
                        fl_main_activity.removeView(app.obtainWebAppRootView().obtainMainView());
                        return false;
                    }

                    @Override
                    public String onStoped(boolean b, String s) {
                        return null;
                    }
                });
            }
        }, 500);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key events go first to the web runtime; the default handling runs only when it reports
        // the event unhandled.
        boolean bRet = EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
        if (!bRet) {
            return super.onKeyUp(keyCode, event);
        }
        return bRet;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same routing as onKeyUp: the web runtime gets the key first and super runs only on
        // false.
        boolean bRet = EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode, event});
        if (!bRet) {
            return super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void initData() {
        // The fragments are built here; initView's delayed work and the receiver refer to them
        // later.
        super.initData();


        homeFragment = new HomeFragment();
        yueSheFragment = new YueSheFragment();
        healthFragment = new HealthFragment();
        mineFragment = new MineFragment();

        fragments.add(homeFragment);
        fragments.add(yueSheFragment);
        fragments.add(healthFragment);
        fragments.add(new ServiceFragment());
        fragments.add(mineFragment);

        // Fragments are attached through the support fragment manager with swiping disabled; the
        // icon arrays and fragment list must match tabText in length and order.
        navi_main.titleItems(tabText)
                .mode(1)
                .addLayoutRule(1)
                .addAsFragment(true)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .canScroll(false)
                .navigationHeight(50)
                .addAlignBottom(true)
                .fragmentManager(getSupportFragmentManager())
                .build();
        // Tab taps are routed to onTabClickEvent.
        navi_main.onTabClickListener(this);

        // After 100 ms: the keyword request answers in bindKeyword, location starts only if no
        // city name is saved yet, and the splash ad is requested.
        navi_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestkeyword();
                if (TextUtils.isEmpty(GeoDataPool.getSelectCityName())) {
                    GeoDataPool.location(MainActivity.this);
                }
                presenter.requestSplashAD();
            }
        }, 100);

    }


    @Override
    public void onBackPressed() {
        // The video player gets the back press first; if it consumes it, the exit logic below is
        // skipped.
        if (VideoViewManager.instance().onBackPressed()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. Example: a press at 5000 ms shows the toast and
        // stores 5000; one at 6500 gives 1500, so the activity closes; one at 7500 instead gives
        // 2500, so the toast shows again and 7500 is stored.
        if (currentTimeMillis - mPressedTime > 2000) {
            ToastManager.getInstance(this).showToastTop("再按一次退出应用");
            mPressedTime = currentTimeMillis;
        } else {
            super.onBackPressed();
        }
    }

    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void customWindow() {
        super.customWindow();
        // The window feature is requested in customWindow, which the base class calls before
        // content is set, as Android requires for requestWindowFeature.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        Utils.setTranslucentBar( getWindow() );

        // A launch intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance finish at
        // once.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        }
    }



    @Override
    protected void onDestroy() {
        // Teardown releases the receiver, then pops the webview from the SDK, then stops
        // EntryProxy; each step is guarded because initView's delayed task may not have run.
        super.onDestroy();
        if (localBroadcastManager != null && myBroadcastRec != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastRec);
        }
        if (null != iWebview) {
            SDK.popWebView(iWebview);
        }
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onStop(this);
        }
    }

    @Override
    public void onCloseSplash() {

    }

    /**
     * Returning null supplies no custom splash view to the web runtime.
     */
    @Override
    public Object onCreateSplash(Context context) {
        return null;
    }

    /**
     * Local broadcast handler for the action in RECEIVER_ACTION. Type 1 fires a named event into
     * the web app and then reacts natively; type 2 runs a JS expression on window. Any exception
     * is caught and printed so a bad extra cannot crash the activity.
     */
    private class MyBroadcastRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("onReceive-Main-activity", "start...");
                // A missing type extra reads as 0 and matches no case.
                int type = intent.getIntExtra("type", 0);
                String jsString = "";
                switch (type) {
                    case 1:
                        String event = intent.getStringExtra("event");
                        String extra = intent.getStringExtra("extra");
                        // String.valueOf turns a null extra into "null" before quoting; e.g. event
                        // refresh_data with extra {} yields execFire("refresh_data","{}"). The JS
                        // event fires before any native branch below.
                        jsString = "(function(window){ window.plus.OverrideJs.execFire(" + JSONObject.quote(String.valueOf(event)) + "," + JSONObject.quote(String.valueOf(extra)) + ");})(window);";
                        if (null != iWebview) {
                            iWebview.executeScript(jsString);
                        }
                        Log.e("onReceive-", event);
                        if ("refresh_data".equals(event)) {
                            // 刷新所有数据
                            LoginUtil.isLogin();
                            if (mineFragment != null) {
                                mineFragment.refreshData();
                            }
                        } else if ("successfulLanding".equals(event)) {
                            // 登录成功，调用接口激活红包
                            homeFragment.presenter.requestRedPackage("activity_bind_security");
                        } else if ("dateRefresh".equals(event)) {
                            // 无需处理
                        } else if ("changeCity".equals(event)) {
                            try {
                                String fromClassName = intent.getStringExtra("from_class");
                                // Acts only when from_class is this class's full name; changeCity
                                // broadcasts from other senders are just forwarded to JS above.
                                if (MainActivity.this.getClass().getName().equals(fromClassName)) {
                                    // Extra must be JSON with a cityCode, e.g.
                                    // {"cityCode":"110100"}; malformed input throws and is caught
                                    // below. The name is looked up from the code, both are saved,
                                    // both fragments refresh, and the change is rebroadcast as
                                    // changeCityMain.
                                    JSONObject jsonObject = new JSONObject(extra);
                                    String cityCode = jsonObject.getString("cityCode");
                                    /**
                                     * 切换城市保存数据
                                     */
                                    GeoDataPool.putSelectCityName(AMapGeoDataUtil.getNameByCode(cityCode));
                                    GeoDataPool.putSelectCityCode(cityCode);
                                    // 社保模块
                                    homeFragment.notifyCity();
                                    // 健康模块
                                    healthFragment.notifyCity();
                                    OverrideJsFeature.sendLocalBroadcast(MainActivity.this, "changeCityMain", extra);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("praiseSwitch".equals(event)) {
                            try {
                                // Extra looks like {"aid":12,"dir":true,"count":3}; aid and dir
                                // are required, count falls back to 0, and both list fragments are
                                // told the new state.
                                JSONObject jsonObject = new JSONObject(extra);
                                int aid = jsonObject.getInt("aid");
                                boolean switchState = jsonObject.getBoolean("dir");
                                int count = jsonObject.optInt("count", 0);
                                homeFragment.notifyListDatas(aid, switchState, count);
                                yueSheFragment.notifyListDatas(aid, switchState, count);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("refreshUserShow".equals(event)) {
                            mineFragment.refreshData();
                        } else if ("push_msg".equals(event)) {
                            try {
                                // The prompt box is bound to whichever activity is current; any
                                // failure here, including a parse error of the extra, is
                                // swallowed.
                                PushPrompBox.getInstance().init(CurrentActivityManager.getInstance().getCurrentActivity());
                                PushToastBean pushInfo = Utils.GSON.fromJson(extra, PushToastBean.class);
                            } catch (Exception exception) {
                            }
                        } else if ("settingLoad".equals(event)) {
                            Log.e("settingLoad", "-----------------------------------");
                            // Opens the settings screen through ViewRouter.
                            ViewRouter.toSetting(MainActivity.this);// 设置
                        }
                        break;
                    case 2:
                        // The expression is prefixed with "window.", so "foo()" runs as
                        // "window.foo()".
                        String evalJS = intent.getStringExtra("evalJS");
                        jsString = "window." + evalJS;
                        if (null != iWebview) {
                            iWebview.executeScript(jsString);
                        }
                        // 退出登录
                        if (evalJS.contains("siginOut")) {
                            LoginUtil.removeLogin();
                            LoginUtil.isLogin();
                            if (mineFragment != null) {
                                mineFragment.refreshData();
                                yueSheFragment.initData();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public boolean checkPermissions() {

        // True only when every permission in mPermissions is granted.
        return PermissionUtil.hasPermissions(this, mPermissions);

    }

    /**
     * 请求首次安装时需要的全部权限
     */
    private int mRequestCode = 10000;

    /**
     * Requests the full first-run set under code 10000; the helper reports back through
     * requestPermissionsSuccess or requestPermissionsFail.
     */
    public void requestPermissions() {
        mPermissionHelper.requestPermissions(mPermissions, mRequestCode);
    }

    /**
     * 需要跳转到系统设置页面打开权限时 请求码
     */
    private int dRequestCode = 10001;

    /**
     * Uses code 10001, which the two permission callbacks below ignore, so results for this
     * overload take no action in this class.
     */
    public void requestPermissions(String[] permissions) {
        mPermissionHelper.requestPermissions(permissions, dRequestCode);
    }

    /**
     * 全部的权限，首次安装请求权限时使用
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, // 读取存储器权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写入存储器权限
            Manifest.permission.READ_PHONE_STATE, // 读取手机设备权限
            android.Manifest.permission.ACCESS_COARSE_LOCATION,// 获取定位权限
            android.Manifest.permission.ACCESS_FINE_LOCATION// 获取定位权限
    };

    @Override
    public void requestPermissionsSuccess(int requestCode, boolean permit) {
        // Only the first-run code copies assets and starts location; other codes are ignored.
        if (requestCode == mRequestCode) {// 请求首次安装所需的权限
            AssetsUtil.execCopyAssets(getApplicationContext());
            GeoDataPool.location(MainActivity.this);
        }
    }

    @Override
    public void requestPermissionsFail(int requestCode, String[] deniedPermissions, String[] neverAskPermissions) {
        if (requestCode == mRequestCode) {
            // Denied permissions that can still be asked take precedence and get the explanation
            // dialog with an exit option; only when there are none does a never-ask denial lead to
            // the settings dialog.
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                showDialogExplain(deniedPermissions, true);
                return;
            }
            if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                showDialogTipUserGoToAppSetting(mRequestCode);
                return;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the two request codes are passed to the helper; every code still reaches super.
        if (requestCode == mRequestCode || requestCode == dRequestCode) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private PermissionHelper mPermissionHelper;

    private void initGtOvCare(Activity activity) {
        try {
            // Looks up registerPushActivity by reflection and invokes it on the push manager
            // singleton with GTOV_Activity; any Throwable, such as the method not existing, is
            // printed and ignored.
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), activity.getApplicationContext(), GTOV_Activity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到权限设置界面
     */
    private void GoToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in system settings, started for result with dRequestCode;
        // onActivityResult only forwards that result to EntryProxy and Tencent, so permissions are
        // not rechecked here.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, dRequestCode);
    }


    /**
     * 显示系统弹窗 前往系统设置页赋予权限
     *
     * @param requestCode 请求码
     */
    private void showDialogTipUserGoToAppSetting(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps: the user must choose settings or
        // leave, which finishes the activity.
        builder.setTitle("帮助").setMessage("当前应用缺少必要权限。\n请点击“设置”-“权限”-打开所需权限。\n最后点击两次后退按钮，即可返回。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoToAppSetting();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * 显示系统弹窗 解释为什么需要权限
     *
     * @param permissions 权限列表
     * @param isForce     是否是强制权限
     */
    private void showDialogExplain(String[] permissions, final boolean isForce) {
        // Maps each permission to a line of text; storage read and write share one text, as do the
        // two location permissions.
        HashMap<String, String> msgMap = new HashMap();

        msgMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储，没有此权限将无法正常工作");
        msgMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储，没有此权限将无法正常工作");
        msgMap.put(Manifest.permission.READ_PHONE_STATE, "电话，应用需要获取手机识别码");
        msgMap.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, "位置，使用位置信息来为您推荐信息和确保账户安全");
        msgMap.put(android.Manifest.permission.ACCESS_FINE_LOCATION, "位置，使用位置信息来为您推荐信息和确保账户安全");
        msgMap.put(Manifest.permission.CAMERA, "相机，没有此权限应用不能进行拍照");
        msgMap.put("OTHER", "应用没有这些权限将无法继续工作！");

        String msgStr = "";
        // Builds one line per distinct message, skipping any already present, e.g. both storage
        // permissions denied give a single storage line, and lines are joined with newlines.
        for (String permission : permissions) {
            String msg = msgMap.get(permission);
            msgStr += (msgStr.indexOf(msg) < 0) ? ((msgStr.length() > 0 ? "\n" : "") + msg) : "";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("缺少权限");
        builder.setMessage(msgStr);


        // Reset requests the full first-run set again, which can bring this dialog back if
        // permissions are denied again.
        builder.setPositiveButton("重设", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                requestPermissions();

            }
        });

        // Both branches make the dialog non-cancelable; isForce only decides whether the negative
        // button finishes the activity or merely closes the dialog.
        if (isForce) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }


            });
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
            builder.setCancelable(false); //用户不能取消
        }


        builder.show();
    }


    @Override
    public boolean onTabClickEvent(View view, int position) {
        // Each tab sets its own status bar style and logs a tracking click with its title; the
        // first tab also refreshes its fragment when tapped while already current.
        switch (position) {
            case 0:
                StatusBarUtil.setTranslucentBar(this.getWindow());
                if (null != homeFragment && position == currentTab) {
                    homeFragment.refreshData();
                }
                AppStatisticsUtil.trackJoyLinkClick(tabText[0]);
                break;
            case 1:
                StatusBarUtil.setStatusBarMode(this, true, R.color.white);
                AppStatisticsUtil.trackJoyLinkClick(tabText[1]);
                break;
            case 2:
                StatusBarUtil.setStatusBarMode(this, true, R.color.bgMain);
                AppStatisticsUtil.trackJoyLinkClick(tabText[2]);
                break;
            case 3:
                StatusBarUtil.setStatusBarMode(this, true, R.color.bgMain);
                AppStatisticsUtil.trackJoyLinkClick(tabText[3]);
                break;
            case 4:
                StatusBarUtil.setTranslucentBar(this.getWindow());
                AppStatisticsUtil.trackJoyLinkClick(tabText[4]);
                break;
        }
        // Updated after the switch so that the check in case 0 compares with the previously
        // selected tab.
        currentTab = position;
        // Returns false for every position.
        return false;
    }


    /**
     * Share-result listener: a WeChat BaseResp or a QQResp shows a toast and then unregisters the
     * listener, so one registration handles one result; objects of other types leave it
     * registered.
     */
    public FeatureMessageDispatcher.MessageListener sSendCallbackMessageListener = new FeatureMessageDispatcher.MessageListener() {
        @Override
        public void onReceiver(Object arg0) {
            // 显示分享成功或失败
            if (arg0 instanceof BaseResp) {
                //微信
                executeWXSendCallbackMsg((BaseResp) arg0);
                FeatureMessageDispatcher.unregisterListener(sSendCallbackMessageListener);
            } else if (arg0 instanceof QQResp) {
                //qq
                executeQQSendCallbackMsg((QQResp) arg0);
                FeatureMessageDispatcher.unregisterListener(sSendCallbackMessageListener);
            }
        }
    };


    /**
     * 接收新意图  这里可以检查广播返回的通知栏消息数据
     *
     * @param intent 新意图跳转过来的参数
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles any push payload and a Weibo share result before passing the intent on.
        Utils.getPayloadMsg(this, "pushMsg");
        //微博分享结果
        executeWeiBoSendCallbackMsg(intent);
        // 如果flag不为此flag则执行流程
        if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            if (EntryProxy.getInstnace() != null) {
                EntryProxy.getInstnace().onNewIntent(this, intent);
            }
        }
    }

    /**
     * 执行微信分享结果
     *
     * @param baseResp
     */
    private void executeWXSendCallbackMsg(BaseResp baseResp) {
        // Success shows a toast; a failure shows one only when errStr is non-empty, so some
        // failures stay silent.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastManager.getInstance(this).showToastTop("分享成功");
        } else {
            if (!TextUtils.isEmpty(baseResp.errStr)) {
                ToastManager.getInstance(this).showToastTop("" + baseResp.errStr);
            }
        }
    }

    /**
     * 执行QQ分享结果
     *
     * @param baseResp
     */
    private void executeQQSendCallbackMsg(QQResp baseResp) {
        // Code 0 means success; any other code shows the response's msg text.
        if (baseResp.code == 0) {
            ToastManager.getInstance(this).showToastTop("分享成功");
        } else {
            ToastManager.getInstance(this).showToastTop("" + baseResp.msg);

        }
    }

    private void executeWeiBoSendCallbackMsg(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // -1 is used as the default when the key is absent, meaning the intent carries no
            // Weibo result.
            int result = bundle.getInt("_weibo_resp_errcode", -1);
            if (result == -1) {
                return;
            }
            // 0, 1 and 2 map to success, cancel and failure toasts; any other value shows nothing.
            switch (result) {
                case 0:
                    ToastManager.getInstance(this).showToastTop("分享成功");
                    break;
                case 1:
                    ToastManager.getInstance(this).showToastTop("分享取消");
                    break;
                case 2:
                    ToastManager.getInstance(this).showToastTop("分享失败");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are mirrored to the web runtime so its pages follow this activity's
        // lifecycle.
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to EntryProxy and to the registered host listener only when EntryProxy
        // exists; Tencent always receives it so QQ callbacks are delivered.
        super.onActivityResult(requestCode, resultCode, data);
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
            callSysEventListener(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

    /**
     * The event type is ignored: one slot holds the latest listener for all types.
     */
    @Override
    public void registerSysEventListener(ISysEventListener iSysEventListener, ISysEventListener.SysEventType sysEventType) {
        // 保存宿主自定义的监听器
        this.iSysEventListener = iSysEventListener;
    }

    /**
     * Clears the slot regardless of which listener or type is passed.
     */
    @Override
    public void unRegisterSysEventListener(ISysEventListener iSysEventListener, ISysEventListener.SysEventType sysEventType) {
        // 卸载宿主自定义的监听器
        this.iSysEventListener = null;
    }

    /**
     * Calls the stored listener if any and returns false in every case.
     */
    @Override
    public boolean callSysEventListener(ISysEventListener.SysEventType sysEventType, Object o) {
        if (iSysEventListener != null) {
            iSysEventListener.onExecute(sysEventType, o);
        }
        return false;
    }


}
