/*
 * Sets up the process at start: binds persistent storage, reads device ids, starts image loading
 * and network watching, and moves an older saved login into the current store. Analytics, crash
 * reporting, push and phone-number login start here only when privacy consent is already stored.
 * The static instance is set in onCreate so other code can reach the application. The lifecycle
 * callbacks registered here tie network receivers to each activity's life and track the current
 * and closable activities. They also deliver a pending notice once the page whose UUID matches
 * AdConfigUtil's current UUID resumes.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.bean.CommonStateBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.ui.AdActivity;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.NeedCloseActivityManager;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.network.NetStateChangeReceiver;
import com.solberix.imgutil.ImageLoader;
import com.solberix.moudle.login.service.UserDataService;
import com.lxj.matisse.internal.ui.AlbumPreviewActivity;
import com.lxj.matisse.internal.ui.SelectedPreviewActivity;
import com.lxj.matisse.ui.CameraActivity;
import com.lxj.matisse.ui.MatisseActivity;
import com.lxj.matisse.util.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.yalantis.ucrop.UCropActivity;

import io.dcloud.application.DCloudApplication;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.nativeObj.photoview.PhotoActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyApplication extends DCloudApplication {

    public boolean isBackground;
    private boolean isShowAd = true;
    //生产
    public static final String SA_SERVER_URL = "https://sc.analytics-host.example:8106/sa?project=production";
    /**
     * Debug mode is off. It is passed with the server URL when the analytics instance is first
     * created.
     */
    public static final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;

    /**
     * Finds the label resource id in the package's ApplicationInfo and loads that string. Any
     * failure, including a label id of 0 that has no resource, is printed and gives null, and that
     * null then becomes the analytics app_name property.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRid = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set in onCreate; until then both getters below return null.
     */
    private static JoyApplication joyApplication = null;

    public static JoyApplication getJoyApplicaiton() {
        return joyApplication;
    }

    public static JoyApplication getInstance() {
        return getJoyApplicaiton();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super so the getters already work for every later step in this
        // method.
        joyApplication = this;
        // 获取app 安装持久化存储
        SpUtil.bindSp(PlatformUtil.getOrCreateBundle("solberix_storages"));
        Utils.init(this);
        disableAPIDialog();
        initMdidSDk();
        ImageLoader.init(this);
        watchNetwork();
        adapterOldData();
        //判断隐私协议，同意的话初始化sdk
        if (SpUtil.getBoolean("isAgreePrivacy", false)) {
            LogUtils.d("Privacytest---参数在application中初始化-");
            // Without stored consent, none of the five inits in initSDK run during startup.
            initSDK();
        }else {
            LogUtils.d("Privacytest---参数不在application中初始化-");
        }
    }

    /**
     * 初始化SDK
     */
    public void initSDK() {
        //初始化神策
        initSensorsDataAPI(this);
        //初始化buglly
        initBugly(this);
        initTaoBaoMail(this);
        //初始化个推推送
        initGTSDK(this);
        //一键登录
        initOneKeyLogin(this);
    }

    /**
     * Creates the shared analytics instance with the server URL and debug mode; every later
     * no-argument sharedInstance() call depends on this one having run first. The three try blocks
     * are independent. A failure while tagging the app name, sending the install event or enabling
     * auto-tracking does not stop the others.
     */
    private void initSensorsDataAPI(Context context) {
        SensorsDataAPI.sharedInstance(context, SA_SERVER_URL, SA_DEBUG_MODE);
        try {
            JSONObject properties = new JSONObject();
            properties.put("app_name", getAppName(context));
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().trackAppCrash();
        SensorsDataAPI.sharedInstance().enableHeatMap();
        try {
            // The UMENG_CHANNEL meta-data value is sent as DownloadChannel with the AppInstall
            // event.
            String code = SensorsDataUtils.getApplicationMetaData(this, "UMENG_CHANNEL");
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", code);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
            // Links analytics to the stored user only when an id exists and differs from the
            // current login id. For example, a stored "42" with login id "42" makes no login call.
            if (!TextUtils.isEmpty(LoginUtil.getUserId())) {
                String userId = LoginUtil.getUserId();
                if (!userId.equals(SensorsDataAPI.sharedInstance().getLoginId()))
                    SensorsDataAPI.sharedInstance().login(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //一键注册
    private void initOneKeyLogin(Context context) {
        // Phone info is prefetched only after init reports code 1022. The prefetch result then
        // sets UserDataService's init-phone flag: true for 1022, false for any other code.
        OneKeyLoginManager.getInstance().init(context, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                LogUtils.d("Privacytest-init-code--" + code + "--result--" + result);
                if (code == 1022) {
                    //初始化成功后预取手机号
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            LogUtils.d("Privacytest-yqh-code--" + code + "--info--" + result);
                            if (code == 1022) {
                                UserDataService.getInstance().setInitPhoneNum(true);
                            } else {
                                UserDataService.getInstance().setInitPhoneNum(false);
                            }
                        }
                    });
                }
            }
        });
    }

    private void initBugly(Context context){
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }

    private void initGTSDK(Context context){
        PushManager.getInstance().initialize(this);
    }

    /**
     * From API 28, this sets ActivityThread's hidden mHiddenApiWarningShown field by reflection,
     * so the platform treats its hidden-API warning dialog as already shown. Below 28 it returns
     * at once, and any reflection failure is only printed.
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the device-identifier SDK with debug on. OAID, AAID and VAID go into SpUtil only when
     * support is reported, the supplier is not null and it says it is supported. In every other
     * case nothing is written, so values stored earlier stay.
     */
    private void initMdidSDk() {
        //参数1:全局上下文
        //参数2:是否开启debug模式
        //参数3:IIdentifierListener的实例对象
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                LogUtil.d("download---b----" + b);
                if (b) {
                    if (idSupplier != null) {
                        LogUtil.d("download---idSupplier----" + idSupplier.isSupported());
                        if (idSupplier.isSupported()) {
                            //获取OAID
                            SpUtil.put("oaid", idSupplier.getOAID());
                            SpUtil.put("aaid", idSupplier.getAAID());
                            SpUtil.put("vaid", idSupplier.getVAID());
                            LogUtil.d("download---idSupplier.getOAID()----" + idSupplier.getOAID());
                        }
                    }
                }
            }
        });
    }

    /**
     * One callback set serves every activity. Each activity gets a network receiver in
     * onActivityCreated and loses it in onActivityDestroyed, so registration and removal stay
     * paired per activity.
     */
    private void watchNetwork() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                NetStateChangeReceiver.registerReceiver(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // An AdActivity never becomes the current activity, so the previously recorded one
                // stays.
                if (!(activity instanceof AdActivity)) {
                    CurrentActivityManager.getInstance().setCurrentActivity(activity);
                }
                LogUtil.d("download-------onseme===" + activity.getClass().toString());
                // Camera, picker, crop and preview screens are registered with
                // NeedCloseActivityManager on every resume.
                if (activity instanceof CameraActivity || activity instanceof MatisseActivity || activity instanceof UCropActivity || activity instanceof SelectedPreviewActivity || activity instanceof PhotoActivity || activity instanceof AlbumPreviewActivity) {
                    NeedCloseActivityManager.getInstance().setActivity(activity);
                }
                //有延迟处理的通知时，在对应页面显示后处理
                if (AdConfigUtil.getInstance().isNeedDealNotice()) {
                    // Both the need and delay flags must be set; otherwise the pending notice is
                    // left untouched.
                    if (AdConfigUtil.getInstance().isDelayHandleNotice()) {
                        // Page key: a WebViewContainerActivity gives its webview's UUID, which
                        // stays empty if the webview is null. SDK_WebApp always maps to
                        // "solberix". Any other activity leaves the key empty, and an empty key
                        // never matches.
                        String webUUID = "";
                        if (activity instanceof WebViewContainerActivity) {
                            WebViewContainerActivity _activity = (WebViewContainerActivity) activity;
                            if (_activity.webView != null) {
                                webUUID = _activity.webView.getWebviewUUID();
                            }
                        } else if (activity instanceof SDK_WebApp) {
                            webUUID = "solberix";
                        }
                        String nowUUID = AdConfigUtil.getInstance().getCurrentUUID();
                        if (!TextUtils.isEmpty(nowUUID) && !TextUtils.isEmpty(webUUID)) {
                            // Only on a match are the flags cleared, and they are cleared before
                            // dispatch so a later resume cannot deliver the same notice again.
                            // With no match the notice stays pending for the next resumed page.
                            if (webUUID.equals(nowUUID)) {
                                LogUtil.d("download-------onseme===");
                                AdConfigUtil.getInstance().setDelayHandleNotice(false);
                                AdConfigUtil.getInstance().setNeedDealNotice(false);
                                String url = AdConfigUtil.getInstance().getNoticeUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    LogUtil.d("download-------onseme11111111111===");
                                    String title = AdConfigUtil.getInstance().getNoticeTitle();
                                    // Flag 0 marks a push click and hands the URL to
                                    // JOYPushRouter. Any other flag, such as the 1 set by
                                    // NewIntentActivity, goes to PushGetRun.newIntentHandler.
                                    if (AdConfigUtil.getInstance().getNoticeFlag() == 0) {
                                        AdConfigUtil.getInstance().setPushClick(true);
                                        JOYPushRouter.getInstance().delPushIntent(url);
                                    } else {
                                        PushGetRun.newIntentHandler(url);
                                    }
                                }
                                // Reset even when the URL was empty, leaving flag 0 and empty
                                // strings for the next notice.
                                AdConfigUtil.getInstance().setNoticeFlag(0);
                                AdConfigUtil.getInstance().setNoticeUrl("");
                                AdConfigUtil.getInstance().setNoticeTitle("");
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every pause marks the current activity as hidden; the next resume sets a current
                // activity again.
                CurrentActivityManager.getInstance().setHide();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                NetStateChangeReceiver.unRegisterReceiver(activity);
                LogUtil.d("download---finish--" + activity.getClass().getName());
                // Destroying SDK_WebApp records the wall-clock time in GeoDataPool.
                if (activity instanceof SDK_WebApp) {
                    GeoDataPool.putStopAppTime(System.currentTimeMillis());
                }
                // Entries whose referent is the destroyed activity are taken out of the manager's
                // list (one per resume).
                NeedCloseActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Returns true only on the first call in a process and false after that, because the field is
     * cleared once it is read as true. For example, three calls give true, false, false.
     */
    public boolean isShowAd() {
        boolean result = this.isShowAd;
        if (result)
            this.isShowAd = false;
        return result;
    }

    private void initTaoBaoMail(Application application) {
    }

    /**
     * Moves the login saved under "StatePlus" into the current store. When that JSON exists and
     * LoginUtil has no user info yet, its fields are copied into a new LoginInfoBean and saved
     * through UserDataService. An existing login is never overwritten.
     */
    private void adapterOldData() {
        String loginInfo = LocalDataPool.getString("StatePlus");
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                CommonStateBean commonStateBean = com.solberix.sdk.utils.Utils.GSON.fromJson(loginInfo, CommonStateBean.class);
                // This is read before the user check, so missing data or info throws here. Like a
                // parse error, that is only printed.
                CommonStateBean.DataBean.InfoBean info = commonStateBean.data.info;
                LoginInfoBean bean = LoginUtil.getUserInfo();
                if (bean != null) return;
                bean = new LoginInfoBean();
                bean.bodyCode = info.bodyCode;
                // Concatenating with an empty string gives the id as a string.
                bean.userId = "" + info.userId;
                bean.userName = info.userName;
                bean.headPath = info.headPath;
                bean.securityAcctId = info.securityAcctId;
                bean.fundAcctId = info.fundAcctId;
                bean.mobile = info.mobile;
                bean.hasPwd = info.hasPwd;
                bean.token = info.token;
                bean.lastip = info.lastip;
                UserDataService.getInstance().putUserInfo(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
