/*
 * Exposes native functions to web pages as a StandardFeature. Public methods taking (IWebview,
 * JSONArray) read positional arguments from the array. They then open or close native screens,
 * broadcast to SDK_WebApp.RECEIVER_ACTION through LocalBroadcastManager, post AvatarPickEvents on
 * EventBus, or return a value wrapped by JSUtil.wrapJsVar. Asynchronous answers go back with
 * JSUtil.execCallback, using a callback id sent by the page. Several methods drop repeated calls
 * by comparing the current time with a stored timestamp. Static fields carry state between
 * instances: the openWindow dedup pair, the append throttle, and the login opener and callback id
 * set by openNative.
 */
package com.solberix.sdk.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.PushToastBean;
import com.solberix.app.bean.SendShareBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.RefreshTokenManager;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.JOYShareWindow;
import com.solberix.app.view.RedPackagePopuWindow;
import com.solberix.app.view.SharePopuWindow;
import com.solberix.eventbean.AvatarPickEvent;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.SDK_WebView;
import com.solberix.joy.SDK_WebViewSingleInstance;
import com.solberix.joy.SDK_WebViewWithTitle;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.moudle.login.service.AlipayService;
import com.solberix.moudle.login.service.BaseService;
import com.solberix.moudle.login.service.QQLoginService;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.service.WXLoginService;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.utils.OpenWindowBean;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IJsInterface;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.adapter.ui.AdaFrameItem;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.adapter.ui.ReceiveJSValue;
import io.dcloud.common.constant.StringConst;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * html重写rc api
 */
public class OverrideJsFeature extends StandardFeature {

    /**
     * This is a per-instance timestamp shared by sendShare, joyShareShow and joyToShare. A call
     * within 1000 ms of the last accepted share call is ignored.
     */
    private long lastLong = 0;
    /**
     * Together with lastTime, this is static and written only at the end of openWindow, after a
     * window has been started. Early returns leave both values untouched.
     */
    public static String lastUrl = "";

    public static long lastTime;

    //保存打开登录页的webview
    public static IWebview loginPageOpener;
    //保存登录成功回调ID
    public static String callBackId;

    /**
     * Resolves the requested path against the caller's URL, then opens it through SDK_WebView. The
     * native-to-view rewrite makes relative paths resolve from the view directory. For example, a
     * caller at ".../www/native/a.html" gives the base ".../www/view/a.html".
     */
    public void openWindow(IWebview pWebview, JSONArray array) {
        String url = pWebview.obtainWebview().getOriginalUrl();
        if (url.contains("/www/native/")) {
            url = url.replace("/www/native/", "/www/view/");
        }
        // Argument 0 is JSON parsed by Gson into OpenWindowBean. Its url may be relative, and
        // extras is forwarded as JSON.
        String jsonParam = array.optString(0);
        OpenWindowBean windowBean = Utils.GSON.fromJson(jsonParam, OpenWindowBean.class);
        String path = windowBean.url;
        String startUrl = Utils.getAbsPath(path, url);
        final Activity activity = pWebview.getActivity();
        Log.e("startUrl_openWindow", startUrl);
        long stamp = System.currentTimeMillis();
        // The comparison ignores case. If X was opened at t=10000 and X is requested again at
        // 11500, the gap is 1500, which is under 2200, so the call returns. A different URL opens
        // at once.
        if (startUrl.equalsIgnoreCase(lastUrl) && stamp - lastTime < 2200) {
            return;
        }
        // openUrl.html pages go to SDK_WebViewWithTitle instead. They return before lastUrl and
        // lastTime are updated, so they are never deduplicated.
        if (startUrl.contains("openUrl.html")) {
            SDK_WebViewWithTitle.startMe(pWebview.getActivity(), startUrl, Utils.GSON.toJson(windowBean.extras));
            return;
        }

        // This page, and the four matched next, are ignored entirely and no window is opened.
        if (startUrl.contains("showMsg.html")) {
            return;
        }


        if (startUrl.contains("invitation.html")) {
            return;
        }

        if (startUrl.contains("guide.html")) {
            return;
        }

        if (startUrl.contains("update.html")) {
            return;
        }
        if (startUrl.contains("advert.html")) {
            return;
        }


        Log.e("startUrl_openWindow_rea", startUrl);
        // Without an id, the bean's raw url becomes the window id, not the resolved startUrl.
        if (TextUtils.isEmpty(windowBean.id)) windowBean.id = windowBean.url;
        if (windowBean.extras != null) {
            SDK_WebView.startMe(windowBean.id, activity, startUrl, Utils.GSON.toJson(windowBean.extras));
        } else {
            SDK_WebView.startMe(windowBean.id, activity, startUrl);
        }
        // When the caller is the auth-login page, its activity is finished 1000 ms after the new
        // window has been started. The check uses the caller's URL after the native-to-view
        // rewrite.
        if (url.contains("/auth-login.html")) {//清除登录页面
            pWebview.obtainWebview().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 1000);
        }
        lastTime = stamp;
        lastUrl = startUrl;
    }

    /**
     * Finishes the caller's activity. Callers whose URL contains advert.html are left open.
     */
    public void closeWindow(IWebview pWebview, JSONArray array) {
        if (pWebview.getOriginalUrl().contains("advert.html")) {
            return;
        }
        Activity activity = pWebview.getActivity();
        activity.finish();
        Log.e("closeWindow", "true-----");
    }

    /**
     * This static throttle for append is set before any work is done. A call that returns early
     * therefore still blocks the next one for 2000 ms.
     */
    private static long lastAppend;

    /**
     * 把应用最后创建的webview添加到当前页面，并按导航栏高度设置上边距
     *
     * @param pWebview
     * @param array
     */

    public void append(final IWebview pWebview, JSONArray array) {

        if (System.currentTimeMillis() - lastAppend < 2000) {
            return;
        }
        lastAppend = System.currentTimeMillis();
        if (pWebview != null) {
            try {
                if (pWebview.obtainApp() == null) return;
                // The last IWebview of this app is taken as the one to embed. An empty list makes
                // get(-1) throw, and the empty catch below swallows it.
                ArrayList<IWebview> children = SDK.obtainAllIWebview(pWebview.obtainApp().obtainAppId());
                if (children == null) return;
                final AdaWebview iWebview = (AdaWebview) children.get(children.size() - 1);
                // These are the embedded view's LinearLayout params. Their topMargin is filled
                // later, inside the callback, once the nav bar height is known.
                final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iWebview.obtainMainView().getLayoutParams();
                LinearLayout.LayoutParams cmdEmbedlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                iWebview.obtainMainView().setLayoutParams(layoutParams1);
                // Reads the caller page's navBarHeight asynchronously. Index 1 of the result holds
                // the value in dp, or 0 when it is missing.
                pWebview.evalJS("imbar.navBarHeight", new ReceiveJSValue.ReceiveJSValueCallback() {
                    @Override
                    public String callback(JSONArray arr) {
                        final int height = arr.optInt(1);
                        Log.e("height_append", "" + height);
                        layoutParams1.topMargin = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), height);
                        // Runs the frame changes on the UI thread of the caller's activity.
                        pWebview.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adds the embedded webview as a frame item under the caller's
                                // webview parent.
                                pWebview.obtainFrameView().obtainWebviewParent().addFrameItem(iWebview);
                                iWebview.addStateListener(new IWebviewStateListener() {
                                    @Override
                                    public Object onCallBack(int i, Object pArgs) {
                                        // On state code 1 it injects a window.jwin object with a
                                        // back helper and replaces window.close. It also registers
                                        // a "zpj" interface whose methods return null or do
                                        // nothing.
                                        if (i == 1) {
                                            // jwin.back closes the webview when it cannot go back,
                                            // and otherwise goes back. In both cases it closes the
                                            // parent webview after 310 ms. window.close closes
                                            // only the current webview.
                                            iWebview.executeScript("(function(jwin){" +
                                                    "jwin.back = function(){" +
                                                    "var currVw=plus.webview.currentWebview();" +
                                                    "currVw.canBack(function(e){if(!e.canBack){currVw.close();}else{currVw.back();}});" +
                                                    "setTimeout(function(){currVw.parent().close();},310);" +
                                                    "};" +
                                                    "window.close = function (){var currVw=plus.webview.currentWebview();currVw.close();};" +
                                                    "})(window.jwin={});");
                                            iWebview.addJsInterface("zpj", new IJsInterface() {
                                                @Override
                                                public String exec(String s, String s1, String s2) {
                                                    return null;
                                                }

                                                @Override
                                                public String exec(String s, String s1, JSONArray jsonArray) {
                                                    return null;
                                                }

                                                @Override
                                                public void forceStop(String s) {

                                                }

                                                @Override
                                                public String prompt(String s, String s1) {
                                                    return null;
                                                }
                                            });
                                        }
                                        return null;
                                    }
                                });
                                // Takes the parent's last child, which right after addFrameItem is
                                // the newly added webview. Its params are cast to
                                // FrameLayout.LayoutParams.
                                List<AdaFrameItem> pChildList = pWebview.obtainFrameView().obtainWebviewParent().getChilds();
                                AdaFrameItem pChild = pChildList.get(pChildList.size() - 1);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pChild.obtainMainView().getLayoutParams();
                                int topMargin = layoutParams.topMargin;
                                // The margin is applied only while it is still 0, so a child that
                                // is already offset is not moved again. For example, a height of
                                // 44 gives dip2px(44) pixels.
                                if (topMargin == 0) {
                                    layoutParams.topMargin = DisplayUtil.dip2px(JoyApplication.getJoyApplicaiton(), height);
                                    pChild.obtainMainView().requestLayout();
                                    Log.e("topMargin", "" + topMargin);
                                }
                            }
                        });
                        // Returns an empty string to the evaluation callback. All layout work
                        // happens in the posted Runnable.
                        return "";
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * 显示红包
     *
     * @param pWebview
     * @param array
     */
    public void showRedPackage(IWebview pWebview, JSONArray array) {
        // An empty argument 0 returns silently, and invalid JSON is only printed. The parsed
        // object is given to both the popup and its RedPackageClickListener.
        try {
            String jsonParam = array.optString(0);
            if (TextUtils.isEmpty(jsonParam)) return;
            JSONObject object = new JSONObject(jsonParam);
            RedPackagePopuWindow.obtain(pWebview.getActivity(), object, new RedPackageClickListener(this,object,pWebview)).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument 0 must be an object with a "payload" string. If it is missing, optJSONObject gives
     * null, and the resulting exception is caught below.
     */
    public void showMsgView(IWebview pWebview, JSONArray array) {
        JSONObject jsonData = array.optJSONObject(0);
        try {
            // The prompt box is bound to the current foreground activity before each show, not to
            // the caller's activity.
            PushPrompBox.getInstance().init(CurrentActivityManager.getInstance().getCurrentActivity());
            String payload = jsonData.optString("payload").toString();
            PushToastBean bean = Utils.GSON.fromJson(payload, PushToastBean.class);
            // The payload string is parsed here into PushToastBean for display. The same string is
            // handed to MsgClickListener, which parses it again on click.
            PushPrompBox.getInstance().createToastAndShow(bean, new  MsgClickListener(this,payload,pWebview));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are target app id, event code and event data. Only target "solberix" with one of
     * the six listed codes is forwarded, and anything else is dropped silently.
     */
    public void fire(IWebview pWebview, JSONArray array) {
        String targetAppID = array.optString(0);
        String eventCode = array.optString(1);
        String eventData = array.optString(2);
        Log.e("fire", targetAppID + "--" + eventCode + "--" + eventData);
        if ("solberix".equals(targetAppID)) {
            switch (eventCode) {
                case "UserInfoUpdate":
                case "refreshUserShow":
                case "praiseSwitch":
                case "refreshHome":
                case "changeCity":
                case "refreshUserInfo":
                    sendToWebapp(eventCode, eventData);
                    break;
            }
        }
    }

    /**
     * Sends a type 1 event intent through the application context. Unlike sendLocalBroadcast, it
     * has no from_class extra, so it needs no activity.
     */
    public static void sendToWebapp(final String event, final String eventData) {
        final LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(JoyApplication.getJoyApplicaiton());
        Intent intent = new Intent(SDK_WebApp.RECEIVER_ACTION);
        intent.putExtra("type", 1);
        intent.putExtra("event", event);
        intent.putExtra("extra", eventData);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Resolves the chat page against a fixed main.html base, then opens it as a single instance
     * sliding in from the bottom.
     */
    public static void openChat(Activity activity) {
        OpenWindowBean windowBean = new OpenWindowBean();
        windowBean.url = "_www/view/chat/chat.html";
        String path = windowBean.url;
        //用于相对路径转换的基准地址
        String startUrl = "file:///android_asset/apps/solberix/www/view/main.html";
        String url = Utils.getAbsPath(path, startUrl);
        SDK_WebViewSingleInstance.startMeBottomIn(activity, url);
    }

    public static void sendLocalBroadcast(Activity activity, final String event, final String eventData) {
        final LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent(SDK_WebApp.RECEIVER_ACTION);
        intent.putExtra("type", 1);
        intent.putExtra("event", event);
        intent.putExtra("extra", eventData);
        // The string concatenation turns a missing "fromClass" extra into the text "null", not
        // into an absent extra.
        intent.putExtra("from_class", "" + activity.getIntent().getStringExtra("fromClass"));
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 在joyshebao中执行webapp的js
     *
     * @param pWebview
     * @param array
     */
    public void launchWebviewEvalJS(IWebview pWebview, JSONArray array) {
        // Type 2 marks the intent as carrying a script in "evalJS" rather than an event. The
        // caller's webview is not used.
        String evalJS = array.optString(0);
        Log.e("launchWebviewEvalJS", evalJS);
        final LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(JoyApplication.getInstance());
        Intent intent = new Intent(SDK_WebApp.RECEIVER_ACTION);
        intent.putExtra("type", 2);
        intent.putExtra("evalJS", evalJS);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 分享
     *
     * @param pWebview
     * @param array
     */
    public void sendShare(IWebview pWebview, JSONArray array) {
        // Argument 0 is the target webview id and argument 1 is the share JSON. The raw string,
        // not the parsed bean, is passed to SharePopuWindow.
        String pWebviewId = array.optString(0);
        String sendShare = array.optString(1);
        Log.e("sendShare", sendShare);
        SendShareBean shareBean = Utils.GSON.fromJson(sendShare, SendShareBean.class);
        long time = System.currentTimeMillis();
        // Shares lastLong with joyShareShow and joyToShare, so opening any of the three blocks the
        // others for one second.
        if (time - lastLong > 1000) {
            SharePopuWindow.obtain(pWebview.getActivity(), pWebview, pWebviewId, sendShare).show();
            lastLong = time;
        }
    }

    /**
     * Argument 0 is the callback id. The reply takes province and city names and codes from
     * GeoDataPool, while latitude and longitude are always empty strings.
     */
    public void getCurrentPosition(IWebview pWebview, JSONArray array) {
        Log.e("current--", array.toString());
        if (pWebview != null) {
            try {
                String eval = array.optString(0);

                JSONObject data = new JSONObject();

                JSONObject addressObj = new JSONObject();
                data.put("address", addressObj);
                addressObj.put("province", GeoDataPool.getCurrentProvinceName());
                addressObj.put("provinceCode", GeoDataPool.getCurrentProvinceCode());
                addressObj.put("city", GeoDataPool.getCurrentCityName());
                addressObj.put("cityCode", GeoDataPool.getCurrentCityCode());

                JSONObject coordsObj = new JSONObject();
                coordsObj.put("latitude", "");
                coordsObj.put("longitude", "");
                data.put("coords", coordsObj);

                Log.e("current--", data.toString());

                // The result is sent once as OK. The false flag means the callback is not kept for
                // later results.
                JSUtil.execCallback(pWebview, eval, data.toString(),
                        JSUtil.OK, false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取joyapp的appID
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getAppId(IWebview pWebview, JSONArray array) {
        return JSUtil.wrapJsVar("solberix");
    }

    /**
     * 获取webview所在Activity是否是可见并且是当前Activity
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String isVisible(IWebview pWebview, JSONArray array) {
        // This is true only when the caller's activity is the same object as the current activity
        // tracked by CurrentActivityManager.
        return JSUtil.wrapJsVar(pWebview.getActivity() == CurrentActivityManager.getInstance().getCurrentActivity());
    }

    /**
     * 检测是否为后台运行模式
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String isBackground(IWebview pWebview, JSONArray array) {
        // The answer is the negation of isAppForeground for the app's own package, so any failed
        // lookup reports background.
        boolean isback = !isAppForeground("com.solberix.joy");
        Log.e("isBackground", "" + isback);
        return JSUtil.wrapJsVar(isback);
    }

    /**
     * 前台程序是否打开
     */
    public static boolean isAppForeground(String packageName) {
        // Looks at the top task from getRunningTasks(1) and compares its top activity's package
        // name. A null service, empty list, null task or null component each gives false.
        ActivityManager am =
                (ActivityManager) JoyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (info == null) {
                return false;
            }
            ComponentName component = info.topActivity;
            if(component==null){return false;};
            String currentName = component.getPackageName();
            if (!TextUtils.isEmpty(currentName) && currentName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定id的Webview是否存在
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String isHaveWebview(IWebview pWebview, JSONArray array) {
        String webviewId = array.optString(0);
        return JSUtil.wrapJsVar(AppWebviewPool.isHasWebviewById(webviewId));
    }

    /**
     * 设置状态栏字体颜色模式
     *
     * @param pWebview
     * @param array
     */
    public void setStatusbarStyle(IWebview pWebview, JSONArray array) {
        // Only "dark", in any case, selects dark mode, and any other value or a missing one
        // selects light. It applies to the current activity, which need not be the caller's.
        String type = array.optString(0,"");
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        LogUtils.d("screen---1111---1111");
        StatusBarUtil.setStatusBarMode(activity,"dark".equalsIgnoreCase(type),R.color.white);
    }

    /**
     * 获取是否安装其他app
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getOtherApp(IWebview pWebview, JSONArray array) {
        // The keys are fixed labels, each mapped to whether that login service reports itself
        // installed. "apple" is always false.
        JSONObject data = new JSONObject();
        try {
            data.put("微信", WXLoginService.isInstall());
            data.put("支付宝", AlipayService.isInstall(JoyApplication.getJoyApplicaiton()));
            data.put("QQ", QQLoginService.isInstall(JoyApplication.getJoyApplicaiton()));
            data.put("apple", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(data);
    }

    /**
     * 获取全屏宽度
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getViewPortWidth(IWebview pWebview, JSONArray array) {
        // The window width in pixels is converted to dp by DisplayUtil, so the page gets CSS-scale
        // units. getViewPortHeight below does the same with the height.
        int width = DisplayUtil.getWindowWidth(JoyApplication.getJoyApplicaiton());
        return JSUtil.wrapJsVar(DisplayUtil.px2dip(JoyApplication.getJoyApplicaiton(),width));
    }

    /**
     * 获取全屏高度
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getViewPortHeight(IWebview pWebview, JSONArray array) {
        int height = DisplayUtil.getWindowHeight(JoyApplication.getJoyApplicaiton());
        return JSUtil.wrapJsVar(DisplayUtil.px2dip(JoyApplication.getJoyApplicaiton(),height));
    }

    /**
     * 显示更新弹窗
     *
     * @param pWebview
     * @param array
     */
    public void showUpdateToast(IWebview pWebview, JSONArray array) {
        LogUtil.d("download---js调用显示弹窗");
        // Argument order is text version, text content, download url, version. They are passed to
        // showUpdateToast in a different order: url, version, textVersion, textContent.
        String textVersion = array.optString(0,"");
        String textContent = array.optString(1,"");
        String url = array.optString(2,"");
        String version = array.optString(3,"");
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        // When the current activity is not a WebViewContainerActivity, the request is dropped.
        if(activity instanceof WebViewContainerActivity){
            ((WebViewContainerActivity)activity).showUpdateToast(url,version,textVersion,textContent);
        }
    }

    /**
     * 显示推送登录提示框
     *
     * @param pWebview
     * @param array
     */
    public void showPushSignOut(IWebview pWebview, JSONArray array) {

        // Argument 0 and argument 1 are inserted into the dialog message. Missing values become
        // empty strings.
        final String title = array.optString(0,"");
        final String deviceModel = array.optString(1,"");

        try {
            // The dialog is built 700 ms later against whatever activity is current then. An
            // activity without window focus gets no dialog.
            pWebview.obtainWebview().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                    if(!activity.hasWindowFocus()){
                        return;
                    }
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("查悦社保");
                    alertDialog.setMessage("当前帐号于" + title + "在" + deviceModel + "设备上登录");
                    // Confirming restarts SDK_WebApp with init. It then asks the pooled "solberix"
                    // webview to clear other webviews and remove the login.
                    alertDialog.setButton(StringConst.getString(android.R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SDK_WebApp.startMeWithInit(activity);
                            AppWebviewPool.WebviewWrapper wrapper = AppWebviewPool.getWebview("solberix");
                            if(wrapper==null)return;
                            wrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                            wrapper.iWebview.evalJS("app.removeLogin();");
                        }
                    });

                    // Touches outside cannot dismiss the dialog. Only the button or a key event
                    // ends it, and both run the same logout steps.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            // Any key event, including back, restarts SDK_WebApp and dismisses the
                            // dialog before the pooled webview is asked to log out. Returning
                            // false leaves the key unconsumed.
                            SDK_WebApp.startMeWithInit(activity);
                            AppWebviewPool.WebviewWrapper wrapper = AppWebviewPool.getWebview("solberix");
                            alertDialog.dismiss();
                            if(wrapper==null)return false;
                            wrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                            wrapper.iWebview.evalJS("app.removeLogin();");

                            return false;
                        }
                    });
                    alertDialog.show();
                }
            }, 700);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通知当前容器页面处理返回
     *
     * @param pWebview
     * @param array
     */
    public void openUrlBackClick(IWebview pWebview, JSONArray array) {
        // When the current activity is not a WebViewContainerActivity, the back request does
        // nothing.
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        if(activity instanceof WebViewContainerActivity){
            ((WebViewContainerActivity)activity).delKeyBack();
        }
    }

    /**
     * 打开自己的远程webapp相关页面
     *
     * @param pWebview
     * @param array
     */
    public void openOneselfRemoteUrl(IWebview pWebview, JSONArray array) {
        String url = array.optString(0);
        ViewRouter.evalOpenWindJs(url);
    }

    /**
     * 打开原生页面的接口
     *
     * @param pWebview
     * @param array
     */
    public void openNativePage(IWebview pWebview, JSONArray array) {
        // Delegates to the static openNative, which also accepts a null webview.
        openNative(pWebview, array);
    }

    /**
     * 打开原生页面
     * @param pWebview
     * @param array 第一个参数为包含url的json字符串
     */
    
    public static void openNative(IWebview pWebview, JSONArray array) {
        // A null webview falls back to the pooled "solberix" webview. If that is not pooled
        // either, nothing happens.
        if (pWebview == null) {
            AppWebviewPool.WebviewWrapper stringWebviewWrapper = AppWebviewPool.getWebview("solberix");
            if (stringWebviewWrapper == null) {
                return;
            }
            pWebview = stringWebviewWrapper.iWebview;
        }
        String jsonParam = array.optString(0);
        if (TextUtils.isEmpty(jsonParam)) return;
        try {
            JSONObject jsonStr = new JSONObject(jsonParam);
            String url = jsonStr.optString("url", "");
            if (url.startsWith("solberix://courses")) {
                AppWebviewPool.WebviewWrapper stringWebviewWrapper = AppWebviewPool.getWebview("solberix");
                stringWebviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabid = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabid))
                    intent.putExtra("coursesTabId", tabid);
                activity.startActivity(intent);
            } else if (url.startsWith("solberix://login")) {
                // When the user is already logged in, this returns before the push-click
                // bookkeeping below, so those flags stay set.
                if(LoginUtil.isLogin()){
                    return;
                }
                String notBack = jsonStr.optString("notBack");
                callBackId = jsonStr.optString("callbackId");
                // The opener webview and callback id are kept only together. An empty callbackId
                // clears both, so no earlier opener is left behind.
                if(TextUtils.isEmpty(callBackId)){
                    callBackId = null;
                    loginPageOpener = null;
                }else{
                    loginPageOpener = pWebview;
                }
                ViewFliter.toLogin(CurrentActivityManager.getInstance().getCurrentActivity());
            } else {
                ViewRouter.toByUrl(CurrentActivityManager.getInstance().getCurrentActivity(), url, "");
            }
            // After routing, a pending push click is reported with its taskId when one exists. The
            // flag and taskId are then reset, so the report happens at most once per push.
            if(AdConfigUtil.getInstance().isPushClick()){
                String taskId = AdConfigUtil.getInstance().getTaskId();
                if(!TextUtils.isEmpty(taskId)){
                    ViewFliter.clickPushMsg(5,taskId);
                }
                AdConfigUtil.getInstance().setPushClick(false);
                AdConfigUtil.getInstance().setTaskId("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交错误日志
     *
     * @param pWebview
     * @param array
     * @return
     */
    public void reportLog(IWebview pWebview, JSONArray array) {
        // Argument 0 is forwarded unchanged as the log text.
        String log = array.optString(0);
        CommonUtils.reportNetLog(log);
    }

    /**
     * 弹出分享框
     *
     * @param pWebview
     * @param array
     * @return
     */
    public void joyShareShow(IWebview pWebview, JSONArray array) {
        // Shows the share window on the current activity. It uses the same one-second lastLong
        // throttle as the other share calls.
        String sendShare = array.optString(0);
        Log.e("joyShareShow", sendShare);
        long time = System.currentTimeMillis();
        if (time - lastLong > 1000) {
            JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), pWebview, sendShare).show();
            lastLong = time;
        }
    }

    /**
     * 直接跳转到分享应用,由于一些文档中的文件，这里要区分处理
     *
     * @param pWebview
     * @param array
     */
    public void joyToShare(IWebview pWebview, JSONArray array) {
        try {
            String jsonStr = array.optString(0);
            Log.e("joyToShare", jsonStr);

            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject root = new JSONObject(jsonStr);
                // Only a "message" object is rewritten. Missing "thumbs" or "pictures" become
                // empty arrays, because changePic returns the fresh array it was given.
                JSONObject message = root.optJSONObject("message");
                if (message != null) {
                    JSONArray thumbs = message.optJSONArray("thumbs");
                    JSONArray pictures = message.optJSONArray("pictures");

                    JSONArray thumbArray = new JSONArray();
                    JSONArray picArray = new JSONArray();
                    message.put("thumbs", changePic(pWebview.getContext(), thumbs, thumbArray));
                    message.put("pictures", changePic(pWebview.getContext(), pictures, picArray));
                    root.put("message", message);
                    jsonStr = root.toString();
                }
                long time = System.currentTimeMillis();
                // The throttle is checked after the JSON rewrite. execuShare starts sharing
                // directly, without showing the share window.
                if (time - lastLong > 1000) {
                    JOYShareWindow.obtain(CurrentActivityManager.getInstance().getCurrentActivity(), pWebview, jsonStr)
                            .execuShare();
                    lastLong = time;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each entry into fill in order. Entries starting with "_doc" have every "_doc"
     * replaced by "doc" and are placed under the app's external data folder. For example,
     * "_doc/a.png" becomes "/storage/emulated/0/Android/data/<package>/solberix/doc/a.png". A null
     * input returns fill unchanged.
     */
    private JSONArray changePic(Context context, JSONArray optional, JSONArray fill) {
        if (optional == null) return fill;
        int length = optional.length();
        for (int i = 0; i < length; i++) {
            String path = optional.optString(i);
            if(path.startsWith("_doc")){
                String value = path.replace("_doc", "doc");
                path = "/storage/emulated/0/Android/data/" + context.getPackageName() + "/solberix/" + value;
            }
            fill.put(path);
        }
        return fill;
    }

    //用户数据相关-------------------------------------------------------------------------------------------------------

    /**
     * 获取用户信息
     */
    public String getUserInfo(IWebview pWebview, JSONArray array) {
        String userData = UserDataService.getInstance().getUserInfo();
        LogUtils.d("refresh-h5获取个人信息--","---");
        // The first read after the push flag is set clears the flag first, then resumes
        // RefreshTokenManager. Later reads only return the data.
        if(UserDataService.getInstance().isPushUserInfo()){
            UserDataService.getInstance().setPushUserInfo(false);
            RefreshTokenManager.getInstance().continueWork();
        }
        return JSUtil.wrapJsVar(userData);
    }

    /**
     * 通知退出登录相关
     *
     * @param pWebview
     * @param array
     */
    public void logout(IWebview pWebview, JSONArray array) {
        // Clears the stored data before notifying listeners with false, so they observe the
        // logged-out state.
        UserDataService.getInstance().clearUserData();
        UserDataService.getInstance().notifyUserDataChangle(false);
    }

    public String getUserId(IWebview pWebview, JSONArray array) {
        return JSUtil.wrapJsVar(UserDataService.getInstance().getUserId());
    }

    public String getToken(IWebview pWebview, JSONArray array) {
        LogUtils.d("refresh-", "h5获取了token");
        // A non-empty access token is returned as it is, without wrapJsVar. The fallback user
        // token is wrapped.
        if(!TextUtils.isEmpty(UserDataService.getInstance().getAccessToken())){
            return UserDataService.getInstance().getAccessToken();
        }
        return JSUtil.wrapJsVar(UserDataService.getInstance().getUserToken());
    }

    /**
     * 判断用户是否已经登录
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String isLogin(IWebview pWebview, JSONArray array) {
        return JSUtil.wrapJsVar(UserDataService.getInstance().hasUserId());
    }

    /**
     * Argument 0 is JSON with thirdType ("qq", "weixin" or "alipay") and callbackId. Only result
     * code "000000" answers OK with "{}". Other codes and failures answer ERROR with code -1 and
     * the message.
     */
    public void bindThird(final IWebview iWebview,final JSONArray array) {
        String json = array.optString(0);
        try {
            JSONObject optional = new JSONObject(json);
            String thirdType = optional.optString("thirdType");
            String callbackId = optional.optString("callbackId");
            BaseService.OnLoginListener listener = new BaseService.OnLoginListener() {
                @Override
                public void onLoginSuccess(BaseBean<LoginInfoBean> data, String thirdType) {
                    if(data.code.equals("000000")){
                        JSUtil.execCallback(iWebview,callbackId,"{}",JSUtil.OK, false);
                    }else{
                        JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\""+data.message+"\"}",JSUtil.ERROR, false);
                    }
                }

                @Override
                public void onLoginFail(String error) {
                    JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\""+error+"\"}",JSUtil.ERROR, false);
                }
            };
            BaseService service = null;
            switch (thirdType){
                case "qq":service = new QQLoginService(listener);break;
                case "weixin":service = new WXLoginService(listener);break;
                case "alipay":service = new AlipayService(listener);break;
            }
            // An unknown thirdType answers ERROR at once, and no service is started.
            if(service==null){
                JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\"类型有误\"}",JSUtil.ERROR, false);
            }else{
                service.bindOauth();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like bindThird, but calls unBind with {"thirdType": type} as the parameter.
     */
    public void unBindThird(final IWebview iWebview,JSONArray array) {
        String json = array.optString(0);
        try {
            JSONObject optional = new JSONObject(json);
            String thirdType = optional.optString("thirdType");
            String callbackId = optional.optString("callbackId");
            BaseService.OnLoginListener listener = new BaseService.OnLoginListener() {
                @Override
                public void onLoginSuccess(BaseBean<LoginInfoBean> data, String thirdType) {
                    if(data.code.equals("000000")){
                        JSUtil.execCallback(iWebview,callbackId,"{}",JSUtil.OK, false);
                    }else{
                        JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\""+data.message+"\"}",JSUtil.ERROR, false);
                    }
                }

                @Override
                public void onLoginFail(String error) {
                    JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\""+error+"\"}",JSUtil.ERROR, false);
                }
            };
            BaseService service = null;
            switch (thirdType){
                case "qq":service = new QQLoginService(listener);break;
                case "weixin":service = new WXLoginService(listener);break;
                case "alipay":service = new AlipayService(listener);break;
            }
            if(service==null){
                JSUtil.execCallback(iWebview,callbackId,"{\"code\":-1,\"message\":\"类型有误\"}",JSUtil.ERROR, false);
            }else{
                JSONObject param = new JSONObject();
                param.put("thirdType",thirdType);
                service.unBind(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJoyId(IWebview pWebview, JSONArray array) {
        // Reads "joyId" from SpUtil. The page gets an empty string when it has not been stored.
        String joyId = SpUtil.getString("joyId", "");
        return JSUtil.wrapJsVar(joyId);
    }

    public void avatarPick(IWebview pWebview, JSONArray array) {
        LogUtil.d("notiff--","qqqqq");
        String callBackID = array.optString(0);
        AvatarPickEvent event = new AvatarPickEvent();
        event.setiWebview(pWebview);
        event.setCallBackID(callBackID);
        // Flags 0, 1 and 2, set by avatarPick, pick and captureImage, tell the EventBus subscriber
        // which request this is.
        event.setFlag(0);
        EventBus.getDefault().post(event);
    }


    /**
     * 告诉native 用户正在刷新token
     *
     * @param pWebview
     * @param array
     */
    public void refreshToken(IWebview pWebview, JSONArray array) {
        LogUtils.d("refresh-","收到了回调");
        // Passes the caller's webview and raw arguments to RefreshTokenManager, which handles the
        // request.
        RefreshTokenManager.getInstance().refreshToken(pWebview, array);
    }

    /**
     * 获取token时间戳
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getTokenStamp(IWebview pWebview, JSONArray array) {
        String stamp = UserDataService.getInstance().getUserTokenStamp();
        LogUtils.d("refresh-","h5获取了token时间戳");
        return JSUtil.wrapJsVar(stamp);
    }

    public void show(IWebview pWebview, JSONArray array) {
        String content = array.optString(0);
        int duration  = array.optInt(1);
        // Milliseconds become a two-value duration. 2500 gives 2, which is under 3, so the result
        // is 0. 3000 or more gives 1, and a missing value gives 0.
        duration = duration/1000<3?0:1;
        ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop(content,duration);
    }

    /**
     * 推送开关，0为关闭，其他为开启
     *
     * @param pWebview
     * @param array
     */
    public void pushTurnOn(IWebview pWebview, JSONArray array) {
        String turnOn = array.optString(0);
        // Only the exact string "0" turns push off, and any other value, including an empty one,
        // turns it on. The user supplement request is sent either way.
        if(turnOn.equals("0")){
            LogUtil.d("gtui---关闭开关");
           PushManager.getInstance().turnOffPush(pWebview.getActivity());
        }else{
            LogUtil.d("gtui---打开开关");
            PushManager.getInstance().turnOnPush(pWebview.getActivity());
        }
        new MainPresenter().requsetUserSupplement(-1,null);
    }

    public void pick(IWebview pWebview, JSONArray array) {
        if (array == null) return;
        String callbackId = null;
        JSONObject optional = null;
        //是否多选
        boolean multiple = false;
        //一次选几张（只支持多选）
        int maxImagesCount = 9;
        String optionalJson = null;
        try {
            callbackId = array.optString(0);
            optionalJson = array.optString(1);
            // Argument 1 is optional JSON. Without it, selection stays single with a maximum of 9,
            // and invalid JSON is printed with no event posted.
            if(!TextUtils.isEmpty(optionalJson)){
                optional = new JSONObject(optionalJson);
            }
            if (optional != null) {
                multiple = optional.optBoolean("multiple", false);
                maxImagesCount = optional.optInt("maxImagesCount",9);
            }
            AvatarPickEvent event = new AvatarPickEvent();
            event.setMultiple(multiple);
            event.setMaxImagesCount(maxImagesCount);
            event.setiWebview(pWebview);
            event.setCallBackID(callbackId);
            event.setFlag(1);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void captureImage(IWebview pWebview, JSONArray array) {
        if (array == null) return;
        String callbackId = array.optString(0);
        // Posts flag 2 with the callback id only, and carries no options.
        AvatarPickEvent event = new AvatarPickEvent();
        event.setiWebview(pWebview);
        event.setCallBackID(callbackId);
        event.setFlag(2);
        EventBus.getDefault().post(event);
    }

    /**
     * 本地推送消息
     * @param pWebview
     * @param array
     */
    public void createMessage(IWebview pWebview, JSONArray array) {
        if (array == null) return;
        try {
            LogUtil.d("download---createMessage--"+array);
            String callbackId = array.optString(0);
            String content = array.optString(1);
            String opt = array.optString(2);
            // Argument 1 is the base message and argument 2 holds overrides added as strings. For
            // example, {"title":"a"} with {"taskId":7} gives taskId "7". Either argument being
            // invalid JSON stops the message.
            JSONObject body = new JSONObject(content);
            JSONObject bodyContent = new JSONObject(opt);
            Iterator<String> iterator = bodyContent.keys();
            String nextKey;
            while (iterator.hasNext()){
                nextKey = iterator.next();
                body.put(nextKey,bodyContent.optString(nextKey));
            }
            LogUtil.d("download-zuizhong--"+body.toString());
            GTTransmitMessage gtTransmitMessage = new GTTransmitMessage();
            // The merged JSON becomes the payload bytes in the platform default charset. It is
            // handed to JOYPushRouter.onReceive like a transmitted push message.
            gtTransmitMessage.setPayload(body.toString().getBytes());
            gtTransmitMessage.setTaskId(body.optString("taskId"));
            JOYPushRouter.getInstance().onReceive(pWebview.getActivity(), gtTransmitMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印传入的参数
     * @param pWebview
     * @param array
     */
    public void getActivity(IWebview pWebview, JSONArray array) {
        // Only logs the whole argument array and its first three entries, and nothing is returned
        // to the page.
        LogUtil.d("readpackage--"+array.toString());
        LogUtil.d("readpackage--0--"+array.optString(0));
        LogUtil.d("readpackage--1--"+array.optString(1));
        LogUtil.d("readpackage--2--"+array.optString(2));
    }

    public static void getActivity() {

    }


    public static void requestRedPackage(Activity activity, JSONArray array) {

    }
}
