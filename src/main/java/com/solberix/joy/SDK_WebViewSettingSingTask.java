/*
 * Hosts an HTML5 page in an Activity through the EntryProxy/SDK webview runtime and ties that page
 * to native features. onCreate either sets up the runtime or builds a webview for this instance's
 * appid, then slides the content in from the right once the page is attached. A slide-out
 * animation runs before finish(). Local broadcasts are forwarded into the page's JavaScript.
 * Permission, app-settings, AuthTask and onActivityResult outcomes go back to the page through one
 * pending callback slot, requestPermissionsPool, which setRequestData fills and execJsCallback
 * empties.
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
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.view.LoadingDialog;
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

/**
 * webivew模式打开应用入口
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
@SuppressWarnings("deprecation")
public class SDK_WebViewSettingSingTask extends Activity implements PermissionInterface {
    // Values of the "type" extra that MyBroadcastRec switches on: 1 fires an event in every
    // webview of the app, 2 evaluates a script in this activity's webview.
    public static final int EVENT_INTENT_KEY=1;
    public static final int EVALJS_INTENT_KEY=2;
    public static final String FROM_CLASS="from_class";
    // Extra key for the payload that goes with an EVENT_INTENT_KEY broadcast; it becomes the
    // second argument of execFire.
    public static final String EXTRA_INTENT="extra";
    public static final String TYPE_INTENT_TAG="type";
    public static final String  EVENT_INTENT_VALUE="event";
    public static final String EVALJS_INTENT_VALUE ="evalJS";
    // Message.what that an AuthTask result carries when it is posted to mHandler.
    public static final int SDK_AUTH_FLAG=1;

    // Broadcasts must use this action to reach MyBroadcastRec; senders should use this constant so
    // the simple-name string matches.
    public static final String RECEIVER_ACTION= WebViewContainerActivity.class.getSimpleName();

    LocalBroadcastManager localBroadcastManager;
    // Every lifecycle and key callback below calls this without a null check, so onCreate must
    // always leave it set.
    public EntryProxy mEntryProxy = null;

    // Comes from the "bottomIn" extra that only startMeBottomIn adds; false for the other
    // launchers.
    private boolean bottomIn;

    // The window's android.R.id.content view; it stays GONE until contentViewOpenAni runs, so the
    // page appears only when it slides in.
    View contentView;

    MyBroadcastRec myBroadcastRec;



    // Passes the url as the title too, so the pool id is whatever ViewFliter.delWebviewId returns
    // for the url.
    public static void startMe(Context ac, String url) {
        startMe(url, ac, url);
    }
    public static void startMe(String title,Context ac, String url) {
        Intent intent = new Intent(ac,SDK_WebViewSettingSingTask.class);
        // Concatenating with "" turns a null url into the four-character string "null", so
        // onCreate always gets a non-null url from this launcher.
        intent.putExtra("url",""+url);
        // onCreate uses this value as the key for the webview in AppWebviewPool and removes it
        // again in onDestroy.
        intent.putExtra("id", ViewFliter.delWebviewId(title));
        intent.putExtra("fromClass",ac.getClass().getName());
        ac.startActivity(intent);
    }

    public static void startMe(Context ac,String url,String  extraJson) {
        startMe(url, ac, url,extraJson);
    }

    // Like the three-argument overload, but also carries extraJson, which injectExtra pushes into
    // the page once the page has loaded.
    public static void startMe(String title,Context ac, String url,String extraJson) {
        Intent intent = new Intent(ac,SDK_WebViewSettingSingTask.class);
        intent.putExtra("url",""+url);
        intent.putExtra("extraJson",""+extraJson);
        intent.putExtra("id", ViewFliter.delWebviewId(title));
        intent.putExtra("fromClass",ac.getClass().getName());
        ac.startActivity(intent);
    }


    // Adds no "id" extra, so a webview opened this way is never put into AppWebviewPool.
    public static void startMeBottomIn(Context ac, String url) {
        Intent intent = new Intent(ac,SDK_WebViewSettingSingTask.class);
        intent.putExtra("url",""+url);
        intent.putExtra("bottomIn",true);
        ac.startActivity(intent);
    }



    // The order matters: requestWindowFeature must run before any setContentView call, and the
    // "url" extra must be present because url.contains is called on it straight away.
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.setTranslucentBar(getWindow());
        url=getIntent().getStringExtra("url");
        //视频详情页不设置状态栏模式
        if(!url.contains("article-video.html")){
            StatusBarUtil.setStatusBarMode(this, true,R.color.white);
        }



        // The background stays transparent while the content is hidden and sliding in. The open
        // animation switches it to white when it ends, and the close animation sets it back to
        // transparent.
        this.getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        mPermissionHelper = new PermissionHelper(this, this);

        bottomIn=getIntent().getBooleanExtra("bottomIn",false);



        // Fetched before setContentView, so it is the content container itself, whichever branch
        // below fills it.
        contentView =  this.findViewById(android.R.id.content);
        contentView.setVisibility(View.GONE);



        // A null instance means the runtime has not been created yet. In that case it is started
        // here with a WebviewModeListener that owns the frame. Otherwise a new webview is created
        // under this instance's appid.
        mEntryProxy = EntryProxy.getInstnace();
        if(mEntryProxy == null){
            FrameLayout frameLayout = new FrameLayout(this);
            mEntryProxy = EntryProxy.init(this,new WebviewModeListener(this,frameLayout));
            mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
            setContentView(frameLayout);
            // A 5 ms post lets the frame be laid out before the slide-in starts.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentViewOpenAni(contentView);
                }
            },5);
        }else{

            FrameLayout rootView = new FrameLayout(this);


            String  extraJson=getIntent().getStringExtra("extraJson");


            // The listener switches on the callback type: -1 delivers the IWebview to attach, 3
            // reports load progress, and 1 means the page has finished loading.
            webView =SDK.createWebview(this, url, appid, new IWebviewStateListener() {
                @Override
                public Object onCallBack(int type, Object pArgs) {
                    switch (type) {
                        case -1:
                            //参考代码，此处可从webview上获取IWebview对象，进而自定义 WebView 显示界面效果
                            SDK.attach(rootView, (IWebview) pArgs);
                            // Starts the slide-in only after the webview is attached, so the user
                            // never sees an empty container animating.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    contentViewOpenAni(contentView);
                                }
                            },5);

                            break;
                        case 3:
                            int progress=(Integer)pArgs;
                            break;

                        // Injection waits for the page to load because the scripts call
                        // window.plus.OverrideJs, which exists only in the loaded page.
                        case 1:
                            //页面加载完成
                            injectExtra(extraJson);
                            injectAppId();
                            break;
                    }
                    return null;
                }
            });

            /**
             * 修改后退按钮默认事件
             */
            final WebView webviewInstance=webView.obtainWebview();
            // While the webview has history, both the down and the up event are consumed and
            // goBack runs only on ACTION_UP, so one press steps back exactly one page. With no
            // history it returns false and the key reaches the Activity's onKeyUp.
            webviewInstance.setOnKeyListener(new android.view.View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(webviewInstance.canGoBack()){

                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                webviewInstance.goBack();
                            }
                            return true;

                        }
                    }

                    return false;
                }
            });

            // Passes every layout pass of the root frame to the webview, so it can react to size
            // changes such as the soft keyboard showing.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    webView.onRootViewGlobalLayout(rootView);

                }
            });

            webviewId= getIntent().getStringExtra("id");

            // Only a non-empty id is pooled; onDestroy removes it with the same check.
            if(!TextUtils.isEmpty(webviewId)){
                AppWebviewPool.putWebview(webviewId,webView);
            }

            setContentView(rootView);

        }

        //处理软件盘弹起时，页面内容被覆盖问题
        AndroidBug5497Workaround.assistActivity(this);


        //注册接收器，调用在html的evaljs
        myBroadcastRec = new MyBroadcastRec();
        // The receiver is registered with the local manager only, so it hears broadcasts from
        // inside this app; onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(RECEIVER_ACTION);
        localBroadcastManager.registerReceiver(myBroadcastRec, intentFilter);
        // Shown last in onCreate and dismissed by contentViewOpenAni, so the spinner covers the
        // time until the page is attached.
        LoadingDialog.show(this);

    }

    // The X offset runs from 1.0 to 0.0 of the parent width over 300 ms, so the content slides in
    // from the right edge. With a 1080 px parent it starts at x=1080 and ends at x=0.
    private void contentViewOpenAni(View contentView) {
        LoadingDialog.dismiss();

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(300);

        contentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setBackgroundDrawableResource(R.drawable.white_shape_bg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible in the same frame the animation starts, so the first drawn position is
        // already off-screen at the right.
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭时的动画效果
     */
    private void contentViewCloseAni(View contentView) {
        // setFillAfter keeps the view at the end offset, a full parent width to the right, so it
        // does not jump back during the 300 ms before the Activity closes.
        getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(300);

        animation.setFillAfter(true);
        contentView.startAnimation(animation);
    }

    // super.finish is delayed by 300 ms to match the close animation. Each call in that window
    // restarts the animation and schedules another super.finish.
    @Override
    public void finish() {
        contentViewCloseAni(contentView);

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDK_WebViewSettingSingTask.super.finish();
            }
        },300);

    }

    // The options menu is built by the runtime through onActivityExecute; its boolean return
    // decides whether the menu is shown.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    // Keeps the runtime's pause and resume in step with the Activity's.
    @Override
    public void onPause() {
        super.onPause();
        mEntryProxy.onPause(this);

    }

    protected void onStart() {
        super.onStart();
    }

    // After 300 ms the page is asked to restore its status-bar style, which another screen may
    // have changed. isStarted makes the messageCenter reload happen only on resumes after the
    // first one, because the first resume is the initial load.
    @Override
    public void onResume() {
        super.onResume();
        mEntryProxy.onResume(this);

        PushPrompBox.getInstance().init(this);
        if(webView!=null){

            webView.obtainWebview().postDelayed(new Runnable() {
                public void run() {
                    webView.executeScript("(function(window){window.plus.OverrideJs.resumeBarStyle();})(window);");
                }
            }, 300);

            if(isStarted&&url!=null&&url.contains("/messageCenter.html")){
                webView.obtainWebview().reload();
            }
            isStarted=true;
        }

    }

    // Skipped only when the flags are exactly NEW_TASK | RESET_TASK_IF_NEEDED | BROUGHT_TO_FRONT;
    // an intent with any extra or missing flag is still passed to the runtime.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getFlags() !=  (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)){
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    // appid contains this instance's creation time, so popping every IWebview under it closes only
    // the webviews this Activity created.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEntryProxy.onStop(this);

        if(!TextUtils.isEmpty(webviewId)){
            AppWebviewPool.removeWebview(webviewId);
        }

        ArrayList<IWebview> iWebviews=SDK.obtainAllIWebview(appid);
        int l=iWebviews.size();


        for (int i = 0; i < l; i++) {
            SDK.popWebView((AdaWebview) iWebviews.get(i));
        }
        Log.e("iWebviews.size--"+ appid, ""+l);

        if(localBroadcastManager!=null&&myBroadcastRec!=null){
            localBroadcastManager.unregisterReceiver(myBroadcastRec);
        }
    }

    // The runtime sees the key first; the default Activity handling runs only when the runtime
    // returns false.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode,event});
        if(!flag){
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    // Back is always consumed here and sent to the page as mui.back(), so neither the runtime nor
    // the default back handling closes the Activity; the page decides. Other keys follow the same
    // runtime-then-super order as onKeyDown.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //返回键交给前端处理
            if(null != webView){
                webView.evalJS("mui.back();");
            }
            Log.e("mui.back()", "-----");
            return true;
        }
        boolean flag = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode,event});
        if(!flag){
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    // Same delegation order as onKeyDown: the runtime first, then the Activity's default.
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean flag = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode,event});
        if(!flag){
            flag = super.onKeyLongPress(keyCode, event);
        }
        return flag;
    }

    // The orientation comes from the current resources rather than newConfig. Any exception,
    // including one from super, is caught and printed.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            int orientation = this.getResources().getConfiguration().orientation;
            if(mEntryProxy != null){
                mEntryProxy.onConfigurationChanged(this, orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The runtime always gets the result first. The request code then picks which stored callback
    // reply is sent, and data must be non-null for codes 10002, 10003 and 10. For example, an OCR
    // result with path "/a.jpg" and type 2 replies {"path":"/a.jpg","type":2}; a base64 result is
    // used only when path is empty, and if both are empty the reply is code 1.
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data){
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
        if(requestCode == dRequestCode ){
            execJsCallback("",JSUtil.OK);
        }else if(requestCode == idCardOcr){
            String result=data.getStringExtra("path");
            String base64=data.getStringExtra("base64");
            int type=data.getIntExtra("type",1);

            Log.e("resutl---", result+type);

            if(TextUtils.isEmpty(result)&&TextUtils.isEmpty(base64)){
                execJsCallback("{\"code\":1,\"message\":\"用户取消\"}",JSUtil.ERROR);
            }else{
                if(!TextUtils.isEmpty(result)){
                    execJsCallback("{\"path\":\""+result+"\",\"type\":"+type+"}",JSUtil.OK);
                }else{
                    execJsCallback("{\"base64\":\""+base64+"\",\"type\":"+type+"}",JSUtil.OK);

                }

            }
        }else if(requestCode== idCardCheck){

            int type=data.getIntExtra("type",1);
            boolean isValid=data.getBooleanExtra("isLegal",false);
            String msg=data.getStringExtra("msg");

            Log.e("isValid--" +"isLegal", ""+isValid);
            int code=data.getIntExtra("code",1);

            if(isValid){
                execJsCallback("{\"isLegal\":"+isValid+",\"type\":"+type+"}",JSUtil.OK);
            }else{
                execJsCallback("{\"code\":"+code+",\"message\":\""+msg+"\"}",JSUtil.ERROR);
            }
        }else if(requestCode== 10){
            // Request code 10 is handled as a UnionPayUtil result. resultCode 1 goes back as OK
            // and any other value as ERROR, with the same JSON shape either way.
            ResultBean bean=UnionPayUtil.parsePayResult(data);
            Log.e("unionpay", bean.message);

            if(bean.resultCode==1){
                execJsCallback("{\"code\":"+bean.resultCode+",\"message\":\""+bean.message+"\"}",JSUtil.OK);
            }else{
                execJsCallback("{\"code\":"+bean.resultCode+",\"message\":\""+bean.message+"\"}",JSUtil.ERROR);
            }
        }
    }

    // Created as a field initialiser while the Activity is constructed on the main thread, so
    // handleMessage runs there. That lets the AuthTask result from the worker thread be turned
    // into a JS callback on the UI thread.
    private Handler mHandler=new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success needs both status "9000" and result code "200"; the reply then
                    // carries code 1 and the auth code. Otherwise the raw status and memo are
                    // returned as an ERROR.
                    String resultStatus = authResult.getResultStatus();
                    Log.e("alipay", authResult.toString());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        execJsCallback("{\"code\":1,\"message\":\""+authResult.getAuthCode()+"\"}",JSUtil.OK);
                    } else {
                        // 其他状态值则为授权失败

                        execJsCallback("{\"code\":\""+authResult.getResultStatus()+"\",\"message\":\""+authResult.getMemo()+"\"}",JSUtil.ERROR);

                    }
                    break;
                }


                default:
                    break;
            }
        };
    };
    // A single slot holding "CallBackID" and "Webview". Each setRequestData overwrites it, so if
    // two requests overlap only the later one gets an answer.
    private HashMap requestPermissionsPool;

    // The outcome comes back through onRequestPermissionsResult into requestPermissionsSuccess or
    // requestPermissionsFail, all keyed by dRequestCode.
    public void requestPermissions(IWebview iWebview,String callbackId,String[] permissions) {
        setRequestData(iWebview,callbackId);
        mPermissionHelper.requestPermissions(permissions,dRequestCode);
    }
    // The settings screen returns with dRequestCode, so onActivityResult answers the stored
    // callback with OK and an empty message whatever the user changed.
    private void GoToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, dRequestCode);
    }

    public void GoToAppSetting(IWebview iWebview,String callbackId) {

        setRequestData(iWebview,callbackId);
        GoToAppSetting();
    }

    // Callers must call this before starting any flow that ends in execJsCallback, because that
    // method reads the slot and then clears it.
    public void setRequestData(IWebview iWebview,String callbackId){
        if(requestPermissionsPool==null){
            requestPermissionsPool=new HashMap();
        }
        requestPermissionsPool.put("CallBackID", callbackId);
        requestPermissionsPool.put("Webview", iWebview);
    }

    // The slot is nulled before the callback runs, so each stored request gets exactly one reply.
    // A second reply without a new setRequestData would find a null map.
    private void execJsCallback(String msg,int code) {
        String callbackId=(String) requestPermissionsPool.get("CallBackID");
        IWebview iWebview= (IWebview) requestPermissionsPool.get("Webview");
        requestPermissionsPool=null;
        JSUtil.execCallback(iWebview, callbackId,msg, code,false);

    }

    private PermissionHelper mPermissionHelper;
    // Request codes that onActivityResult and the permission callbacks compare against; UnionPay
    // uses the literal 10 instead.
    private int dRequestCode=10001;
    private int idCardOcr=10002;
    private int idCardCheck=10003;
    public IWebview webView=null;
    // false until the first onResume that finds a webview.
    private boolean isStarted;//是否已经resume过

    // Only dRequestCode results go to the helper, which then calls requestPermissionsSuccess or
    // requestPermissionsFail on this Activity.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == dRequestCode ){
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // For dRequestCode the reply is always {"ok":true}; the granted flag is not checked here.
    public void requestPermissionsSuccess(final int requestCode, boolean granted) {


        if(requestCode == dRequestCode ){
            execJsCallback("{\"ok\":true}",JSUtil.OK);
        }
    }

    @Override
    public void requestPermissionsFail(final int requestCode, String[] permissDeniededs
            , String[] permissNotAskAgains) {
        if(requestCode ==  dRequestCode ){
            // Denied permissions are checked first (code 0); only when none were denied does a
            // never-ask-again list give code 1. If both lists are empty, no reply is sent and the
            // slot stays filled.
            if(permissDeniededs != null && permissDeniededs.length > 0){
                execJsCallback("{\"code\":"+0+",\"message\":\"用户拒绝\"}",JSUtil.ERROR);

            }else if(permissNotAskAgains != null && permissNotAskAgains.length > 0){
                execJsCallback("{\"code\":"+1+",\"message\":\"用户拒绝且不再询问\"}",JSUtil.ERROR);

            }
        }
    }


    private void injectAppId(){
    }

    /*
     * 注入额外的数据
     */
    private void injectExtra( String extraJson){
        // The status-bar style query is scheduled 500 ms later even when there is no extra data,
        // because the early return comes after it.
        webView.obtainWebview().postDelayed(new Runnable() {
            public void run() {
                webView.evalJS("(function(window){window.plus.OverrideJs.getCurrentStatusBarStyle();})(window);");
            }
        }, 500);

        if(TextUtils.isEmpty(extraJson)){
            return;
        }
        // extraJson is escaped so it stays inside the single-quoted JS string literal passed to
        // execInjectExtra.
        String script ="(function(window){window.plus.OverrideJs.execInjectExtra('"+escapeJsString(extraJson)+"');})(window);";
        webView.evalJS(script);
    }

    /*
     * 转义为单引号JS字符串字面量内容
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    // Built from the creation time so each instance gets its own app id, which both createWebview
    // and onDestroy's cleanup use.
    String appid="solberix_"+System.currentTimeMillis();

    private String url;
    private String webviewId;


    // Registered through LocalBroadcastManager, so onReceive runs on the main thread and can touch
    // the webviews directly. Broadcasts that arrive before a webview exists, as in the first-start
    // branch, are dropped.
    private class MyBroadcastRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            Log.e("onReceive-", "start...");
            //交互
            if(webView==null){
                return;
            }

            // The page's original URL is used below to decide whether a successful login should
            // close this screen.
            String url = webView.getOriginalUrl();
            int receiverType=intent.getIntExtra(TYPE_INTENT_TAG,0);
            switch (receiverType) {

                case EVENT_INTENT_KEY://执行fire
                    String event= intent.getStringExtra(EVENT_INTENT_VALUE);
                    // String.valueOf turns a missing extra into "null" before escaping, so the
                    // script is always a complete two-argument call.
                    String exeEvent="window.plus.OverrideJs.execFire('"+escapeJsString(String.valueOf(event))+"','"+ escapeJsString(String.valueOf(intent.getStringExtra(EXTRA_INTENT)))+"');";
                    if(webView!=null&&webView.obtainApp()!=null){

                        try {
                            // The event goes to every webview registered under the app's id, not
                            // just this one. Each call has its own try, so one failing webview
                            // does not stop the rest.
                            ArrayList<IWebview> list=  SDK.obtainAllIWebview(webView.obtainApp().obtainAppId());
                            if(list==null){
                                return;
                            }
                            for(int i=0;i<list.size();i++){
                                AdaWebview view= (AdaWebview) list.get(i);
                                try {
                                    view.executeScript(exeEvent);
                                } catch (Exception e) {
                                    Log.e("onReceive-", "executeScript failed", e);
                                }
                            }
                        }catch (Exception e){

                        }
                    }


                    Log.e("onReceive-"+url, event);
                    // The constant comes first in equals, so a null event is handled. On the two
                    // binding pages a successful login closes the screen after 8 seconds.
                    if("successfulLanding".equals(event)&&(url.contains("sbk-bind.html")||url.contains("shebaobind.html"))){
                        webView.obtainWebview().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 8000);
                    }
                    break;
                case EVALJS_INTENT_KEY://执行evaljs
                    // The evalJS extra is placed after "window." inside an IIFE and run only in
                    // this Activity's own webview.
                    String evaljs="(function(window){window."+ intent.getStringExtra(EVALJS_INTENT_VALUE)+"})(window);";
                    webView.executeScript(evaljs);

                    break;
            }
        }
    }

    /**
     * 调用支付宝 app_auth_code 授权流程
     * */
    public void toAlipayLogin(IWebview iWebview,String callbackId ,final String authInfo) {
        // The callback is stored before the thread starts, so mHandler can find it when the result
        // arrives.
        setRequestData(iWebview,callbackId);
        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(SDK_WebViewSettingSingTask.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // authV2 blocks until the user finishes, so it runs on its own thread and only the
                // Message with the result map comes back to the main thread.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 身份证识别，仅保存回调数据
     * */
    public void idCardOCR(IWebview iWebview,String callbackId ,int type,int thumbnail,int saveBitmap) {
        // Only the callback is stored here. The reply is sent when onActivityResult receives
        // request code 10002 with a path, base64 or neither.
        setRequestData(iWebview,callbackId);
        iWebview.getActivity();
    }

    /**
     * 身份证校验，仅保存回调数据
     * */
    public void checkImg(IWebview iWebview,String callbackId ,int type,String imgPath) {
        // Only the callback is stored here. The reply is sent when onActivityResult receives
        // request code 10003; isLegal true gives OK with the type, otherwise ERROR with the
        // returned code and msg.
        setRequestData(iWebview,callbackId);
        iWebview.getActivity();
    }
}
