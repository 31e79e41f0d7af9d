/*
 * AspectJ advice woven into the app's web runtime, push, analytics, OAuth and location code,
 * changing how those classes behave from outside them. Before/after pairs around gallery, camera,
 * JS alert and confirm, QQ login and Weibo share raise static isExec flags, and while any flag is
 * up onGetActivity makes AdaFrameItem.getActivity return the foreground activity from
 * CurrentActivityManager. In the same way, currentUrl is held across NativeUIFeatureImpl.a and
 * read by onGetTopRuningActivity to pick the activity mapped to that webview's URL. onUIShow moves
 * shown webviews into WebViewContainerActivity or SDK_WebApp containers, and several advices skip
 * or rewrite chosen runtime calls. Location JSON is blanked without fine-location permission,
 * clicks are debounced, and a quit action ends the process.
 */
package com.solberix.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.WebviewByActivityMap;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.ReflectionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.MessageHandler;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.aps.APSFeatureImpl;
import io.dcloud.feature.aps.PushMessage;
import io.dcloud.feature.apsGt.GTNormalIntentService;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.internal.sdk.SDK;
import io.dcloud.feature.oauth.sina.SinaOAuthService;
import io.dcloud.feature.pdr.NStorageFeatureImpl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.json.JSONObject;

@Aspect
public class AspectApp {
    private static final String TAG = "AspectApp";
    /**
     * Holds the URL of the webview passed to the nine-argument NativeUIFeatureImpl.a while that
     * call runs and is empty otherwise; onGetTopRuningActivity uses it as the key into
     * WebviewByActivityMap.
     */
    public static String currentUrl = "";
    /**
     * Starts true, becomes false after each SDK_WebApp.onResume and true again after onDestroy, so
     * it reads true until the first resume.
     */
    private static boolean isDestory = true;

    public static boolean isExecCamera = false;
    public static boolean isExecGallery = false;
    public static boolean isExecGalleryMutile = false;
    public static boolean isExecJsAlert = false;
    public static boolean isExecJsConfirm = false;
    public static boolean isExecQQ = false;
    public static boolean isExecSinaShare = false;

    @After("execution(* com.solberix.joy.SDK_WebApp.onDestroy())")
    public void onActivityDestroyAfter(JoinPoint joinPoint) {
        isDestory = true;
    }

    @After("execution(* com.solberix.joy.SDK_WebApp.onResume())")
    public void onActivityResumeAfter(JoinPoint joinPoint) {
        isDestory = false;
    }

    /**
     * Replaces the body of GTNormalIntentService.onReceiveMessageData, whose arguments are taken
     * by position as (Context, GTTransmitMessage): it sends feedback for the task and message ids,
     * hands the message to JOYPushRouter, then throws so the advised body does not run; the
     * IllegalStateException goes on to whoever called onReceiveMessageData.
     */
    @Before("execution(* io.dcloud.feature.apsGt.GTNormalIntentService.onReceiveMessageData(..))")
    public void onReceiveMessageBefore(JoinPoint joinPoint) throws Throwable {
        // 接收到透传消息后
        LogUtil.d("download-onReceiveMessageData -> msg data= ");
        Context context = (Context) joinPoint.getArgs()[0];
        GTTransmitMessage message = (GTTransmitMessage) joinPoint.getArgs()[1];
        byte[] payload = message.getPayload();

        // A null payload makes this constructor throw NullPointerException before the feedback and
        // routing steps are reached.
        String msg = new String(payload);
        String taskid = message.getTaskId();
        String messageid = message.getMessageId();
        // 发送上行消息结果反馈
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 60002);

        // Routing comes after the feedback call, so the feedback is already sent if the router
        // throws.
        JOYPushRouter.getInstance().onReceive(context, message);
        // 阻止原方法继续执行
        throw new IllegalStateException("return");
    }

    /**
     * Turns a non-empty payload into a PushMessage for BaseInfo.sDefaultBootApp, sends it out for
     * a notification through delFinishAfter, then adds it to APSFeatureImpl's push messages; a
     * null or empty payload is dropped without logging.
     */
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // 接收到透传消息后
        byte[] payload = message.getPayload();
        if (payload != null) {
            String msg = new String(payload);
            if (!PdrUtil.isEmpty(msg)) {
                LogUtil.d("download-onReceiveMessageData -> msg data= " + msg);
                String appid = BaseInfo.sDefaultBootApp;
                PushMessage pushmsg = new PushMessage(msg, appid, new GTNormalIntentService().a(context));
                delFinishAfter(context, pushmsg);
                APSFeatureImpl.addPushMessage(context, appid, pushmsg);
            }
        }
    }


    /**
     * Sends the CREATE_NOTIFICATION intent carrying the message bundle: when
     * BaseInfo.isForQihooHelper holds it becomes an explicit start of the stream download service,
     * otherwise it is broadcast.
     */
    private void delFinishAfter(Context context, PushMessage msg) {
        Intent intent = new Intent(APSFeatureImpl.CREATE_NOTIFICATION);
        intent.putExtras(msg.toBundle());
        if (BaseInfo.isForQihooHelper(context)) {
            intent.setClassName(context.getPackageName(), "io.dcloud.streamdownload.DownloadService"); // 兼容360,进行调整
            context.startService(intent);
            Log.d("AspectApp", "startService=delFinishAfter");
        } else {
            // On API 28 and above an extra flag is added to the intent before broadcasting; older
            // versions broadcast it without that flag.
            if (Build.VERSION.SDK_INT >= 28) {// Build.VERSION_CODES.P
                intent.addFlags(0x01000000);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * After AdaFrameItem.setWebView, passes its first argument to SensorsDataAPI.showUpWebView
     * with the flags false and true; the user agent string read here is not passed on.
     */
    @After("execution(* io.dcloud.common.adapter.ui.AdaFrameItem.setWebView(..))")
    public void onSetWebViewAfter(JoinPoint joinPoint) throws Throwable {
        try {
            WebView webView = (WebView) joinPoint.getArgs()[0];
            String userAgent = webView.getSettings().getUserAgentString();
            SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
        } catch (Exception e) {
            Log.e("AdaFrameItemsetWebView", e.getMessage().toString());
        }
    }

    /**
     * Time in milliseconds at which the last click that was let through finished; it starts at 0,
     * so the first click always passes the 150 ms check.
     */
    private static long clickLastTime;

    // What ajc generates for a singleton @Aspect and for inlined advice reading clickLastTime
    private static final AspectApp ajc$perSingletonInstance = new AspectApp();

    /**
     * Returns the single instance created when the class loads; advice calls in woven code go
     * through this object.
     */
    public static AspectApp aspectOf() {
        return ajc$perSingletonInstance;
    }

    public static long ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() {
        return clickLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(long time) {
        clickLastTime = time;
    }

    // Marks an onClick(View) that the click advice guards
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ClickBehavior {
    }

    // 防止快速重复点击
    @Around("execution(* android.view.View..OnClickListener.onClick(..))")
    public void onViewClick(ProceedingJoinPoint joinPoint) throws Throwable {
        // The pointcut does not look at ClickBehavior, so every woven OnClickListener.onClick goes
        // through this check. A click is dropped when it comes less than 150 ms after the last
        // allowed click finished: with a finish at 10000 ms, a click at 10120 gives 120 and is
        // skipped, one at 10150 gives 150 and runs.
        if (System.currentTimeMillis() - clickLastTime < 150) {
            return;
        }
        Object result = joinPoint.proceed(joinPoint.getArgs());
        // The time is stored after proceed, so a slow handler starts the window from its end, and
        // a handler that throws leaves the earlier time in place.
        clickLastTime = System.currentTimeMillis();
    }

    /**
     * Reads field a of the NStorageFeatureImpl by reflection, casts its value to a Map and puts sp
     * under key; a missing field, a wrong type or a null value is printed and ignored.
     */
    private void execuArgs(NStorageFeatureImpl nStorageFeatureImpl, String key, SharedPreferences sp) {
        try {
            Field declaredField = nStorageFeatureImpl.getClass().getDeclaredField("a");
            declaredField.setAccessible(true);
            Map<String, SharedPreferences> mUseMap = (Map<String, SharedPreferences>) declaredField.get(nStorageFeatureImpl);
            mUseMap.put(key, sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Around("execution(* com.sina.weibo.sdk.web.client.AuthWebViewClient.onPageStarted(..))")
    public void onPageStarted(ProceedingJoinPoint joinPoint) {
        WebView arg = (WebView) joinPoint.getArgs()[0];
        String url = (String) joinPoint.getArgs()[1];
        Bitmap arg2 = (Bitmap) joinPoint.getArgs()[2];

        if (url.startsWith("https://www.host.example")) {
            url = url.replace("https://", "http://");
            Object[] objects = new Object[]{arg, url, arg2};
            try {
                Object result = joinPoint.proceed(objects);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                Object result = joinPoint.proceed();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after io.dcloud.feature.ui.c.a and acts only on three-argument calls whose first
     * argument is an IWebview and whose second is a String action. show re-hosts the top webview,
     * hide and close finish the activity mapped to the webview's URL, opener reports a 404 page,
     * and any other action only logs.
     */
    @After("execution(* io.dcloud.feature.ui.c.a(..))")
    public void onUIShow(JoinPoint joinPoint) {
        Object arg[] = joinPoint.getArgs();
        if (arg.length != 3) {
            return;
        }
        if (arg[0] instanceof IWebview) {
            IWebview webview = (IWebview) arg[0];
            if (arg[1] instanceof String) {
                String clickType = (String) arg[1];
                Log.e("UI----", clickType + "--" + webview.obtainFrameId());
                if ("show".equals(clickType)) {
                    ArrayList<IWebview> obtainAllIWebview = SDK.obtainAllIWebview();
                    // With at most one webview there is nothing stacked above the first, so show
                    // changes nothing.
                    if (obtainAllIWebview == null || obtainAllIWebview.size() <= 1) {
                        return;
                    }
                    // The last entry of SDK.obtainAllIWebview is taken as the top; it is what gets
                    // shown, not arg[0].
                    IWebview webviewTop = obtainAllIWebview.get(obtainAllIWebview.size() - 1);
                    String url = webviewTop.obtainUrl();
                    LogUtil.d("guideAd--url11111--" + url);
                    // 需要新开Activity的
                    if (ViewFliter.isOpenNewActivityByUrl(url)) {
                        // When the top frame is guideAd and the one below it is openAd, the openAd
                        // webview is launched instead of the guide; any other guideAd case, and
                        // every other frame, launches the top webview itself.
                        if (webviewTop.obtainFrameId().equals("guideAd")) {
                            LogUtil.d("guideAd--url--" + webviewTop.getOriginalUrl());
                            IWebview webview2 = obtainAllIWebview.get(obtainAllIWebview.size() - 2);
                            LogUtil.d("guideAd--obtainFrameId--" + webview2.obtainFrameId());
                            if (webview2.obtainFrameId().equals("openAd")) {
                                LogUtil.d("guideAd-openAd--url--" + webview2.getOriginalUrl());
                                Activity activity = webview2.getActivity();
                                String openAdUrl = webview2.obtainUrl();
                                AppWebviewPool.putWebview(openAdUrl, webview2);
                                WebViewContainerActivity.startMe(openAdUrl, activity);
                            } else {
                                Activity activity = webviewTop.getActivity();
                                AppWebviewPool.putWebview(url, webviewTop);
                                WebViewContainerActivity.startMe(url, activity);
                            }
                        } else {
                            Activity activity = webviewTop.getActivity();
                            AppWebviewPool.putWebview(url, webviewTop);
                            WebViewContainerActivity.startMe(url, activity);
                        }
                    } else {
                        // 不需要Activity
                        Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
                        // The main view is detached from its old parent before being added to the
                        // activity's root view, because ViewGroup.addView throws
                        // IllegalStateException for a view that already has a parent.
                        if (currentActivity instanceof WebViewContainerActivity) {
                            // guide.html and update.html pages are left in place in both container
                            // activities.
                            if (url.contains("guide.html") || url.contains("update.html")) {
                                return;
                            }

                            WebViewContainerActivity mActiviy1 = (WebViewContainerActivity) currentActivity;
                            webviewTop.show(null);
                            View mainView = webviewTop.obtainFrameView().obtainMainView();
                            ViewGroup p1 = (ViewGroup) mainView.getParent();
                            if (p1 != null) {
                                p1.removeView(mainView);
                            }
                            mActiviy1.rootView.addView(mainView);

                            // Pages whose URL contains activity.html get the black_50alpha color
                            // resource as their background.
                            if (url.contains("activity.html")) {
                                mainView.setBackgroundColor(JoyApplication.getJoyApplicaiton().getResources()
                                                .getColor(R.color.black_50alpha));
                            }
                        } else if (currentActivity instanceof SDK_WebApp) {
                            if (url.contains("guide.html") || url.contains("update.html")) {
                                return;
                            }

                            SDK_WebApp mActiviy1 = (SDK_WebApp) currentActivity;
                            webviewTop.show(null);
                            View mainView = webviewTop.obtainFrameView().obtainMainView();
                            ViewGroup p1 = (ViewGroup) mainView.getParent();
                            if (p1 != null) {
                                p1.removeView(mainView);
                            }
                            mActiviy1.fl_root_view.addView(mainView);

                            if (url.contains("activity.html")) {
                                mainView.setBackgroundColor(JoyApplication.getJoyApplicaiton().getResources().getColor(R.color.black_50alpha));
                            }
                        } else {
                            // In any other activity the webview is shown where it is, and its view
                            // is not moved.
                            webviewTop.show(null);// 其他activity中的显示
                        }
                    }
                } else if ("hide".equals(clickType)) {
                    // Hide and close behave the same: the activity registered for this webview's
                    // URL in WebviewByActivityMap is finished, and a URL with no entry does
                    // nothing.
                    Activity activity = WebviewByActivityMap.webviewActivityHashMap.get(webview.obtainUrl());
                    if (activity != null) {
                        activity.finish();
                    }
                } else if ("close".equals(clickType)) {
                    Activity activity = WebviewByActivityMap.webviewActivityHashMap.get(webview.obtainUrl());
                    if (activity != null) {
                        activity.finish();
                    }
                } else if ("opener".equals(clickType)) {
                    // For a 404 page, reports its original URL with the page that opened it: the
                    // opener of the current WebViewContainerActivity's webview is used first, and
                    // arg[0]'s own opener when that is empty or another activity is in front.
                    if (webview.obtainUrl().contains("view/404.html")) {
                        String url = webview.getOriginalUrl();
                        Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
                        String prePage = "";
                        if (currentActivity != null && currentActivity instanceof WebViewContainerActivity) {
                            WebViewContainerActivity activity2 = (WebViewContainerActivity) currentActivity;
                            IWebview webView = activity2.webView;
                            prePage = webView.getOpener().obtainUrl();
                        }
                        prePage = TextUtils.isEmpty(prePage) ? webview.getOpener().obtainUrl() : prePage;
                        AppStatisticsUtil.joyPageNotExist(url, prePage);
                    }
                }
            }
        }
    }

    /**
     * Logs the argument count and runs io.dcloud.common.b.b.d.a unchanged; a Throwable from it is
     * printed and the caller gets null in place of the exception.
     */
    @Around("execution(* io.dcloud.common.b.b.d.a(..))")
    public Object onPush(ProceedingJoinPoint joinPoint) {
        Object result = null;
        Object arg1 = joinPoint.getArgs();
        Log.e("dbg---", "io.dcloud.common.b.b.d.a" + joinPoint.getArgs().length);
        try {
            result = joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * io.dcloud.common.b.b.d.b runs only when called with other than one argument; in the
     * one-argument form it is skipped and null is returned.
     */
    @Around("execution(* io.dcloud.common.b.b.d.b(..))")
    public Object onPushB(ProceedingJoinPoint joinPoint) {
        Object result = null;
        Object[] objects = joinPoint.getArgs();
        Log.e("dbg---", "io.dcloud.common.b.b.d.b" + joinPoint.getArgs().length);
        if (objects.length != 1) {
            try {
                result = joinPoint.proceed(joinPoint.getArgs());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * io.dcloud.common.b.b.c.f is skipped and null returned when it has no arguments; with
     * arguments it runs as usual.
     */
    @Around("execution(* io.dcloud.common.b.b.c.f(..))")
    public Object onPushC(ProceedingJoinPoint joinPoint) {
        Object result = null;
        Object[] objects = joinPoint.getArgs();
        Log.e("dbg---", "io.dcloud.common.b.b.c.f" + joinPoint.getArgs().length);
        if (objects.length != 0) {
            try {
                result = joinPoint.proceed(joinPoint.getArgs());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * io.dcloud.common.b.b.c.d is skipped only when its single argument's exact runtime class name
     * equals io.dcloud.common.b.b.d, ignoring case; a c argument, a subclass of d and any other
     * argument count all proceed.
     */
    @Around("execution(* io.dcloud.common.b.b.c.d(..))")
    public Object onPushCD(ProceedingJoinPoint joinPoint) {
        Object result = null;
        Object[] o = joinPoint.getArgs();
        boolean isPush = false;
        if (o.length == 1) {
            o[0].getClass().getName();
            Log.e("dbg---", "io.dcloud.common.b.b.c.d" + "-------" + o[0].getClass().getName());
            String oClass = o[0].getClass().getName();
            if ("io.dcloud.common.b.b.d".equalsIgnoreCase(oClass)) {
                isPush = true;
            } else if ("io.dcloud.common.b.b.c".equalsIgnoreCase(oClass)) {
            }
        }
        if (!isPush || o.length != 1) {
            try {
                result = joinPoint.proceed(joinPoint.getArgs());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Logs each AdaFrameView.setVisible before it runs, without changing the call.
     */
    @Before("execution(* io.dcloud.common.adapter.ui.AdaFrameView.setVisible(..))")
    public void onAtt(JoinPoint joinPoint) {
        Log.e("dbg---", "visiable");
    }

    /**
     * After RuntimeFeatureImpl.execute, a second argument equal to quit resets the stored
     * background time to 0, asks ActivityManager to kill this package's background processes and
     * ends the VM; a SecurityException from the kill is logged and the exit still happens.
     */
    @After("execution(* io.dcloud.feature.pdr.RuntimeFeatureImpl.execute(..))")
    public void onQuit(JoinPoint joinPoint) {
        LogUtil.d("download---" , "onQuit");
        Object[] objs = joinPoint.getArgs();
        if (objs == null || !(objs[1] instanceof String))
            return;

        if (((String) objs[1]).equals("quit")) {
            UserDataService.getInstance().setBackGroundTime(0);
            try {
                Context context = JoyApplication.getJoyApplicaiton();
                if (context != null) {
                    final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.killBackgroundProcesses(context.getPackageName());
                }
            } catch (SecurityException e) {
                Log.i("Exception-Security", e.getMessage());
            }
            // System.exit does not return, so code after the advised execute call does not run in
            // this process.
            System.exit(0);
        }
    }

    @Before("execution(* io.dcloud.js.gallery.GalleryFeatureImpl.b(..))")
    public void onGallery(JoinPoint joinPoint) {
        isExecGallery = true;
    }

    @After("execution(* io.dcloud.js.gallery.GalleryFeatureImpl.b(..))")
    public void onGalleryAfter(JoinPoint joinPoint) {
        isExecGallery = false;
    }

    @Before("execution(* io.dcloud.js.gallery.GalleryFeatureImpl.a(..))")
    public void onGalleryMutile(JoinPoint joinPoint) {
        isExecGalleryMutile = true;
    }

    @After("execution(* io.dcloud.js.gallery.GalleryFeatureImpl.a(..))")
    public void onGalleryMutileAfter(JoinPoint joinPoint) {
        isExecGalleryMutile = false;
    }

    /**
     * While any of the seven flags is set, the current activity is returned without running
     * getActivity's own body; otherwise the original runs. A Throwable from the original is
     * printed and null is returned.
     */
    @Around("execution(* io.dcloud.common.adapter.ui.AdaFrameItem.getActivity(..))")
    public Object onGetActivity(ProceedingJoinPoint joinPoint) {
        try {
            if (!isExecGallery && !isExecGalleryMutile && !isExecCamera && !isExecJsAlert && !isExecJsConfirm && !isExecQQ && !isExecSinaShare) {
                return joinPoint.proceed(joinPoint.getArgs());
            } else {
                return CurrentActivityManager.getInstance().getCurrentActivity();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Only the captureImage and startVideoCapture actions, read from the second argument, set
     * isExecCamera, so other camera actions leave getActivity unchanged; a null, missing or
     * non-String second argument is caught and printed.
     */
    @Before("execution(* io.dcloud.js.camera.CameraFeatureImpl.execute(..))")
    public void onCamera(JoinPoint joinPoint) {
        try {
            String string = (String) joinPoint.getArgs()[1];
            if (string.equals("captureImage") || string.equals("startVideoCapture")) {
                isExecCamera = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the same two actions as onCamera, so the flag is cleared only for calls that set it.
     */
    @After("execution(* io.dcloud.js.camera.CameraFeatureImpl.execute(..))")
    public void onCameraAfter(JoinPoint joinPoint) {
        try {
            String string = (String) joinPoint.getArgs()[1];
            if (string.equals("captureImage") || string.equals("startVideoCapture")) {
                isExecCamera = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the first argument with the current activity before setFullScreen runs, so the
     * change goes to the foreground activity whatever the caller passed; a null current activity
     * is passed on as null.
     */
    @Around("execution(* io.dcloud.common.util.AppStatusBarManager.setFullScreen(..))")
    public void onSetFullScreen(ProceedingJoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();
            args[0] = CurrentActivityManager.getInstance().getCurrentActivity();
            try {
                joinPoint.proceed(args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * proceed is not called, so setStatusBarMode's own body does not run while this advice is
     * woven.
     */
    @Around("execution(* io.dcloud.common.util.AppStatusBarManager.setStatusBarMode(..))")
    public void onSetStutasBar(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
    }

    /**
     * The alert and confirm flags bracket WebJsEvent.onJsAlert and onJsConfirm, so getActivity
     * gives the current activity during those calls.
     */
    @Before("execution(* io.dcloud.common.adapter.ui.WebJsEvent.onJsAlert(..))")
    public void onJsAlert(JoinPoint joinPoint) {
        isExecJsAlert = true;
    }

    @After("execution(* io.dcloud.common.adapter.ui.WebJsEvent.onJsAlert(..))")
    public void onJsAlertAfter(JoinPoint joinPoint) {
        isExecJsAlert = false;
    }

    @Before("execution(* io.dcloud.common.adapter.ui.WebJsEvent.onJsConfirm(..))")
    public void onJsConfirm(JoinPoint joinPoint) {
        isExecJsConfirm = true;
    }

    @After("execution(* io.dcloud.common.adapter.ui.WebJsEvent.onJsConfirm(..))")
    public void onJsConfirmAfter(JoinPoint joinPoint) {
        isExecJsConfirm = false;
    }

    /**
     * The QQ flag covers QQOAuthService.login for the length of the call.
     */
    @Before("execution(* io.dcloud.feature.oauth.qq.QQOAuthService.login(..))")
    public void onExecQQ(JoinPoint joinPoint) {
        isExecQQ = true;
    }

    @After("execution(* io.dcloud.feature.oauth.qq.QQOAuthService.login(..))")
    public void onExecQQAfter(JoinPoint joinPoint) {
        isExecQQ = false;
    }

    /**
     * Before SinaOAuthService.loginInThread, writes a new SsoHandler built on the current activity
     * into the service's mSsoHandler field by reflection, replacing whatever handler it held.
     */
    @Before("execution(* io.dcloud.feature.oauth.sina.SinaOAuthService.loginInThread(..))")
    public void onExecSinaNew(JoinPoint joinPoint) {
        SinaOAuthService impl = (SinaOAuthService) joinPoint.getThis();
        SsoHandler mSsoHandler = new SsoHandler(CurrentActivityManager.getInstance().getCurrentActivity());
        ReflectionUtils.setFieldValue(impl, "mSsoHandler", mSsoHandler);
    }

    /**
     * The share flag covers SinaWeiboApiManager.authorize for the length of the call.
     */
    @Before("execution(* io.dcloud.share.sina.SinaWeiboApiManager.authorize(..))")
    public void onExecSinaShare(JoinPoint joinPoint) {
        isExecSinaShare = true;
    }

    @After("execution(* io.dcloud.share.sina.SinaWeiboApiManager.authorize(..))")
    public void onExecSinaShareAfter(JoinPoint joinPoint) {
        isExecSinaShare = false;
    }

    /**
     * Only the nine-argument form of NativeUIFeatureImpl.a is tracked; its seventh argument, index
     * 6, is cast to IWebview and its URL is stored in currentUrl.
     */
    @Before("execution(* io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl.a(..))")
    public void onMuiAlert(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 9) {
            IWebview iWebview = (IWebview) joinPoint.getArgs()[6];
            currentUrl = iWebview.obtainUrl();
        }
    }

    /**
     * Clears currentUrl after the nine-argument call, including when that call throws.
     */
    @After("execution(* io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl.a(..))")
    public void onMuiAlertAfter(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 9) {
            IWebview iWebview = (IWebview) joinPoint.getArgs()[6];
            currentUrl = "";
        }
    }

    /**
     * Answers getTopRuningActivity without running the original: first the activity mapped to
     * currentUrl, then the current activity, and when both are null the method's first argument is
     * returned as it is.
     */
    @Around("execution(* io.dcloud.common.util.RuningAcitvityUtil.getTopRuningActivity(..))")
    public Object onGetTopRuningActivity(ProceedingJoinPoint joinPoint) {
        Activity activity = WebviewByActivityMap.webviewActivityHashMap.get(currentUrl);
        if (activity != null) {
            return activity;
        }
        activity = CurrentActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return joinPoint.getArgs()[0];
        }
        return activity;
    }

    /**
     * setRequestedOrientation's own body never runs here. A String is mapped to an ActivityInfo
     * constant inside a message sent through MessageHandler.sendMessage, e.g. landscape-secondary
     * becomes SCREEN_ORIENTATION_REVERSE_LANDSCAPE and an unknown value such as auto becomes
     * SCREEN_ORIENTATION_SENSOR; an Integer is applied directly, and any other type is ignored.
     */
    @Around("execution(* io.dcloud.common.a.e.setRequestedOrientation(..))")
    public void onReuestOrientation(ProceedingJoinPoint joinPoint) {
        // The activity is captured now, when the advice runs, so the posted message changes that
        // activity even if another comes to the front before the message runs.
        final Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        Object obj = joinPoint.getArgs()[0];
        if (obj instanceof String) {
            final String orientation = (String) obj;
            try {
                MessageHandler.sendMessage(new MessageHandler.IMessages() {
                    public void execute(Object pArgs) {
                        if ("landscape".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else if ("landscape-primary".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if ("landscape-secondary".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if ("portrait".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        } else if ("portrait-primary".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if ("portrait-secondary".equals(orientation)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }

                    }
                }, 48, orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (obj instanceof Integer) {
            // The Integer is handed straight to the activity, so it must already be an
            // ActivityInfo orientation constant.
            activity.setRequestedOrientation((Integer) obj);
        }
        return;
    }

    /**
     * Sets AndroidResources.sIMEAlive to false before each onRootViewGlobalLayout runs; a
     * Throwable from it is printed, not rethrown.
     */
    @Around("execution(* io.dcloud.common.b.b.c.onRootViewGlobalLayout(..))")
    public void onOnRootViewGlobalLayout(ProceedingJoinPoint joinPoint) {
        try {
            AndroidResources.sIMEAlive = false;
            joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    ;

    /**
     * The original always runs first. Its JSONObject gets a coords object with latitude and
     * longitude copied as strings, e.g. 31.2 becomes "31.2" and a missing key "". It is returned
     * only with ACCESS_FINE_LOCATION; otherwise a new object with empty coords and coordsType is
     * returned, and any other result or failure gives an empty JSONObject.
     */
    @Around("execution(* io.dcloud.js.geolocation.amap.AMapGeoManager.makeJSON(..))")
    public Object makeJSON(ProceedingJoinPoint joinPoint) {
        try {
            Object result = joinPoint.proceed(joinPoint.getArgs());
            if (result instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result;
                JSONObject coordsObject = new JSONObject();
                coordsObject.put("latitude", jsonObject.optString("latitude"));
                coordsObject.put("longitude", jsonObject.optString("longitude"));
                jsonObject.put("coords", coordsObject);

                if (PermissionUtil.hasPermission(JoyApplication.getJoyApplicaiton(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return jsonObject;
                } else {
                    JSONObject emptyJSONObject = new JSONObject();
                    emptyJSONObject.put("coords", new JSONObject());
                    emptyJSONObject.put("coordsType", new JSONObject());
                    return emptyJSONObject;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * After saveGeoData, overwrites geo_data in the start_statistics_data bundle with an empty
     * JSON object when fine location is not granted; with the permission the saved data stays.
     */
    @After("execution(* io.dcloud.js.geolocation.amap.AMapGeoManager.saveGeoData(..))")
    public void saveGeoData(JoinPoint joinPoint) {
        SharedPreferences sp = SP.getOrCreateBundle("start_statistics_data");
        if (!PermissionUtil.hasPermission(JoyApplication.getJoyApplicaiton(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            SP.setBundleData(sp, "geo_data", new JSONObject().toString());
        }
    }

    /**
     * Empty advice: each io.dcloud.common.b.b.e.show call passes through it with no change.
     */
    @Before("execution(* io.dcloud.common.b.b.e.show(..))")
    public void onWebShow(JoinPoint joinPoint) {
    }

    /**
     * Empty advice: dispatchFrameViewEvents runs as before.
     */
    @Before("execution(* io.dcloud.common.adapter.ui.AdaFrameView.dispatchFrameViewEvents(..))")
    public void onWebViewLoaded(JoinPoint joinPoint) {
    }
}
