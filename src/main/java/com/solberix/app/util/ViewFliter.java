/*
 * Routes users between login, native pages and web pages, and coordinates access-token refresh.
 * checkAndRefreshToken adds callers to a shared static list and lets only the first caller start a
 * refresh request, guarded by UserDataService's refresh flag. When that request returns,
 * sendCheckTokenValidListener notifies every queued listener at once, a RefreshTokenEvent is
 * posted, and the flag is cleared. The other helpers gate navigation on login state, classify web
 * page URLs for activity reuse, status bar mode and webview ids, query token and BX access status,
 * and report push-message clicks with a built query URL.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.bean.CheckBXAccessBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.UserInfoBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.exception.ReportException;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.view.LoadingDialog;
import com.solberix.eventbean.RefreshTokenEvent;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.common.DHInterface.IWebview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewFliter {

    /**
     * Listeners waiting for the outcome of the refresh currently in flight; it is filled by
     * checkAndRefreshToken and emptied only by sendCheckTokenValidListener.
     */
    static List<OnCheckTokenValidListener> list = new ArrayList<>();
    /**
     * True only while sendCheckTokenValidListener runs its loop, so a listener that calls
     * checkAndRefreshToken from inside its callback is answered at once instead of being queued
     * into the list being iterated.
     */
    private static boolean isDeal = false;//是否正在分发回调
    /**
     * The listener is answered either synchronously, in the shortcut cases, or later from a
     * network callback. In every path that reaches a request it is answered exactly once, together
     * with all other queued listeners.
     */
    public static void checkAndRefreshToken(OnCheckTokenValidListener onCheckTokenValidListener) {
        if (onCheckTokenValidListener == null) {
            LogUtils.d("checkTokenValid", "OnCheckTokenValidListener = null");
            return;
        }

        if(isDeal){
            LogUtils.d("checkTokenValid---","直接返回");
            onCheckTokenValidListener.onIsValidLoginState(true);
            return;
        }
        String userTokenStamp = UserDataService.getInstance().getUserTokenStamp();
        long currentTimeMillis = System.currentTimeMillis(); //系统毫秒数

        // The stored token stamp is read as epoch milliseconds. For example, a stamp 1500 ms old
        // gives timeLength 1500, which is under 2000, so the token is treated as fresh and no
        // request is made. A stamp 2500 ms old falls through to the refresh logic.
        if(!TextUtils.isEmpty(userTokenStamp)){//两秒内直接返回true
            long timeLength = currentTimeMillis - Long.parseLong(userTokenStamp);
            if(timeLength < 2000){
                LogUtils.d("checkTokenValid---","时间短直接返回");
                onCheckTokenValidListener.onIsValidLoginState(true);
                return;
            }
        }

        // The listener is queued before the in-flight check, so even callers that return below
        // still receive the result of the request already running.
        list.add(onCheckTokenValidListener);

        // Only the caller that finds the flag clear proceeds and sets it; later callers return
        // with their listener queued. Every completion path below must reset the flag, otherwise
        // no later refresh could start.
        if(!UserDataService.getInstance().isRefresh()){
            LogUtils.d("checkTokenValid---","进来第一层");
            UserDataService.getInstance().setRefresh(true);
        }else{
            return;
        }

        synchronized (ViewFliter.class){
            LogUtils.d("checkTokenValid---","进来第二层");
            String joyId = SpUtil.getString("joyId", "");
            // A joyId of at least five characters selects the token refresh path; an empty or
            // shorter id instead goes through MainPresenter's user activity log request, whose
            // result is forwarded to the queued listeners.
            if (!TextUtils.isEmpty(joyId) && joyId.length() >= 5) {
                // When LoginUtil reports no login, there is nothing to refresh, so all waiters get
                // false and the flag is released immediately, without a request.
                if (!checkLoginState()) {
                    sendCheckTokenValidListener(false);
                    EventBus.getDefault().post(new RefreshTokenEvent(false));
                    UserDataService.getInstance().setRefresh(false);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    String refreshToken = UserDataService.getInstance().getRefreshToken();

                    // Without a refresh token, the current user token is sent to changeV2Token
                    // together with the app id and orgAttributionType to obtain a token pair. With
                    // one, the refresh token alone is posted to refreshToken. Both callbacks
                    // handle the response the same way.
                    if (TextUtils.isEmpty(refreshToken)) {// 无 refreshToken：用旧 token 换取 V2 token
                        try {
                            jsonObject.put("appid", "YOUR_APP_ID");
                            jsonObject.put("orgAttributionType", "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
                        String userToken = UserDataService.getInstance().getUserToken();
                        NetWorkManager.requester().changeV2Token(userToken, requestBody).enqueue(new Callback<BaseBean<LoginInfoBean.AccessTokenBean>>() {
                            @Override
                            public void onResponse(Call<BaseBean<LoginInfoBean.AccessTokenBean>> call, Response<BaseBean<LoginInfoBean.AccessTokenBean>> response) {
                                try {
                                    // Only the code 000000 counts as success. The four returned
                                    // token values are copied onto the stored login info, with the
                                    // token holder created if absent, then stored, announced and
                                    // marked for push user info before the waiters are told true.
                                    if (response.body().code.equals("000000")) {
                                        String accessToken = response.body().data.accessToken;
                                        String refreshToken = response.body().data.refreshToken;
                                        String accessTokenExpires = response.body().data.accessTokenExpires;
                                        String refreshTokenExpires = response.body().data.refreshTokenExpires;
                                        LoginInfoBean userInfo = LoginUtil.getUserInfo();
                                        if(userInfo.accessToken == null){
                                            userInfo.accessToken = new LoginInfoBean.AccessTokenBean();
                                        }
                                        userInfo.accessToken.accessToken = accessToken;
                                        userInfo.accessToken.refreshToken = refreshToken;
                                        userInfo.accessToken.accessTokenExpires = accessTokenExpires;
                                        userInfo.accessToken.refreshTokenExpires = refreshTokenExpires;
                                        UserDataService.getInstance().putUserInfo(userInfo);
                                        UserDataService.getInstance().notifyTokenChanged();
                                        UserDataService.getInstance().setPushUserInfo(true);
                                        sendCheckTokenValidListener(true);
                                        EventBus.getDefault().post(new RefreshTokenEvent(true));
                                        UserDataService.getInstance().setRefresh(false);
                                    } else {
                                        // Any other response code is treated as an invalid
                                        // session: user data is cleared, waiters get false, and
                                        // the user is sent to login with the 401 message.
                                        UserDataService.getInstance().clearUserData();
                                        UserDataService.getInstance().notifyUserDataChangle(false);
                                        sendCheckTokenValidListener(false);
                                        EventBus.getDefault().post(new RefreshTokenEvent(false));
                                        UserDataService.getInstance().setRefresh(false);
                                        toLogin(JoyApplication.getJoyApplicaiton(), JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_401));
                                    }

                                } catch (Exception e) {
                                    // An exception here, for example from a null body, reports
                                    // false but leaves the stored user data in place, unlike a
                                    // non-success code.
                                    sendCheckTokenValidListener(false);
                                    EventBus.getDefault().post(new RefreshTokenEvent(false));
                                    UserDataService.getInstance().setRefresh(false);
                                }
                            }


                            @Override
                            public void onFailure(Call<BaseBean<LoginInfoBean.AccessTokenBean>> call, Throwable t) {
                                // A network failure likewise reports false without clearing user
                                // data or opening the login page.
                                sendCheckTokenValidListener(false);
                                EventBus.getDefault().post(new RefreshTokenEvent(false));
                                UserDataService.getInstance().setRefresh(false);
                            }
                        });


                    } else {// 用 refreshToken 刷新
                        try {
                            jsonObject.put("refreshToken", refreshToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
                        NetWorkManager.requester().refreshToken(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean.AccessTokenBean>>() {
                            @Override
                            public void onResponse(Call<BaseBean<LoginInfoBean.AccessTokenBean>> call, Response<BaseBean<LoginInfoBean.AccessTokenBean>> response) {
                                try {
                                    // Success is again judged only by the code 000000, and the new
                                    // token pair and expiry values replace the ones on the stored
                                    // login info.
                                    if (response.body().code.equals("000000")) {
                                        String accessToken = response.body().data.accessToken;
                                        String refreshToken = response.body().data.refreshToken;
                                        String accessTokenExpires = response.body().data.accessTokenExpires;
                                        String refreshTokenExpires = response.body().data.refreshTokenExpires;
                                        LoginInfoBean userInfo = LoginUtil.getUserInfo();
                                        if(userInfo.accessToken == null){
                                            userInfo.accessToken = new LoginInfoBean.AccessTokenBean();
                                        }
                                        userInfo.accessToken.accessToken = accessToken;
                                        userInfo.accessToken.refreshToken = refreshToken;
                                        userInfo.accessToken.accessTokenExpires = accessTokenExpires;
                                        userInfo.accessToken.refreshTokenExpires = refreshTokenExpires;
                                        UserDataService.getInstance().putUserInfo(userInfo);
                                        UserDataService.getInstance().notifyTokenChanged();
                                        UserDataService.getInstance().setPushUserInfo(true);
                                        Log.d("checkTokenValid---","请求接口结束");
                                        sendCheckTokenValidListener(true);
                                        EventBus.getDefault().post(new RefreshTokenEvent(true));
                                        UserDataService.getInstance().setRefresh(false);
                                    } else {
                                        // A rejected refresh ends the session: data is cleared,
                                        // waiters get false and the login page is opened with the
                                        // 401 message.
                                        UserDataService.getInstance().clearUserData();
                                        UserDataService.getInstance().notifyUserDataChangle(false);
                                        sendCheckTokenValidListener(false);
                                        EventBus.getDefault().post(new RefreshTokenEvent(false));
                                        UserDataService.getInstance().setRefresh(false);
                                        toLogin(JoyApplication.getJoyApplicaiton(), JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_401));
                                    }
                                } catch (Exception e) {
                                    // Exceptions while reading the response, such as a null body
                                    // or null data, give false but keep the stored user data.
                                    sendCheckTokenValidListener(false);
                                    EventBus.getDefault().post(new RefreshTokenEvent(false));
                                    UserDataService.getInstance().setRefresh(false);
                                }
                            }


                            @Override
                            public void onFailure(Call<BaseBean<LoginInfoBean.AccessTokenBean>> call, Throwable t) {
                                sendCheckTokenValidListener(false);
                                EventBus.getDefault().post(new RefreshTokenEvent(false));
                                UserDataService.getInstance().setRefresh(false);
                            }
                        });
                    }
                }
            } else {
                new MainPresenter().requsetUserActivityLog(0, new OnCheckTokenValidListener() {
                    @Override
                    public void onIsValidLoginState(boolean isValid) {
                        // The presenter's result is passed to every queued listener; the posted
                        // refresh event carries false in this branch, and the flag is cleared so a
                        // later call can start a new request.
                        sendCheckTokenValidListener(isValid);
                        EventBus.getDefault().post(new RefreshTokenEvent(false));
                        UserDataService.getInstance().setRefresh(false);
                    }
                });
            }
        }

    }


    /**
     * Each listener queued so far is called in insertion order with the same result, then the list
     * is emptied, so every listener is answered once.
     */
    private static void sendCheckTokenValidListener(boolean isValid){

        if(list != null){
            isDeal = true;
            // The size is read before the loop, so only listeners queued at dispatch start are
            // iterated; re-entrant calls are answered directly through isDeal rather than added.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                list.get(i).onIsValidLoginState(isValid);
                LogUtils.d("checkTokenValid---","第--"+i+"--个回调");

            }
            list.clear();
        }
        isDeal = false;

    }

    /**
     * Returns true when logged in; otherwise it starts the login flow as a side effect and returns
     * false, so callers can simply return on false.
     */
    public static boolean checkLogin(Context paramContext) {
        if (LoginUtil.isLogin()) {
            return true;
        }
        toLogin(paramContext);
        return false;
    }

    public static void toLogin(Context paramContext) {
        toLogin(paramContext, "");
    }

    /**
     * While AdConfigUtil reports itself initialised, navigation is deferred: the message is stored
     * if given and a pending-login flag is set. Otherwise the pending flag is cleared, a missing
     * message falls back to the stored one, which is shown once and then reset, and the auth login
     * page is opened.
     */
    public static void toLogin(Context paramContext, String tostMsg) {

        LogUtil.d("download---判断登录");

        if (AdConfigUtil.getInstance().isInit()) {
            LogUtil.d("download---判断登录11");
            if(!TextUtils.isEmpty(tostMsg)){
                AdConfigUtil.getInstance().setTostMsg(tostMsg);
            }
            AdConfigUtil.getInstance().setLogin(true);
            return;
        }
        LogUtil.d("download---判断登录22");
        AdConfigUtil.getInstance().setLogin(false);
        if (TextUtils.isEmpty(tostMsg)) {
            tostMsg = AdConfigUtil.getInstance().getTostMsg();
        }
        if (!TextUtils.isEmpty(tostMsg)) {
            ToastManager.getInstance(paramContext).showToastTop(tostMsg);
            AdConfigUtil.getInstance().setTostMsg("");
        }
        ViewRouter.toAuthLogin(paramContext);
    }

    public static boolean checkLoginState() {
        if (LoginUtil.isLogin()) {
            return true;
        }
        return false;
    }


    /**
     * Opens no page unless logged in. type below 1, such as 0 or -1, opens binding, exactly 1
     * opens info, and anything above, such as 2, opens the list.
     */
    public static void toShebaoByState(Activity activity, int type) {
        if (!ViewFliter.checkLogin(activity)) {
            return;
        }
        if (type < 1) {
            ViewRouter.toSheBaoBind(activity);
        } else if (type == 1) {
            ViewRouter.toSheBaoInfo(activity);
        } else {
            ViewRouter.toSheBaoList(activity);
        }
    }

    /**
     * Same login gate and type split as toShebaoByState: below 1 binding, 1 info, above 1 list.
     */
    public static void toGjjByState(Activity activity, int type) {
        if (!ViewFliter.checkLogin(activity)) {
            return;
        }
        if (type < 1) {
            ViewRouter.toGjjBind(activity);
        } else if (type == 1) {
            ViewRouter.toGjjInfo(activity);
        } else {
            ViewRouter.toGjjList(activity);
        }
    }



    /**
     * Codes cu6001 and PP0008 are matched case-insensitively and mean a lost login. A local
     * broadcast asks the receiver to run the sign-out script, and the method returns 1; any other
     * code returns 0 and does nothing.
     */
    public static int checkResponseLoingState(Activity activity, String hcode) {
        if (hcode.equalsIgnoreCase("cu6001") || hcode.equalsIgnoreCase("PP0008")) {
            //发送广播给主页面 删除登录
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            Intent intent = new Intent(SDK_WebApp.RECEIVER_ACTION);
            intent.putExtra("type", 2);
            intent.putExtra("evalJS", "app.siginOut()");
            localBroadcastManager.sendBroadcast(intent);
            return 1;
        }
        return 0;
    }


    /**
     * URLs naming one of the three pages are cut down to the bare page name; for example, after
     * the asset prefix is removed, x/setting.html becomes x/setting and then setting. Other URLs
     * are returned unchanged.
     */
    public static String delWebviewId(String url) {
        if (url.contains("collectionCenter.html")
                || url.contains("myCoupon.html")
                || url.contains("setting.html")) { //acCvMxJNk/collectionCenter.html
            try {
                //去掉前缀和 .html，取最后的页面名
                url = url.replace("file:///android_asset/apps/sampleapp/www/view/", "");
                // Each of the matched page names contains .html, so indexOf never returns -1 here.
                url = url.substring(0, url.indexOf(".html"));
                // Only the text after the first slash is kept, which drops one leading folder
                // segment.
                int index = url.indexOf("/");
                if (index != -1) {
                    url = url.substring(index + 1, url.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static void delConfirmCancelltionBack(WebViewContainerActivity activity, IWebview mWebview) {
        // The main page's settingLoad event is fired only when the webview's original URL contains
        // the confirm-cancellation page.
        if(mWebview.getOriginalUrl().contains("confirmCancellation.html")){
            if (mWebview != null){
                mWebview.evalJS("app.fireEvent('main','settingLoad');");
            }
        }
    }

    /**
     * 首页模块图标点击处理
     *
     * @param activity 当前页面
     * @param classId  图标编号
     * @param url      其他图标跳转的地址
     */
    public static void delHomeIconClick(Activity activity, String classId, String url) {
        if (activity == null) {
            return;
        }

        // Only SDK_WebApp activities are handled, because the icon actions reach its mineFragment;
        // for any other activity, the click does nothing.
        if (activity instanceof SDK_WebApp) {
            SDK_WebApp sdkWebApp = (SDK_WebApp) activity;
            if ("IC2".equalsIgnoreCase(classId)) {
                // A throwaway View carrying the card's id and the tag home is passed to
                // mineFragment.onClick, so the icon reuses that fragment's existing click branch.
                View v = new View(activity);
                v.setId(R.id.tv_my_shebao_card);
                v.setTag("home");
                sdkWebApp.mineFragment.onClick(v);
            } else if ("IC6".equalsIgnoreCase(classId)) {
                View v = new View(activity);
                v.setId(R.id.tv_my_gjj_card);
                v.setTag("home");
                sdkWebApp.mineFragment.onClick(v);
            } else if ("IC36".equalsIgnoreCase(classId)) {
                if(checkLoginState()){ // 如果已登录
                    LoadingDialog.show(activity);
                    checkBXAccess(new OnCheckBXAccessListener() {
                        @Override
                        public void onCheckResponce(CheckBXAccessBean checkBXAccessBean) {
                            LoadingDialog.dismiss();
                            if(checkBXAccessBean != null){
                                // evaluationStatus 1 opens the analysis page for the returned
                                // evaluationId. Any other status, a null result or a logged-out
                                // user opens the evaluation page.
                                if(checkBXAccessBean.evaluationStatus == 1){ // 1 进入保险分析页面，否则进入评测
                                    ViewRouter.toBXfenxi(checkBXAccessBean.evaluationId);
                                }else{
                                    ViewRouter.toEvaluating();
                                }
                            }else{
                                ViewRouter.toEvaluating();
                            }
                        }
                    });

                }else{
                    ViewRouter.toEvaluating();
                }
            } else {
                // Every unrecognised classId falls through to generic URL navigation.
                ViewRouter.toByUrl(activity, url, null);
            }

        }
    }

    /**
     * Matching uses substrings, so any URL containing one of these page names, in any folder,
     * returns false; all other URLs return true.
     */
    public static boolean isOpenNewActivityByUrl(String url) {
        /**
         * 指定不新加载的页面
         */
        if (url.contains("joy-map-nav.html")
                || url.contains("joy-map-inner.html")
                || url.contains("index_app.html")
                || url.contains("share/index.html")
                || url.contains("invitation.html")
                || url.contains("showMsg.html")
                || url.contains("update-new.html")
                || url.contains("call.html")
                || url.contains("activity.html")
                || url.contains("guide.html")
                || url.contains("update.html")
        ) {
            return false;
        }
        return true;
    }


    /**
     * 按页面设置深色状态栏
     * @param url url页面
     */
    public static void delStatusBarModeByUrl(String url) {
        // The dark flag is only ever set to true here; URLs not in the list leave the current mode
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            /**
             * 指定需要黑色状态栏模式的页面
             */
            if (url.contains("selfPayment.html")
                    || url.contains("collectionCenter.html")
                    || url.contains("setting.html")
                    || url.contains("calculator-all.html")
                    || url.contains("article.html")
                    || url.contains("dingdian_list.html")
                    ) {
                CurrentActivityManager.getInstance().setDark(true);
                return;
            }
        }
    }

    /**
     * 校验当前 Token 是否过期
     */
    public static void checkTokenValid(OnCheckTokenValidListener onCheckTokenValidListener) {
        if (onCheckTokenValidListener == null) {
            Log.e("checkTokenValid", "OnCheckTokenValidListener = null");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().queryUser(requestBody).enqueue(new Callback<BaseBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<UserInfoBean>> call, Response<BaseBean<UserInfoBean>> response) {
                try {
                    if (response.body().code.equals("000000")) {
                        onCheckTokenValidListener.onIsValidLoginState(true);
                    } else {
                        onCheckTokenValidListener.onIsValidLoginState(false);
                    }
                } catch (Exception e) {
                    onCheckTokenValidListener.onIsValidLoginState(true);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<UserInfoBean>> call, Throwable t) {
                //网络异常获失败，就默认成功
                onCheckTokenValidListener.onIsValidLoginState(true);
            }
        });
    }

    /***
     * 点击推送信息上报
     * @param type 点击类型
     * @param taskId 推送任务 id
     */
    public static void clickPushMsg(int type, String taskId) {
        // A taskId that is empty or contains the text undefined or null is not reported; instead a
        // handled exception is sent to the crash reporter.
        LogUtil.d("clickPushMsg-type--" + type);

        if(TextUtils.isEmpty(taskId) || taskId.contains("undefined") || taskId
                .contains("null")){
            CrashReport.postCatchedException(new ReportException("taskId为空"));
            return;
        }

        // The query carries app, device, channel, user, city and push client details plus the task
        // id and click type; values are sent as-is and are not URL-encoded.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("appVersion", "3.8.4");
        paramsMap.put("deviceVendor", Build.MANUFACTURER);
        paramsMap.put("deviceModel", Build.MODEL);
        paramsMap.put("deviceOs", "Android");
        paramsMap.put("osVersion", Build.VERSION.RELEASE);
        paramsMap.put("osLanguage", Locale.getDefault().getLanguage());
        paramsMap.put("channelNo", Utils.getChannel(
                JoyApplication.getInstance()));
        paramsMap.put("userId", LoginUtil.getUserId());
        paramsMap.put("cityCode", GeoDataPool.getCurrentCityCode());

        paramsMap.put("deviceId", CommonUtils.getIMIE(JoyApplication.getInstance()) + "");
        paramsMap.put("clientId", PushManager.getInstance().getClientid(JoyApplication.getInstance()));
        paramsMap.put("androidId", CommonUtils.getAdrDeviceId(JoyApplication.getJoyApplicaiton()) + "");

        paramsMap.put("taskId", taskId);
        paramsMap.put("clickType", type + "");

        String api = "https://sc.notice-host.example:8106/notice";
        String url = getUrl(api, paramsMap);

        // A handled exception is posted for each report that is sent, so sent reports are counted
        // in the crash reporter as well.
        CrashReport.postCatchedException(new ReportException("正常上报-"+taskId));

        NetWorkManager.requester().reportNotice(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response != null && response.body() != null) {
                        // The body is read in full only so the response is consumed; its content
                        // and the failure callback are both ignored.
                        response.body().string();
                        LogUtil.d("download--notice上报的结果--" + response.code());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

/**
 * 拼接url
 * @param baseURL 基地址
 * @param params 公共参数用map集合保存
 * @return 返回拼接完成的url
 */
private static String getUrl(String baseURL, Map<String, String> params) {
        // Pairs are joined in the map's key iteration order and the trailing separator is cut; for
        // example, {a=1, b=2} gives base?a=1&b=2. An empty map gives base? minus its last
        // character, which is the plain base URL, and a null value appears as the text null.
        if (params != null) {
            baseURL = baseURL + "?";
            for (String key : params.keySet()) {
                String value = params.get(key);
                baseURL = baseURL + key + "=" + value + "&";
            }
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }
        return baseURL;
    }

    /**
     * The listener receives the response data only for code 000000; any other code, an exception
     * while reading the response, or a network failure delivers null.
     */
    public static void checkBXAccess(OnCheckBXAccessListener onCheckBXAccessListener) {
        if (onCheckBXAccessListener == null) {
            Log.e("onCheckBXAccessListener", "onCheckBXAccessListener = null");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", LoginUtil.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().queryBXAccess(requestBody).enqueue(new Callback<BaseBean<CheckBXAccessBean>>() {
            @Override
            public void onResponse(Call<BaseBean<CheckBXAccessBean>> call, Response<BaseBean<CheckBXAccessBean>> response) {
                try {
                    if (response.body().code.equals("000000")) {
                        onCheckBXAccessListener.onCheckResponce(response.body().data);
                    } else {
                        onCheckBXAccessListener.onCheckResponce(null);
                    }
                } catch (Exception e) {
                    onCheckBXAccessListener.onCheckResponce(null);

                }
            }

            @Override
            public void onFailure(Call<BaseBean<CheckBXAccessBean>> call, Throwable t) {
                //网络异常或失败，返回 null
                onCheckBXAccessListener.onCheckResponce(null);
            }
        });
    }

    /**
     * Callback used by both token checks; it may be invoked synchronously or from a network
     * callback.
     */
    public interface OnCheckTokenValidListener {
        public void onIsValidLoginState(boolean isValid);
    }

    /**
     * Callback for the BX access query; a null argument means no usable result.
     */
    public interface OnCheckBXAccessListener {
        public void onCheckResponce(CheckBXAccessBean checkBXAccessBean);
    }
}
