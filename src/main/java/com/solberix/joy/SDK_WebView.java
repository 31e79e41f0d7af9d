/*
 * Shows an H5 page from the embedded DCloud runtime in a portrait activity that slides in from the
 * right and slides back out before it really finishes. When EntryProxy has no instance yet,
 * onCreate starts the runtime into a fresh root layout; otherwise it inflates a container that
 * onResume fills through initIWebview, reusing a webview pooled in AppWebviewPool under the
 * intent's "id" or creating and pooling a new one. Native requests made for JS (permissions, app
 * settings, Alipay login) store one callback id and webview in requestPermissionsPool, and each
 * result path answers through execJsCallback, which clears that store. A local broadcast receiver
 * fires events into every webview of the app or evaluates script in this one, and lifecycle, key
 * and result events are forwarded to EntryProxy.
 */
package com.solberix.joy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.WebviewByActivityMap;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.utils.AndroidBug5497Workaround;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.PermissionHelper;
import com.solberix.sdk.utils.PermissionInterface;
import com.solberix.sdk.utils.Utils;
import com.solberix.unionpay.ResultBean;
import com.solberix.unionpay.UnionPayUtil;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDK_WebView extends Activity implements PermissionInterface {
    public static final String FROM_CLASS = "from_class";
    /**
     * The simple class name is the action the local receiver listens for, so senders must build
     * their Intent with exactly this string.
     */
    public static final String RECEIVER_ACTION = SDK_WebView.class.getSimpleName();
    String appid = "solberix_" + System.currentTimeMillis();
    MyBroadcastRec myBroadcastRec;
    LocalBroadcastManager localBroadcastManager;
    public FrameLayout rootView;
    public FrameLayout fl_webview_container;
    public EntryProxy mEntryProxy = null;
    public IWebview webView = null;
    /**
     * dRequestCode is shared by permission requests and the return from the app settings page;
     * idCardOcr and idCardCheck are matched in onActivityResult.
     */
    private int dRequestCode = 10001;
    private int idCardOcr = 10002;
    private int idCardCheck = 10003;
    private PermissionHelper mPermissionHelper;
    /**
     * Holds at most one pending JS callback under the keys "CallBackID" and "Webview"; a newer
     * request overwrites an older one, and execJsCallback sets the map back to null after one use.
     */
    private HashMap requestPermissionsPool;
    /**
     * Pool key for the webview; onDestroy removes the pooled webview under this key, so a reused
     * webview leaves the pool when its activity is destroyed.
     */
    private String webviewId;
    private String url;
    View contentView;
    private boolean bottomIn = false;
    /**
     * Broadcast protocol: the int extra named by TYPE_INTENT_TAG chooses the branch in
     * MyBroadcastRec, 1 for an event fired into all webviews and 2 for a script run in this one; a
     * missing type reads as 0 and is ignored.
     */
    public static final int EVALJS_INTENT_KEY = 2;//evalJS
    public static final int EVENT_INTENT_KEY = 1;//通知vue层
    public static final String EVALJS_INTENT_VALUE = "evalJS";//执行js
    public static final String TYPE_INTENT_TAG = "type";
    public static final String EVENT_INTENT_VALUE = "event";//fireEven
    public static final String EXTRA_INTENT = "extra";//传值


    /**
     * Uses the page path itself as the webview id, so the same page launched twice maps to the
     * same pool entry.
     */
    public static void startMe(Context context, String url) {
        startMe(url, context, url);
    }

    /**
     * Also uses the url as id, but this overload passes it through ViewFliter.delWebviewId before
     * storing it.
     */
    public static void startMe(Context context, String url, String extraJson) {
        startMe(url, context, url, extraJson);
    }

    /**
     * @param webviewId 这里的webviewId 是相对于 h5标识的web页面(就是路径)
     * @param context   context
     * @param url       相对于资源包的路径，在hbuilder中工程中可以看到的目录路径
     */
    public static void startMe(String webviewId, Context context, String url) {
        Intent intent = new Intent(context, SDK_WebView.class);
        // Appending "" turns a null url into the text "null", so the contains checks in onCreate
        // never see null.
        intent.putExtra("url", url + "");
        intent.putExtra("id", webviewId);
        intent.putExtra("fromClass", context.getClass().getName());
        context.startActivity(intent);
    }

    /**
     * @param webviewId  这里的webviewId 是相对于 最小单位
     * @param context    context
     * @param url        相对于资源包的路径，在hbuilder中工程中可以看到的目录路径
     * @param extraJson
     */
    public static void startMe(String webviewId, Context context, String url, String extraJson) {
        Intent intent = new Intent(context, SDK_WebView.class);
        intent.putExtra("url", url + "");
        // A null extraJson likewise becomes the non-empty text "null", which injectExtra then
        // passes into the page.
        intent.putExtra("extraJson", extraJson + "");
        //这里的id 是相对于 标签单位  e.g: sbk-index-report.html  <--- 合理
        intent.putExtra("id", ViewFliter.delWebviewId(webviewId));
        intent.putExtra("fromClass", context.getClass().getName());
        context.startActivity(intent);
    }


    /**
     * No "id" extra is set here, so initIWebview reads a null id, the created webview is not
     * pooled, and onDestroy has nothing to remove.
     */
    public static void startMeBottomIn(Context context, String url) {
        Intent intent = new Intent(context, SDK_WebView.class);
        intent.putExtra("url", url + "");
        intent.putExtra("bottomIn", true);
        context.startActivity(intent);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which both branches below
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//必须的
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.setTranslucentBar(getWindow());
        url = "" + getIntent().getStringExtra("url");
        // Every page except the video article page gets a light status bar on a white color.
        if (!url.contains("article-video.html")) {
            StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        }
        getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        mPermissionHelper = new PermissionHelper(this, this);
        bottomIn = getIntent().getBooleanExtra("bottomIn", false);
        // The content view stays invisible until contentViewOpenAni makes it visible at the start
        // of the slide-in, so the page never flashes in place first.
        contentView = findViewById(Window.ID_ANDROID_CONTENT);
        contentView.setVisibility(View.INVISIBLE);
        contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // A null instance means the runtime has not been started in this process yet.
        mEntryProxy = EntryProxy.getInstnace();
        if (mEntryProxy == null) {
            FrameLayout rootFrameLayout = new FrameLayout(SDK_WebView.this);
            // In this branch the runtime builds its own webview inside rootFrameLayout through
            // WebviewModeListener, and fl_webview_container stays null, so onResume never calls
            // initIWebview for this activity.
            mEntryProxy = EntryProxy.init(SDK_WebView.this, new WebviewModeListener(SDK_WebView.this, rootFrameLayout));
            mEntryProxy.onCreate(SDK_WebView.this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
            setContentView(rootFrameLayout);
            // The 5 ms delay posts the animation to the message queue after the new content has
            // been set.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentViewOpenAni(contentView);
                }
            }, 5);
        } else {
            // With a running runtime, the webview is attached to fl_webview_container later, from
            // onResume.
            rootView = (FrameLayout) View.inflate(this, R.layout.sdk_webview_layout, null);
            fl_webview_container = rootView.findViewById(R.id.fl_webview_container);
            String extraJson = getIntent().getStringExtra("extraJson");
            setContentView(rootView);
            String webviewId = url;


        }
        AndroidBug5497Workaround.assistActivity(SDK_WebView.this);
        myBroadcastRec = new MyBroadcastRec();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered for the lifetime of the activity and unregistered in onDestroy.
        IntentFilter t = new IntentFilter(RECEIVER_ACTION);
        localBroadcastManager.registerReceiver(myBroadcastRec, t);
    }

    /**
     * Runs once from onResume while webView is still null. On a pool hit the stored webview's view
     * is taken from whatever parent holds it and added to this container; on a miss
     * SDK.createWebview builds one, the listener attaches its view when the runtime reports it,
     * and the new webview is pooled. Either way a layout listener then finishes the activity once
     * the container has no child left.
     */
    private void initIWebview() {
        String extraJson = getIntent().getStringExtra("extraJson");
        webviewId = getIntent().getStringExtra("id");

        AppWebviewPool.WebviewWrapper iWebview = AppWebviewPool.getWebview(webviewId);
        if (iWebview != null && iWebview.iWebview != null) {
            webView = iWebview.iWebview;
            // Prefers the frame's main view and falls back to the bare webview view when the frame
            // has none; each is detached first because a View with a parent cannot be added to
            // another ViewGroup.
            View obtainMainView = webView.obtainFrameView().obtainMainView();
            if (obtainMainView != null) {
                ViewParent parent = obtainMainView.getParent();
                if (parent != null) {
                    ViewGroup parent1 = (ViewGroup) parent;
                    parent1.removeView(obtainMainView);
                }
            } else {
                obtainMainView = webView.obtainWebview();
                ViewParent parent = obtainMainView.getParent();
                if (parent != null) {
                    ViewGroup parent1 = (ViewGroup) parent;
                    parent1.removeView(obtainMainView);
                }


            }
            String currentUrl = webView.obtainUrl();

            webView.show(null);
            // Maps the page url to this activity; onDestroy removes the entry again by value.
            WebviewByActivityMap.webviewActivityHashMap.put(webView.obtainUrl(), this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl_webview_container.addView(obtainMainView);

            Log.e("show-webview", webView.getActivity().getClass().getSimpleName() + "--" + currentUrl);

            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentViewOpenAni(contentView);
                }
            }, 5);
        } else {


            // Callback types as handled here: 1 injects the extra JSON and app id, 3 reads the
            // progress only, and -1 passes the finished IWebview, which is shown, detached from
            // its parent and added to the container before the slide-in starts.
            webView = SDK.createWebview(this, url, "solberix", new IWebviewStateListener() {
                @Override
                public Object onCallBack(int pType, Object pArgs) {
                    switch (pType) {
                        case 1:
                            injectExtra(extraJson);
                            injectAppId();
                            break;
                        case 3:
                            int progress = (Integer) pArgs;
                            break;

                        case -1:
                            IWebview receiveIWebview = (IWebview) pArgs;
                            receiveIWebview.show(null);
                            View obtainMainView;
                            obtainMainView = receiveIWebview.obtainFrameView().obtainMainView();
                            final ViewParent parent = obtainMainView.getParent();
                            if (parent != null) {
                                ViewGroup parent1 = (ViewGroup) parent;
                                parent1.removeView(obtainMainView);
                            }
                            fl_webview_container.addView(obtainMainView);

                            // The call page keeps a transparent webview background so the window
                            // below shows through.
                            if (url.contains("o2o/call.html")) {
                                receiveIWebview.obtainWebview().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            }

                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    contentViewOpenAni(contentView);
                                }
                            }, 5);

                            break;
                    }
                    return null;
                }
            });
            // Pooling only happens for a non-empty id, so launches without one always create a
            // fresh webview.
            webviewId = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(webviewId)) {
                AppWebviewPool.putWebview(webviewId, webView);
            }
        }
        webView.obtainWebview();
        // Installed once; when the runtime takes the webview view out and the container's child
        // count falls to 0, the listener removes itself before calling finish, so finish runs once
        // for that event.
        if (onGlobalLayoutListener == null) {
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (fl_webview_container.getChildCount() == 0) {
                        fl_webview_container.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        finish();
                    }
                }
            };
            fl_webview_container.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }


    /**
     * Slides the view from one parent width to the right (1.0) to its place (0) over 300 ms; on
     * the end the window background turns from transparent to white, except for the call page,
     * whose webview is made transparent instead.
     */
    private void contentViewOpenAni(View view) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim.setDuration(300);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (url.contains("o2o/call.html")) {
                    webView.obtainWebview().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else {
                    getWindow().setBackgroundDrawableResource(R.drawable.white_shape_bg);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible after the animation is started, so the first drawn frame is already off to
        // the right.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of the open animation: 0 to 1 parent width; the window background turns transparent
     * first, and setFillAfter keeps the view off screen once it ends.
     */
    private void contentViewCloseAni(View view) {
        getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Every finish call, including the ones from the layout listener and the broadcast receiver,
     * plays the close animation and only calls the real finish after 300 ms, the animation's
     * duration.
     */
    @Override
    public void finish() {
        contentViewCloseAni(contentView);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDK_WebView.super.finish();
            }
        }, 300);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The runtime builds the options menu; its return value decides whether the menu is shown.
        return mEntryProxy.onActivityExecute(SDK_WebView.this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();

        mEntryProxy.onPause(SDK_WebView.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the container of the reused runtime waits for its webview; a new runtime's listener
        // makes its own.
        if (webView == null && fl_webview_container != null) {
            // The 130 ms delay runs initIWebview after resume has completed; webView stays null
            // until then.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initIWebview();
                }
            }, 130);
        }
        mEntryProxy.onResume(this);
        // The prompt box is re-initialised with this activity on every resume.
        PushPrompBox.getInstance().init(this);
        isStarted = true;

    }

    private boolean isStarted;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // NEW_TASK | RESET_TASK_IF_NEEDED | BROUGHT_TO_FRONT
        if (intent.getFlags() != 274726912) {
            mEntryProxy.onNewIntent(SDK_WebView.this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Webviews pooled by this activity leave the pool here, so the next launch with the same
        // id creates a new one.
        if (!TextUtils.isEmpty(webviewId)) {
            AppWebviewPool.removeWebview(webviewId);
        }
        // Removing through values() deletes a single entry whose value is this activity, the one
        // put by initIWebview.
        WebviewByActivityMap.webviewActivityHashMap.values().remove(this);
        if (localBroadcastManager != null) {
            if (myBroadcastRec != null) {

                localBroadcastManager.unregisterReceiver(myBroadcastRec);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the runtime exists, keys get the default Activity handling.
        if (null == mEntryProxy) {
            return super.onKeyDown(keyCode, event);
        }
        boolean _ret = mEntryProxy.onActivityExecute(SDK_WebView.this, ISysEventListener.SysEventType.onKeyDown,
                new Object[]{keyCode, event});
        // The runtime sees the key first; only when it does not consume it, for example the back
        // key on a page with no history handling, does default handling run.
        if (!_ret) {
            _ret = super.onKeyDown(keyCode, event);
        }
        return _ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null == mEntryProxy) {
            return super.onKeyUp(keyCode, event);
        }
        boolean _ret = mEntryProxy.onActivityExecute(SDK_WebView.this, ISysEventListener.SysEventType.onKeyUp,
                new Object[]{keyCode, event});
        if (!_ret) {
            _ret = super.onKeyUp(keyCode, event);
        }
        return _ret;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean _ret = mEntryProxy.onActivityExecute(SDK_WebView.this, ISysEventListener.SysEventType.onKeyLongPress,
                new Object[]{keyCode, event});
        if (!_ret) {
            _ret = super.onKeyLongPress(keyCode, event);
        }
        return _ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Reads the orientation from the current resources rather than newConfig; any
            // exception here is printed and swallowed, so a runtime failure cannot break the
            // configuration change.
            int orient = getResources().getConfiguration().orientation;

            // mEntryProxy是否为null为程序健壮性处理
            if (null != mEntryProxy) {
                mEntryProxy.onConfigurationChanged(SDK_WebView.this, orient);
            }

            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The runtime gets every result first; the branches below then answer the one stored JS
        // callback.
        EntryProxy.getInstnace().onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
        //原生与js之间的交互
        if (requestCode == dRequestCode) {
            // Returning from the settings page always reports success with empty data, whether or
            // not the permission was granted there.
            execJsCallback("", JSUtil.OK);
        } else if (requestCode == idCardOcr) {
            String path = data.getStringExtra("path");
            String base64 = data.getStringExtra("base64");
            int type = data.getIntExtra("type", 1);
            Log.e("resutl---", path + type);
            //判断为空则表示没有拍照成功
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(base64)) {
                execJsCallback("{\"code\":1,\"message\":\"用户取消\"}", JSUtil.ERROR);
            } else {
                if (!TextUtils.isEmpty(path)) {
                    execJsCallback("{\"path\":\"" + path + "\",\"type\":" + type + "}", JSUtil.OK);
                } else {
                    execJsCallback("{\"base64\":\"" + base64 + "\",\"type\":" + type + "}", JSUtil.OK);
                }
            }

        } else if (requestCode == idCardCheck) {
            int type = data.getIntExtra("type", 1);
            boolean isLegal = data.getBooleanExtra("isLegal", false);
            String msg = data.getStringExtra("msg");

            Log.e("isValid--isLegal", isLegal + "");
            int code = data.getIntExtra("code", 1);
            // A legal card reports OK with its type; otherwise the code extra, defaulting to 1,
            // and the message are returned as an error.
            if (isLegal) {
                execJsCallback("{\"isLegal\":" + isLegal + ",\"type\":" + type + "}", JSUtil.OK);
            } else {
                execJsCallback("{\"code\":" + code + ",\"message\":\"" + msg + "\"}", JSUtil.ERROR);
            }

        } else if (requestCode == 10) {
            // Request code 10 is the result parsed by UnionPayUtil; resultCode 1 reports OK, any
            // other code reports an error with the same code and message.
            ResultBean resultBean = UnionPayUtil.parsePayResult(data);
            Log.e("unionpay", resultBean.message);
            if (resultBean.resultCode == 1) {
                execJsCallback("{\"code\":" + resultBean.resultCode + ",\"message\":\"" + resultBean.message + "\"}", JSUtil.OK);
            } else {
                execJsCallback("{\"code\":" + resultBean.resultCode + ",\"message\":\"" + resultBean.message + "\"}", JSUtil.ERROR);
            }
        }
    }

    /**
     * Stores the callback first because PermissionHelper answers later through
     * requestPermissionsSuccess or requestPermissionsFail, which read it.
     */
    public void requestPermissions(IWebview webView, String cbid, String[] permissions) {
        setRequestData(webView, cbid);
        mPermissionHelper.requestPermissions(permissions, dRequestCode);
    }

    /**
     * Opens this app's detail page in system settings via a package: URI; using dRequestCode
     * routes the return into onActivityResult's settings branch.
     */
    private void GoToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, dRequestCode);
    }

    public void GoToAppSetting(IWebview webView, String cbid) {
        setRequestData(webView, cbid);
        GoToAppSetting();
    }

    /**
     * Creates the map lazily and overwrites both keys, so only the most recent request can be
     * answered.
     */
    public void setRequestData(IWebview webView, String cbid) {
        if (requestPermissionsPool == null) {
            requestPermissionsPool = new HashMap();
        }
        requestPermissionsPool.put("CallBackID", cbid);
        requestPermissionsPool.put("Webview", webView);
    }


    /**
     * Reads and clears the stored request, so each request gets exactly one answer and a second
     * result without a new setRequestData finds the map null.
     */
    private void execJsCallback(String data, int code) {
        String cbid = (String) requestPermissionsPool.get("CallBackID");
        IWebview webView = (IWebview) requestPermissionsPool.get("Webview");
        requestPermissionsPool = null;
        JSUtil.execCallback(webView, cbid, data, code, false);
    }


    /**
     * 支付宝token登录
     *
     * @param iWebview
     * @param cbid
     * @param authInfo
     */
    public void toAlipayLogin(IWebview iWebview, String cbid, String authInfo) {
        // authV2 blocks until the user finishes, so it runs on a new thread and hands its result
        // map to mHandler.
        setRequestData(iWebview, cbid);//设置请求数据
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(SDK_WebView.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                // mHandler was created with the activity on the main thread, so the callback below
                // runs there.
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    public static final int SDK_AUTH_FLAG = 1;

    /**
     * 鉴权回调处理
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.e("alipay", authResult.toString());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Success returns code 1 with the auth code as message; any other outcome
                        // returns the result status and memo as an error.
                        execJsCallback("{\"code\":1,\"message\":\"" + authResult.getAuthCode() + "\"}", JSUtil.OK);
                    } else {
                        // 其他状态值则为授权失败
                        execJsCallback("{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"" + authResult.getMemo() + "\"}", JSUtil.ERROR);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 身份证ocr识别
     *
     * @param iWebview
     * @param cbid
     * @param option
     * @param bothOcr
     * @param type
     */
    public void idCardOCR(IWebview iWebview, String cbid, int option, int bothOcr, int type) {
        setRequestData(iWebview, cbid);//设置请求数据
        Activity activity = iWebview.getActivity();
    }

    /**
     * 身份证照片校验
     *
     * @param iWebview
     * @param cbid
     * @param type
     * @param imgUrl
     */
    public void checkImg(IWebview iWebview, String cbid, int type, String imgUrl) {
        setRequestData(iWebview, cbid);//设置请求数据
        Activity activity = iWebview.getActivity();
    }

    /**
     * @param msg
     */
    private void injectExtra(final String msg) {
        webView.obtainWebview().postDelayed(new Runnable() {
            @Override
            public void run() {
                String js = "(function(window){window.plus.OverrideJs.getCurrentStatusBarStyle();})(window);";
                webView.evalJS(js);
            }
        }, 500);
        if (TextUtils.isEmpty(msg)) return;
        String js = "(function(window){window.plus.OverrideJs.execInjectExtra('" + msg.replace("\\", "\\\\").replace("'", "\\'") + "');})(window);";
        webView.evalJS(js);
    }


    @Override
    public void requestPermissionsSuccess(int requestCode, boolean isGranted) {
        // Only dRequestCode is answered; other codes leave the stored callback in place.
        if (requestCode == dRequestCode) {
            execJsCallback("{\"ok\":true}", JSUtil.OK);
        }
    }

    @Override
    public void requestPermissionsFail(int requestCode, String[] deniedPermissions, String[] neverAskPermissions) {
        // Denied permissions are reported before never-ask ones; when both arrays are empty no
        // answer is sent and the stored callback stays set.
        if (requestCode == dRequestCode) {
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                execJsCallback("{\"code\":0,\"message\":\"用户拒绝\"}", JSUtil.ERROR);
            } else if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                execJsCallback("{\"code\":1,\"message\":\"用户拒绝且不再询问\"}", JSUtil.ERROR);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == dRequestCode) {
            // Only the request code used by requestPermissions reaches PermissionHelper; the
            // Activity default still runs for every code.
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void injectAppId() {
    }


    /**
     * 这里的event 是
     * 通知所有的webview页面，同时在evalExtraJS重写好通过webview 执行的函数 window.plus.xxx
     */

    private class MyBroadcastRec extends BroadcastReceiver {
        /**
         * Ignores broadcasts until a webview exists. Type 1 sends the same execFire script to
         * every webview of this app, so all pages hear the event; type 2 runs a script only in
         * this activity's webview.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive-", "start...");
            if (webView == null) return;
            String originalUrl = webView.getOriginalUrl();
            String js;
            int type = intent.getIntExtra(TYPE_INTENT_TAG, 0);
            switch (type) {
                case EVENT_INTENT_KEY:
                    String key = intent.getStringExtra(EVENT_INTENT_VALUE);
                    String fireExtraJS = "window.plus.OverrideJs.execFire('" + key + "','" + intent.getStringExtra(EXTRA_INTENT) + "');";
                    if (webView == null || webView.obtainApp() == null) {
                        return;
                    }
                    try {
                        // A webview that fails to run the script is logged and skipped so the rest
                        // still receive the event.
                        ArrayList<IWebview> allWebview = SDK.obtainAllIWebview(webView.obtainApp().obtainAppId());
                        if (allWebview == null) return;
                        for (int i = 0; i < allWebview.size(); i++) {
                            try {
                                ((AdaWebview) allWebview.get(i)).executeScript(fireExtraJS);
                            } catch (Exception e) {
                                Log.e("onReceive-", "executeScript failed", e);
                            }
                        }
                    } catch (Exception e) {
                    }

                    Log.e("onReceive-" + originalUrl, key);
                    //绑定了宿乐康账户，那么需要判断是否是在本页面接收，是的话过一段时间销毁页面
                    if ("successfulLanding".equals(key) && (originalUrl.contains("sbk-bind.html") || originalUrl.contains("shebaobind.html"))) {
                        webView.obtainWebview().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 8000);
                    }
                    break;
                case EVALJS_INTENT_KEY:
                    // The extra is appended after "window.", so it has to be a member expression
                    // such as foo(); the result runs only in this webview.
                    js = "(function(window){window." + intent.getStringExtra(EVALJS_INTENT_VALUE) + "})(window);";
                    webView.executeScript(js);
                    break;
            }

        }
    }


    /**
     * Kept as a field so the listener can remove itself from the container's ViewTreeObserver.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

}
