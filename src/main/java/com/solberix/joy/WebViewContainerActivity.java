/*
 * Hosts one pooled IWebview inside a native screen and routes native results back to its
 * JavaScript. The page is taken from AppWebviewPool by the "id" extra after the first resume,
 * moved into fl_webview_container and slid in. When that container becomes empty, the activity
 * finishes and releases the pool entry. JS entry points (permissions, app settings, Alipay login,
 * ID-card OCR) record a webview and callback ID in requestPermissionsPool, and execJsCallback
 * answers that single pending call and clears it, so a newer request replaces an unanswered one.
 * Image picking uses callBackID and webView instead.
 */
package com.solberix.joy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.net.NetWorkManagerNomal;
import com.solberix.app.shotscreen.ScreenShotManager;
import com.solberix.app.util.ActivityKeepLogUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.ConfigUtil;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.WebviewByActivityMap;
import com.solberix.app.view.ApkUpdatePopuWindow;
import com.solberix.app.view.JOYChoiceImageWindow;
import com.solberix.app.view.LoadingDialog;
import com.solberix.bdcertification_lib.JOYCertification;
import com.solberix.bdcertification_lib.utils.ResultUtil;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.AESEncryptUtil;
import com.solberix.download_apk.DownloadAPKManager;
import com.solberix.download_apk.DownloadApkUtil;
import com.solberix.eventbean.AvatarPickEvent;
import com.solberix.joy.idcardocr.OcrSign;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.sharesdk.share.JOYShare;
import com.solberix.sdk.utils.AndroidBug5497Workaround;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.PermissionHelper;
import com.solberix.sdk.utils.PermissionInterface;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.ReflectionUtils;
import com.solberix.sdk.utils.Utils;
import com.solberix.unionpay.ResultBean;
import com.solberix.unionpay.UnionPayUtil;
import com.solberix.zpj.PermissionSp;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.util.MatisseUtil;
import com.yalantis.ucrop.util.ImageCompressUtil;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.ReceiveJSValue;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WebViewContainerActivity extends AppCompatActivity implements PermissionInterface, JOYChoiceImageWindow.onChooseClick {
    /**
     * Value of Message.what for the Alipay auth result that the worker thread posts to mHandler.
     */
    public static final int SDK_AUTH_FLAG = 1;
    public FrameLayout fl_webview_container;
    public FrameLayout rootView;
    /**
     * Set by a picker request. It decides whether a 1001/1002 result is sent as a files object or
     * as a single path string.
     */
    boolean multiple = false;
    /**
     * Download manager created by UpdateButtonClickListener. toUpdate needs it non-null, and
     * onDestroy unregisters it.
     */
    DownloadAPKManager instance;
    View contentView;
    /**
     * The pending JS call, stored under the keys "CallBackID" and "Webview"; null means no call is
     * waiting. setRequestData writes it and execJsCallback consumes it once.
     */
    private HashMap requestPermissionsPool;
    /**
     * Built with the looper of the thread constructing the activity, so the auth result posted
     * from the worker thread is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    Log.e("alipay", authResult.toString());
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // For example, auth code "abc" gives {"code":1,"message":"abc"} through
                        // the OK callback.
                        execJsCallback("{\"code\":1,\"message\":\"" + authResult.getAuthCode() + "\"}", JSUtil.OK);
                    } else {
                        // Status 6001 gets a cancellation message, and any other status passes the
                        // result's memo as the message. Both go to the ERROR callback with the
                        // status as a quoted code.
                        if (authResult.getResultStatus().equals("6001")) {
                            execJsCallback("{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"操作取消\"}", JSUtil.ERROR);
                        } else {
                            // 其他状态值则为授权失败
                            execJsCallback("{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"" + authResult.getMemo() + "\"}", JSUtil.ERROR);
                        }
                    }
                    break;


                }
                default:
                    break;
            }
        }
    };
    /**
     * Set in onCreate. While it is null, the key handlers use only the default behaviour.
     */
    public EntryProxy mEntryProxy = null;
    private ScreenShotManager screenShotManager;
    /**
     * Pool key taken from the "id" extra; finish removes this entry from AppWebviewPool.
     */
    private String webviewId;
    /**
     * Set on each resume and passed to the page-stay log in onStop.
     */
    private long startTime;
    /**
     * Request codes of the OCR and check result screens, matched in onActivityResult.
     */
    private int idCardOcr = 10002;
    private int idCardCheck = 10003;
    /**
     * Bearer token for the OCR service. getToken fills it asynchronously, and it stays null until
     * that call succeeds.
     */
    private String ocrToken;
    private PermissionHelper mPermissionHelper;

    /**
     * Hosted page, set by initIWebview; onResume schedules initialisation while it is null.
     */
    public IWebview webView = null;
    /**
     * Callback ID for image picking, kept apart from requestPermissionsPool; it also gates the
     * 10008 permission flow.
     */
    private String callBackID;


    public WebViewContainerActivity() {

    }

    /**
     * Opens a container for the pooled webview whose pool id is given.
     */
    public static void startMe(String id, Context context) {
        Intent intent = new Intent(context, WebViewContainerActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    /**
     * Only events for this activity's webview are handled. Flag 1 opens the gallery
     * (maxImagesCount when multiple, else 1), flag 2 opens the camera, and any other flag opens
     * the choice window, whose buttons lead to chooseViewClick. Example: flag 1, multiple true and
     * max 9 allow up to 9 images under request 1001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAvaterPicker(AvatarPickEvent event) {
        LogUtil.d("notiff--", "--");
        if (event.getiWebview() == webView) {
            this.callBackID = event.getCallBackID();
            int flag = event.getFlag();
            if (flag == 1) {
                multiple = event.isMultiple();
                int maxImagesCount = event.getMaxImagesCount();
                int count = 1;
                if (multiple) {
                    count = maxImagesCount;
                }
                MatisseUtil.choosePicture(this, count, false, false, 1001);


            } else if (flag == 2) {
                multiple = false;
                MatisseUtil.takePhoto(this, false, 1002);
            } else {
                LogUtil.d("notiff--", "1111");
                JOYChoiceImageWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), this).show();
            }

        }
    }

    /**
     * Keeps the content invisible and the window transparent until contentViewOpenAni slides them
     * in. The webview itself is attached later, from onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogUtils.d("testUrl--", "----");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        mPermissionHelper = new PermissionHelper(this, this);
        contentView = findViewById(android.R.id.content);
        contentView.setVisibility(View.INVISIBLE);
        contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mEntryProxy = EntryProxy.getInstnace();
        rootView = (FrameLayout) View.inflate(this, R.layout.sdk_webview_layout, null);
        fl_webview_container = (FrameLayout) rootView.findViewById(R.id.fl_webview_container);
        Utils.setTranslucentBar(this.getWindow());
        setContentView(rootView);

        AndroidBug5497Workaround.assistActivity(this);
        screenShotManager = new ScreenShotManager(this);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A pending push click is reported once, then the flag and task id are cleared so it is
        // not reported again.
        if (AdConfigUtil.getInstance().isPushClick()) {
            String taskId = AdConfigUtil.getInstance().getTaskId();
            if (!TextUtils.isEmpty(taskId)) {
                ViewFliter.clickPushMsg(5, taskId);
            }
            AdConfigUtil.getInstance().setPushClick(false);
            AdConfigUtil.getInstance().setTaskId("");
        }

    }


    /**
     * Takes the webview from the pool and detaches its view from any old parent, since a view can
     * have only one parent. The view is the frame's main view, or the bare webview when there is
     * none. It then adds the view to the container, applies the status bar mode, maps the url to
     * this activity, schedules the slide-in and reads the title for the stay log. With no pool
     * entry, only the empty-container listener is installed.
     */
    private void initIWebview() {
        webviewId = getIntent().getStringExtra("id");
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview(webviewId);
        if (webviewWrapper != null && webviewWrapper.iWebview != null) {
            this.webView = webviewWrapper.iWebview;
            View view = webView.obtainFrameView().obtainMainView();
            ViewGroup parent = null;
            if (view != null) {
                parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                view = webView.obtainWebview();
                parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            // Applies the dark flag kept in CurrentActivityManager, then resets that flag to
            // false.
            ViewFliter.delStatusBarModeByUrl(webView.obtainUrl());
            Utils.setTranslucentBar(getWindow());
            StatusBarUtil.setStatusBarMode(this, CurrentActivityManager.getInstance().getIsDark(), R.color.white);
            CurrentActivityManager.getInstance().setDark(false);
            String url = this.webView.obtainUrl();

            this.webView.show(null);
            WebviewByActivityMap.webviewActivityHashMap.put(this.webView.obtainUrl(), this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl_webview_container.addView(view);

            // "-1" stays when reflection fails, so the log line shows whether the style was read.
            String statusBarStyle = "-1";
            try {
                // Reads the view's options by reflection. Any failure (missing field, null, wrong
                // type) is caught and keeps the status bar mode set above.
                Object mViewOptions = ReflectionUtils.getFieldValue(view, "mViewOptions");
                JSONObject fieldValue = (JSONObject) ReflectionUtils.getFieldValue(mViewOptions, "mJsonViewOption");

                statusBarStyle = fieldValue.optString("statusBarStyle", "");
                if ("dark".equalsIgnoreCase(statusBarStyle)) {
                    StatusBarUtil.setStatusBarMode(this, true, R.color.white);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("show-webview", "" + this.webView.getActivity().getClass().getSimpleName() + "--" + statusBarStyle + "--" + url);
            // Runs the slide-in 5 ms later on the UI thread, after this method has returned.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    contentViewOpenAni(contentView);

                }
            }, 5);
            try {
                // originalUrl and title feed the stay log in onStop. title is filled
                // asynchronously from index 1 of the JS result array.
                originalUrl = this.webView.obtainUrl();
                webView.evalJS("plus.webview.currentWebview().getTitle();", new ReceiveJSValue.ReceiveJSValueCallback() {
                    @Override
                    public String callback(JSONArray jsonArray) {
                        title = jsonArray.optString(1);
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Added only once. When the webview leaves the container (for example, closed from JS),
        // the activity ends through finish(), which also releases the pool entry and url mapping.
        if (onGlobalLayoutListener == null) {
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 容器中的webview被移除后关闭页面
                    if (fl_webview_container.getChildCount() == 0) {
                        // Removed before finishing so that later layout passes do not call finish
                        // again.
                        fl_webview_container.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        WebViewContainerActivity.this.finish();
                    }
                }
            };
            this.fl_webview_container.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }

    }

    /**
     * Slides the content in from the right over 200 ms, moving x from one parent width to 0. When
     * the animation ends, the window background turns to the white shape and the page's back
     * element is rebound.
     */
    private void contentViewOpenAni(View contentView) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(200);
        contentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WebViewContainerActivity.this.getWindow().setBackgroundDrawableResource(R.drawable.noradius_white_shape_bg);
                resetOpenUrlWebview();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible after startAnimation, so the content first appears at the animation's
        // starting offset.
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * If the page has an element with id "back", its click is replaced by a call to
     * plus.OverrideJs.openUrlBackClick.
     */
    private void resetOpenUrlWebview() {
        this.webView.evalJS("var newA = document.getElementById(\"back\"); \n" +
                "    if(newA){ newA.onclick = function () {\n" +
                "           plus.OverrideJs.openUrlBackClick();" +
                "        }}");

    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    /**
     * Only restores the transparent window background; it starts no animation.
     */
    private void contentViewCloseAni(View contentView) {

        this.getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);

    }


    /**
     * Releases the pool entry and the url mapping first, then ends the activity 400 ms later. The
     * mapping is removed by value, so it is found even after the page url has changed.
     */
    @Override
    public void finish() {
        contentViewCloseAni(contentView);
        if (!TextUtils.isEmpty(webviewId)) {
            AppWebviewPool.removeWebview(webviewId);
        }
        try {
            WebviewByActivityMap.webviewActivityHashMap.values().remove(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                WebViewContainerActivity.super.finish();
            }
        }, 400);

    }

    /**
     * EntryProxy handles the menu and its answer is returned. The default is used only when there
     * is no proxy.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (EntryProxy.getInstnace() != null) {
            return EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pauses EntryProxy and the screenshot listener, and sends the page a SwitchToBackground
     * event.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onPause(this);
        }
        if (screenShotManager != null) {
            screenShotManager.stopListener();
        }
        if (this.webView != null) {
            this.webView.evalJS("plus.JOYUser.dispatchEvent('SwitchToBackground');");

        }

    }

    /**
     * Logs the stay that began at startTime (set in onResume), with the url and title read in
     * initIWebview.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ActivityKeepLogUtil.getInstance().pageStop(startTime, originalUrl, title);
    }

    /**
     * On the first resume the webview is still null, so initIWebview runs 150 ms later and its
     * exceptions are only printed. Because of that delay, the first resume sends no
     * SwitchToForeground event.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (this.webView == null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        initIWebview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 150);
        }
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onResume(this);
        }
        PushPrompBox.getInstance().init(this);
        if (screenShotManager != null) {
            screenShotManager.startListener();
        }

        if (this.webView != null) {
            this.webView.evalJS("plus.JOYUser.dispatchEvent('SwitchToForeground');");
        }
        // Start of the stay interval that onStop logs.
        startTime = System.currentTimeMillis();


    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // Only an intent whose flags are exactly NEW_TASK | BROUGHT_TO_FRONT |
        // RESET_TASK_IF_NEEDED is ignored. Any other combination, for example NEW_TASK alone, goes
        // to EntryProxy and to performWBShareResult.
        if (paramIntent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            if (EntryProxy.getInstnace() != null) {
                EntryProxy.getInstnace().onNewIntent(this, paramIntent);
            }


            JOYShare.getInstance().performWBShareResult(paramIntent);


        }
    }


    /**
     * A deferred notice is acted on now: flag 0 marks a push click and passes the url to
     * JOYPushRouter, and any other flag passes it to PushGetRun. Without such a notice, a
     * logged-in user triggers ViewFliter.checkLogin. The download manager and the EventBus
     * registration are released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AdConfigUtil.getInstance().isNeedDealNotice()) {
            LogUtil.d("download----ondes---");
            String url = AdConfigUtil.getInstance().getNoticeUrl();
            if (!TextUtils.isEmpty(url)) {
                String title = AdConfigUtil.getInstance().getNoticeTitle();
                int flag = AdConfigUtil.getInstance().getNoticeFlag();
                if (flag == 0) {
                    AdConfigUtil.getInstance().setPushClick(true);
                    JOYPushRouter.getInstance().delPushIntent(url);
                } else {
                    PushGetRun.newIntentHandler(url);
                }
            }
            // Reset even when the url was empty, so the same notice is not handled again.
            AdConfigUtil.getInstance().setNoticeFlag(0);
            AdConfigUtil.getInstance().setDelayHandleNotice(false);
            AdConfigUtil.getInstance().setNeedDealNotice(false);
            AdConfigUtil.getInstance().setNoticeUrl("");
            AdConfigUtil.getInstance().setNoticeTitle("");
        } else if (AdConfigUtil.getInstance().isLogin()) {
            ViewFliter.checkLogin(this);
        }

        if (this.instance != null) {
            this.instance.unregister();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Offered to EntryProxy first. The default handling runs only when the proxy returns false
        // or there is no proxy, and the same pattern applies to key-up and long-press.
        if (mEntryProxy == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean handled = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode, event});
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    /**
     * Set by onKeyUp; false after a back key.
     */
    private boolean isNotBackPress = true;
    /**
     * Page url and title for the stay log, empty until initIWebview fills them.
     */
    String originalUrl = "";
    String title = "";

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (mEntryProxy == null) {
            return super.onKeyUp(keyCode, event);
        }

        isNotBackPress = true;
        // 4 is KeyEvent.KEYCODE_BACK. delKeyBack runs before EntryProxy sees the key, so both can
        // act on one back press.
        if (keyCode == 4) {
            isNotBackPress = false;
            delKeyBack();
        }
        boolean handled = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
        return handled ? handled : super.onKeyUp(keyCode, event);
    }

    /**
     * Acts only when the current url contains openUrl.html and more than two webviews exist. If
     * the last webview has frame id open_web, back steps through its history, or closes the
     * current page from JS when none is left. Any exception, including one from a null webView
     * before initialisation, is caught and printed.
     */
    public void delKeyBack() {
        try {
            if (webView.obtainUrl().contains("openUrl.html")) {
                ArrayList<IWebview> webviewList = SDK.obtainAllIWebview();
                if (webviewList.size() > 2) {
                    IWebview parent = webviewList.get(webviewList.size() - 1);
                    if (parent.obtainFrameId().equalsIgnoreCase("open_web")) {
                        if (parent.obtainWebview().canGoBack()) {
                            parent.obtainWebview().goBack();
                        } else {
                            webView.evalJS("plus.webview.currentWebview().close();");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        if (mEntryProxy == null) {
            return super.onKeyLongPress(keyCode, event);
        }
        boolean handled = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode, event});
        return handled ? handled : super.onKeyLongPress(keyCode, event);
    }

    /**
     * Passes the current orientation to EntryProxy before the framework update; an exception in
     * either call is caught and printed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            int mOri = getResources().getConfiguration().orientation;
            if (EntryProxy.getInstnace() != null) {
                EntryProxy.getInstnace().onConfigurationChanged(this, mOri);
            }

            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each result first goes to the share SDK, then to the login event bus as qq_event (only with
     * data, tagged with requestCode and resultCode), then to EntryProxy. The request code then
     * picks one branch: 10001 settings return, 99/100 ID-card front/back capture, 10002 OCR, 10003
     * check, 10 UnionPay, 1000 crop, 1001/1002 picker.
     */
    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {

        JOYShare.getInstance().performQQOrNativeShareResult(paramInt1, paramInt2, paramIntent);
        if (paramIntent != null) {
            paramIntent.putExtra("requestCode", paramInt1);
            paramIntent.putExtra("resultCode", paramInt2);
            com.solberix.moudle.login.EventBus.getInstance().dispatchEvent("qq_event", paramIntent);

        }
        if (EntryProxy.getInstnace() != null) {
            EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{paramInt1, paramInt2, paramIntent});
        }
        if (paramInt1 == this.dRequestCode) {

            // A return from app settings answers the pending call with OK and an empty body.
            execJsCallback("", JSUtil.OK);
            return;
        } else if (paramInt1 == 99 || paramInt1 == 100) {
            if (paramInt1 == 99) {
                // Front side: a valid image is base64-encoded and sent to the OCR service while a
                // loading dialog shows; otherwise the call gets a user-cancelled error.
                IDCardResultBean idCardBean = ResultUtil.getJoyIDCardBean(this);
                if (idCardBean.isFrontVaild) {
                    LoadingDialog.show(this);
                    String imgStr = CommonUtils.imageToBase64(idCardBean.imgFront);
                    getIdCardInfo(idCardBean.imgFront, imgStr, 99);
                } else {
                    execJsCallback("{\"code\":1,\"message\":\"用户取消\"}", JSUtil.ERROR);
                }

            } else {
                IDCardResultBean idCardBean = ResultUtil.getJoyIDCardBean(this);
                if (idCardBean.isBackVaild) {
                    LoadingDialog.show(this);
                    LogUtil.d("idcard--s--" + idCardBean.imgBack);
                    String imgStr = CommonUtils.imageToBase64(idCardBean.imgBack);
                    getIdCardInfo(idCardBean.imgBack, imgStr, 100);
                } else {
                    execJsCallback("{\"code\":1,\"message\":\"用户取消\"}", JSUtil.ERROR);
                }


            }
        } else if (paramInt1 == this.idCardOcr) {
            // A non-empty path wins over base64, and both empty means the user cancelled. Example:
            // a set path with type 2 gives {"path":"...","type":2}.
            String path = paramIntent.getStringExtra("path");
            String base64 = paramIntent.getStringExtra("base64");
            int type = paramIntent.getIntExtra("type", 1);
            Log.e("resutl---", path + type);
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(base64)) {
                execJsCallback("{\"code\":1,\"message\":\"用户取消\"}", JSUtil.ERROR);
            } else if (!TextUtils.isEmpty(path)) {
                execJsCallback("{\"path\":\"" + path + "\",\"type\":" + type + "}", JSUtil.OK);
            } else {
                execJsCallback("{\"base64\":\"" + base64 + "\",\"type\":" + type + "}", JSUtil.OK);
            }


        } else if (paramInt1 == this.idCardCheck) {
            // A valid result reports isLegal and type. Otherwise code (default 1) and msg are sent
            // as an error.
            int type = paramIntent.getIntExtra("type", 1);
            boolean isValid = paramIntent.getBooleanExtra("isLegal", false);
            String message = paramIntent.getStringExtra("msg");
            Log.e("isValid--isLegal", "" + isValid);
            int code = paramIntent.getIntExtra("code", 1);
            if (isValid) {
                execJsCallback("{\"isLegal\":" + isValid + ",\"type\":" + type + "}", JSUtil.OK);
            } else {
                execJsCallback("{\"code\":" + code + ",\"message\":\"" + message + "\"}", JSUtil.ERROR);
            }
        } else if (paramInt1 == 10) {
            // resultCode 1 goes to the OK callback and any other value to ERROR; both carry code
            // and message.
            ResultBean resultBean = UnionPayUtil.parsePayResult(paramIntent);
            Log.e("unionpay", resultBean.message);
            if (resultBean.resultCode == 1) {
                execJsCallback("{\"code\":" + resultBean.resultCode + ",\"message\":\"" + resultBean.message + "\"}", JSUtil.OK);
            } else {
                execJsCallback("{\"code\":" + resultBean.resultCode + ",\"message\":\"" + resultBean.message + "\"}", JSUtil.ERROR);

            }
        } else if (paramInt1 == 1000) {
            try {
                // Crop result of the avatar flow. The compressed base64 is sent as detail.b64 with
                // imgType, through callBackID and webView rather than the pending pool. An empty
                // path sends no callback.
                String path = Matisse.obtainCropResult(paramIntent);
                if (!TextUtils.isEmpty(path)) {
                    String base64 = ImageCompressUtil.compressImg(path);
                    JSONObject jsonObject = new JSONObject();
                    JSONObject detail = new JSONObject();
                    detail.put("b64", base64);
                    detail.put("imgType", "\\.png");
                    jsonObject.put("detail", detail);
                    JSUtil.execCallback(this.webView, callBackID, jsonObject, JSUtil.OK, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (paramInt1 == 1001 || paramInt1 == 1002) {
            // Gallery paths (1001) or one camera path (1002) are wrapped in a files array. With
            // multiple set the whole object is sent, otherwise only the first entry as a string.
            // No paths, or any exception, sends ERROR with an empty string.
            List<String> paths = null;
            try {
                if (paramInt1 == 1001) {
                    paths = Matisse.obtainSelectPathResult(paramIntent);
                }
                if (paramInt1 == 1002) {
                    String path = Matisse.obtainCaptureImageResult(paramIntent);
                    if (!TextUtils.isEmpty(path)) {
                        paths = new ArrayList<>();
                        paths.add(path);
                    }
                }
                if (paths != null && paths.size() > 0) {
                    int length = paths.size();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        // Each File becomes its path string when the array is serialised or read
                        // with optString.
                        array.put(new File(paths.get(i)));
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("files", array);
                    if (multiple) {
                        JSUtil.execCallback(this.webView, callBackID, jsonObject, JSUtil.OK, false);
                    } else {
                        String fileResult = array.optString(0);
                        JSUtil.execCallback(this.webView, callBackID, fileResult, JSUtil.OK, false);
                    }


                } else {
                    JSUtil.execCallback(this.webView, callBackID, "", JSUtil.ERROR, false);
                }
            } catch (Exception e) {
                JSUtil.execCallback(this.webView, callBackID, "", JSUtil.ERROR, false);
                e.printStackTrace();
            }
        }


    }


    /**
     * Records the pending call, then requests the permissions under dRequestCode. The answer
     * arrives through requestPermissionsSuccess or requestPermissionsFail.
     */
    public void requestPermissions(IWebview webView, String callBackID, String[] paramArray) {

        setRequestData(webView, callBackID);
        mPermissionHelper.requestPermissions(paramArray, dRequestCode);

    }

    /**
     * Opens this app's system settings page for a result under dRequestCode, so returning lands in
     * the OK branch of onActivityResult.
     */
    private void GoToAppSetting() {

        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri localUri = Uri.parse("package:" + getPackageName());
        localIntent.setData(localUri);
        startActivityForResult(localIntent, dRequestCode);

    }

    public void GoToAppSetting(IWebview webview, String callBackID) {
        setRequestData(webview, callBackID);
        GoToAppSetting();
    }

    /**
     * Creates the pool lazily and overwrites both entries, so only the latest call is kept.
     */
    public void setRequestData(IWebview webView, String callBackID) {
        if (requestPermissionsPool == null) {
            requestPermissionsPool = new HashMap<String, Object>();
        }
        requestPermissionsPool.put("CallBackID", callBackID);
        requestPermissionsPool.put("Webview", webView);

    }

    /**
     * Answers the pending call once: it reads both entries, clears the pool, then sends the
     * callback. With no pending call it does nothing, so a second answer for the same call is
     * dropped.
     */
    private void execJsCallback(String paramJSONObject, int paramInt) {


        if (this.requestPermissionsPool == null) {
            return;
        }
        String callID = (String) this.requestPermissionsPool.get("CallBackID");
        IWebview webView = (IWebview) this.requestPermissionsPool.get("Webview");
        this.requestPermissionsPool = null;
        LogUtil.d("idcard--returnValue--" + paramJSONObject);
        JSUtil.execCallback(webView, callID, paramJSONObject, paramInt, false);
        return;


    }

    /**
     * Request code shared by permission requests and the settings page, and checked again in the
     * permission callbacks.
     */
    private int dRequestCode = 10001;

    /**
     * The auth result map is posted as SDK_AUTH_FLAG to mHandler, which answers the call recorded
     * by setRequestData.
     */
    public void toAlipayLogin(IWebview iWebview, String callbackid, String orderInfo) {
        setRequestData(iWebview, callbackid);
        final String authInfo = orderInfo;
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WebViewContainerActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Starts a token fetch when none is held, without waiting for it. Then, on the UI thread, it
     * launches front capture (type 1, request 99) or back capture (type 2, request 100); any other
     * type launches nothing.
     */
    public void idCardOCR(final IWebview iWebview, String callbackId, final int type, int extra1, int extra2) {
        setRequestData(iWebview, callbackId);

        CurrentActivityManager.getInstance().getCurrentActivity();
        if (TextUtils.isEmpty(ocrToken)) {
            getToken();
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    JOYCertification.launchOCRFront(WebViewContainerActivity.this, 99);
                } else if (type == 2) {
                    JOYCertification.launchOCRBack(WebViewContainerActivity.this, 100);
                }
            }

        });

    }

    /**
     * POSTs an empty JSON body with the client id and secret to the OCR token endpoint and stores
     * data.access_token in ocrToken. Failures and parse errors are ignored and leave ocrToken as
     * it was, so idCardOCR fetches again if it is still empty.
     */
    private void getToken() {
        JSONObject params = new JSONObject();
        String url = ConfigUtil.getOcrUrl() + "api-auth/oauth/client/token";
        RequestBody rb = NetWorkManager.createRequestBody(params);
        String clientId = ConfigUtil.getOcrClientID();
        String secret = ConfigUtil.getOcrSecret();
        NetWorkManagerNomal.requester().getIdCardToken(clientId, secret, rb, url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String responseStr = response.body().string();
                        JSONObject json = new JSONObject(responseStr);
                        json = json.optJSONObject("data");
                        ocrToken = json.optString("access_token");
                        LogUtil.d("idcard-result--received");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Builds {platId:12, idcardFront or idcardBack: base64}, signs it with OcrSign as gateSign and
     * AES-encrypts the JSON, using the OCR secret for both. It posts the result with the bearer
     * token; type is the request code 99 or 100. Code 000000 means data is decrypted, and the
     * idCardFront or idCardBack object is returned with base64, type (1 or 2) and path added.
     * Every other outcome still answers OK with just base64 and type.
     */
    private void getIdCardInfo(final String path, final String base64, final int type) {
        JSONObject params = new JSONObject();
        try {
            HashMap map = new HashMap<>();
            map.put("platId", 12);
            if (type == 99) {
                map.put("idcardFront", base64);
            } else {
                map.put("idcardBack", base64);
            }
            String gateSign = OcrSign.buildSign(map, ConfigUtil.getOcrSecret());
            params.put("gateSign", gateSign);
            // Copies the signed fields next to gateSign, so the body carries both the fields and
            // their signature.
            for (String key : (Set<String>) map.keySet()) {
                params.put(key, map.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String aesStr = AESEncryptUtil.encryptString(params.toString(), ConfigUtil.getOcrSecret());
        LogUtil.d("idcard-aes--" + aesStr);
        RequestBody rb = NetWorkManager.createRequestBodys(aesStr);
        String url = ConfigUtil.getOcrUrl() + "open-api/realBusiness/ocr/discern";
        // The token is read now, when the request is built, not when getToken later completes.
        String mOrcToken = "Bearer " + ocrToken;
        NetWorkManagerNomal.requester().getIdCardInfo(mOrcToken, rb, url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response != null && response.body() != null) {
                        String responseStr = response.body().string();
                        JSONObject json = new JSONObject(responseStr);
                        if (json.optString("code").equals("000000")) {
                            responseStr = AESEncryptUtil.decryptString(json.optString("data"), ConfigUtil.getOcrSecret());
                            LogUtil.d("idcard-info--" + responseStr);
                            json = new JSONObject(responseStr);
                            JSONObject object;
                            int mType = 1;
                            if (type == 99) {
                                object = json.optJSONObject("idCardFront");
                            } else {
                                object = json.optJSONObject("idCardBack");
                                mType = 2;
                            }
                            if (object == null) {
                                object = new JSONObject();
                            }
                            object.put("base64", base64);
                            object.put("type", mType);
                            object.put("path", path);

                            File file = new File(path);
                            if (file.exists()) {
                                LogUtil.d("idcard--file--存在");
                            } else {
                                LogUtil.d("idcard--file--不存在");
                            }

                            execJsCallback(object.toString(), JSUtil.OK);
                        } else {

                            JSONObject object = new JSONObject();
                            object.put("base64", base64);
                            if (type == 99) {
                                object.put("type", 1);
                            } else {
                                object.put("type", 2);
                            }
                            execJsCallback(object.toString(), JSUtil.OK);
                        }
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("base64", base64);
                        if (type == 99) {
                            object.put("type", 1);
                        } else {
                            object.put("type", 2);
                        }
                        execJsCallback(object.toString(), JSUtil.OK);
                    }
                    // Dismissed once the JS call is answered, on the success, error and failure
                    // paths.
                    LoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // JSONObject.quote escapes the base64 so the hand-built JSON stays valid.
                    execJsCallback("{\"base64\":" + JSONObject.quote(base64) + ",\"type\":" + (type == 99 ? 1 : 2) + "}", JSUtil.OK);
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("base64", base64);
                    if (type == 99) {
                        object.put("type", 1);
                    } else {
                        object.put("type", 2);
                    }
                    execJsCallback(object.toString(), JSUtil.OK);
                    LoadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only records the pending call; nothing is launched here.
     */
    public void checkImg(IWebview iWebview, String callbackId, int type, String extra) {
        setRequestData(iWebview, callbackId);
        CurrentActivityManager.getInstance().getCurrentActivity();
    }




    /**
     * A grant under dRequestCode answers the pending call with {"ok":true}. For 10008, asked by
     * chooseViewClick, openFlag 1 opens the camera and 0 the gallery, both with cropping under
     * 1000; this happens only when a picker callBackID is set.
     */
    @Override
    public void requestPermissionsSuccess(int paramInt, boolean paramBoolean) {
        if (paramInt == this.dRequestCode) {
            execJsCallback("{\"ok\":true}", JSUtil.OK);
        } else if (paramInt == 10008) {
            if (!TextUtils.isEmpty(callBackID)) {

                if (this.openFlag == 1) {
                    MatisseUtil.takePhoto(this, true, 1000);
                } else if (openFlag == 0) {
                    MatisseUtil.choosePicture(this, 1, true, true, 1000);
                }
            }
        }
    }

    @Override
    public void requestPermissionsFail(int paramInt, String[] userRejectPermissions, String[] paramArrayOfString2) {
        // Plain refusals report code 0 and permanent refusals code 1; if both arrays are empty,
        // nothing is sent and the call stays pending.
        if (paramInt == this.dRequestCode) {
            if ((userRejectPermissions != null) && (userRejectPermissions.length > 0)) {
                execJsCallback("{\"code\":0,\"message\":\"用户拒绝\"}", JSUtil.ERROR);
            } else if ((paramArrayOfString2 != null) && (paramArrayOfString2.length > 0)) {
                execJsCallback("{\"code\":1,\"message\":\"用户拒绝且不再询问\"}", JSUtil.ERROR);
            }

        } else if (paramInt == 10008) {
            // For 10008, a plain refusal stops silently, and only permanently refused permissions
            // go to PermissionUtil.checkPermission.
            if (!TextUtils.isEmpty(callBackID)) {
                if (userRejectPermissions != null && userRejectPermissions.length > 0) {
                    return;
                } else {
                    PermissionUtil.checkPermission(this, paramArrayOfString2, paramInt);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        // Only dRequestCode, and 10008 when a picker callback exists, go through PermissionHelper.
        // Every result is still recorded as asked in PermissionSp.
        if (paramInt == dRequestCode || (paramInt == 10008 && !TextUtils.isEmpty(callBackID))) {
            mPermissionHelper.requestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        }
        PermissionSp.getInstance().putAskedPermissionsAsyn(getApplicationContext(), paramArrayOfString);

        super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    }

    /**
     * The popup's button gets an UpdateButtonClickListener that carries the address and version.
     * Any exception while building the popup is printed, and no popup shows.
     */
    public void showUpdateToast(String downloadAddress, String version, String title, String content) {
        try {
            ApkUpdatePopuWindow.obtain(this, version, title, content, new UpdateButtonClickListener(this, downloadAddress, version)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the automatic update only after a click on the update button has created the download
     * manager; otherwise it does nothing.
     */
    final void toUpdate(String downloadAddress, String version) {
        if (this.instance != null) {
            DownloadApkUtil.startAutoUpdate(getApplicationContext(), this.instance, version);
        }
    }

    /**
     * Records camera (1) or album (0) in openFlag, then requests camera and storage permissions
     * under 10008, and requestPermissionsSuccess opens the chosen picker. Any other view keeps the
     * previous openFlag.
     */
    @Override
    public void chooseViewClick(final View v) {
        if (v.getId() == R.id.tv_takephoto) {
            openFlag = 1;
        } else if (v.getId() == R.id.tv_takealumb) {
            openFlag = 0;
        }
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.CAMERA;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        mPermissionHelper.requestPermissions(permissions, 10008);


    }

    /**
     * 0 means album and 1 means camera; the album is the default.
     */
    int openFlag = 0;
}
