package com.solberix.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.OpenUrlBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.ui.GoodsListActivity;
import com.solberix.app.ui.HealthFgActivity;
import com.solberix.app.ui.ServiceFgActivity;
import com.solberix.app.ui.TBStoreActivity;
import com.solberix.app.view.LoadingDialog;
import com.solberix.app.view.StateInfoDialog;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.SDK_WebView;
import com.solberix.joy.ShortVideoActivity;
import com.solberix.joy.WebviewTitleActivity;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.ui.JOYLoginActivity;
import com.solberix.moudle.login.view.LoginTipsPopuWindow;
import com.solberix.sdk.utils.LaunchMiniProUtils;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IWebview;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static router that sends app routes to native activities or to pages in the pooled "solberix"
 * webview. Local pages are built from BASE_PATH plus a relative path and query.
 */
public class ViewRouter {
    //本地html根目录
    public static final String BASE_PATH = "file:///android_asset/apps/solberix/www/";

    /**
     * Returns false only when the pool has no "solberix" webview; in every other case it returns
     * true. The url must be non-null, because startsWith is called on it directly.
     */
    public static boolean evalOpenOtherUrl(String url) {
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            return false;
        }
        if (url.startsWith("solberix://")) {
            if (url.startsWith("solberix://courses")) {
                // The script call that clears the other webviews runs before the SDK_WebApp Intent
                // is built, and the Intent is started from whatever activity
                // CurrentActivityManager reports as current.
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabId = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    intent.putExtra("coursesTabId", tabId);
                }
                activity.startActivity(intent);
            }
            return true;
        }
        // The url is escaped so it cannot close the single-quoted JS literal. For example, a'b is
        // emitted as a\'b inside window.app.openUrl('...','titleUpdate').
        webviewWrapper.iWebview.evalJS("window.app.openUrl('" + escapeJs(url) + "','titleUpdate');");
        return true;
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        // Reserves 16 extra characters because escapes make the output longer than the input.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                // Locale.US keeps the four hex digits in ASCII whatever the device locale is.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Any url containing collectionCenter.html is sent to the two-argument overload so that its
     * page opens under the id "collectionCenter". That overload never calls back into this method,
     * so the redirect cannot loop.
     */
    public static boolean evalOpenWindJs(String url) {
        if (url.contains("collectionCenter.html")) {
            return evalOpenWindJs("collectionCenter", url);
        }
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            return false;
        }
        if (url.startsWith("solberix://")) {
            if (url.startsWith("solberix://courses")) {
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabId = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    intent.putExtra("coursesTabId", tabId);
                }
                activity.startActivity(intent);
            }
            return true;
        }
        // ViewFliter processes the url's status-bar mode before the page is opened. The page then
        // opens with a null id and the 'slide-in-right' animation.
        ViewFliter.delStatusBarModeByUrl(url);
        webviewWrapper.iWebview.evalJS("window.plus.webview.open('" + escapeJs(url) + "',null,null,'slide-in-right')");
        return true;
    }

    /**
     * Opens the url under the given webview id. For example, id "sbk" produces
     * window.plus.webview.open('<url>','sbk',null,'slide-in-right'). It returns false only when
     * the pooled webview is missing.
     */
    public static boolean evalOpenWindJs(String id, String url) {
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            return false;
        }
        if (url.startsWith("solberix://")) {
            if (url.startsWith("solberix://courses")) {
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabId = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    intent.putExtra("coursesTabId", tabId);
                }
                activity.startActivity(intent);
            }
            return true;
        }
        ViewFliter.delStatusBarModeByUrl(url);
        // Both values are escaped, so a quote in either the id or the url cannot break the
        // generated call.
        webviewWrapper.iWebview.evalJS("window.plus.webview.open('" + escapeJs(url) + "','" + escapeJs(id) + "',null,'slide-in-right')");

        return true;
    }

    /**
     * Returns false for a null or empty script without touching the pool, and also returns false
     * when the webview is missing. True means only that the script was handed to evalJS, not that
     * it ran successfully.
     */
    public static boolean evalMainWebviewJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return false;
        }
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            LogUtils.d("download-getui--webview为空");
            return false;
        }
        IWebview iWebview = webviewWrapper.iWebview;
        LogUtils.d("download-getui--需要处理的js-" + js);
        iWebview.evalJS(js);
        return true;
    }


    public static void toByUrl(Activity mContext, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("solberix://")) {
            //课堂
            if (url.startsWith("solberix://courses")) {
                // Unlike evalOpenOtherUrl, this branch does not null-check the wrapper. The pool
                // must already hold "solberix" when these routes are used.
                AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabId = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    intent.putExtra("coursesTabId", tabId);
                }
                activity.startActivity(intent);
            } else if (url.startsWith("solberix://health_store")) {
                //健康商城
                AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
                // Like the courses branch, this assumes the pooled webview exists, clears the
                // other webviews, and then opens SDK_WebApp, here with tabType "health_store" and
                // no further extras.
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "health_store");
                activity.startActivity(intent);
            } else if (url.startsWith("solberix://health")) {
                //健康
                toHealthFgActivity(CurrentActivityManager.getInstance().getCurrentActivity());
            } else if (url.startsWith("solberix://goods_list")) {
                //商品列表
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                // Both type and name must be non-empty, or nothing opens. The name is URL-decoded
                // before it is passed on, so name=a%20b arrives as "a b".
                String type = CommonUtils.getGETUrlParameter(url, "type");
                String name = CommonUtils.getGETUrlParameter(url, "name");
                if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)){
                    toGoodsListActivity(activity, type, URLDecoder.decode(name));
                }
            } else if (url.startsWith("solberix://service")) {
                //服务
                toServiceFgActivity(CurrentActivityManager.getInstance().getCurrentActivity());
            } else if (url.startsWith("solberix://insurance")) {
                //保险
                AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
                // The insurance route follows the same sequence as health_store, changing only the
                // tabType extra.
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "insurance");
                activity.startActivity(intent);
            }else if(url.startsWith("solberix://taobao_store")){
                //淘宝店铺
                toTBStoreActivity(CurrentActivityManager.getInstance().getCurrentActivity());
            } else if(url.startsWith("solberix://visualfrequency")){
                //视频详情
                //solberix://visualfrequency?visualId=集合ID&showType=0(竖屏),1(横屏)&videoUrl=视频地址
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                String visualId = CommonUtils.getGETUrlParameter(url, "visualId");
                String showStr = CommonUtils.getGETUrlParameter(url, "showType");
                String videoUrl =  CommonUtils.getGETUrlParameter(url, "videoUrl");
                // showType starts at 0 and stays 0 when the parameter is missing or not an
                // integer, because the exception is swallowed. So showType=1 gives 1, while
                // showType=x or no parameter gives 0.
                int showType = 0;
                try {
                    showType = Integer.valueOf(showStr);
                }catch (Exception e){
                }
                toShortVideoActivity(activity, visualId, showType, videoUrl);
            }
            return;
        } else if (url.startsWith("WXMiniPro://")) {
            //小程序跳转
            Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
            String proStr = url.substring(12, url.length());
            String[] pros = proStr.split("/");
            LaunchMiniProUtils.lanuchMiniPro(activity, pros[0], proStr.substring(pros[0].length(), proStr.length()));
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            //外链
            OpenUrlBean bean = new OpenUrlBean();
            bean.url = url;
            if (TextUtils.isEmpty(title)) {
                bean.title = "查悦社保";
            }
            bean.title = title;
            // External http and https links are opened by the page script through
            // evalOpenOtherUrl. Nothing opens if the pool has no webview.
            evalOpenOtherUrl(url);
            return;
        } else {
            //本地页面
            Utils.getAbsPath(url, "file:///android_asset/apps/solberix/www/view/main.html");
            if(url.contains("analysis.html")){
                evalOpenWindJs("analysis",url);
            }else{
                evalOpenWindJs(url);
            }
        }
    }

    /**
     * 到服务中心
     *
     * @param context
     */
    private static void toServiceFgActivity(Activity context) {
        ServiceFgActivity.startMe(context);
    }

    public static void toOpenUrl(Activity mContext, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("solberix://")) {
            //课堂
            if (url.startsWith("solberix://courses")) {
                // The same pool precondition applies as in toByUrl's courses branch: a missing
                // wrapper would fail on this line.
                AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
                webviewWrapper.iWebview.evalJS("plus.OverrideJs.clearOtherWebview();");
                Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, SDK_WebApp.class);
                intent.putExtra("tabType", "courses");
                String tabId = CommonUtils.getGETUrlParameter(url, "tabId");
                if (!TextUtils.isEmpty(tabId)) {
                    intent.putExtra("coursesTabId", tabId);
                }
                activity.startActivity(intent);
            }
            return;
        }
        OpenUrlBean bean = new OpenUrlBean();
        bean.url = url;
        bean.title = "查悦社保";
        evalOpenOtherUrl(url);
    }


    public static void toArticleDetail(Activity context, String id, String title, final int type, String url, String content, String imageUrl, boolean isShowShare) {
        if (TextUtils.isEmpty(title)) {
        }
        // The page is always chosen by aid. Only the case type == 2 with a non-null url opens
        // article-video.html, and that case skips setDark. Every other combination sets dark mode
        // and opens article.html; for example, id 7 gives view/article.html?aid=7.
        if (type == 2) {
            //视屏文章
            final String articleUrl = BASE_PATH + "view/article.html?aid=" + id;
            if ((url == null)) {
                CurrentActivityManager.getInstance().setDark(true);
                evalOpenWindJs(articleUrl);
            } else {
                evalOpenWindJs(BASE_PATH + "view/article-video.html?aid=" + id);
                // SeamlessPlayHelper is called only after the video article page has been
                // requested.
                SeamlessPlayHelper.getInstance().getIjkVideoView();
            }
        } else if (type == 1) {
            CurrentActivityManager.getInstance().setDark(true);
            String DETAIL_URL =
                    BASE_PATH + "view/article.html?aid=" + id;

            evalOpenWindJs(DETAIL_URL);

        } else {
            String DETAIL_URL =
                    BASE_PATH + "view/article.html?aid=" + id;
            CurrentActivityManager.getInstance().setDark(true);
            evalOpenWindJs(DETAIL_URL);
        }
    }


    /**
     * 资讯详情
     *
     * @param context
     * @param mId
     */
    public static void toMinfo(Activity context, String mId, int type) {
        CurrentActivityManager.getInstance().setDark(true);
        // Types 1 and 3 both choose the video page. For example, mId 9 with type 3 gives
        // view/minfo/minfo-video.html?mId=9, and any other type gives minfo.html. Dark mode is set
        // first in every case.
        if (type == 1 || type == 3) {
            //如果是视频
            evalOpenWindJs(BASE_PATH + "view/minfo/" + "minfo-video.html?mId=" + mId);
        } else {
            evalOpenWindJs(BASE_PATH + "view/minfo/" + "minfo.html?mId=" + mId);
        }
    }

    /**
     * 到城市切换
     *
     * @param activity
     */
    public static void toCitySelect(final Activity activity, JSONObject parameter) {
        // Opens the city picker in the pooled webview with a fixed workType of 0.
        evalOpenWindJs(BASE_PATH + "view/pick-city.html?workType=0");
    }

    /**
     * 到全local搜索
     *
     * @param activity
     */
    public static void toSearch(final Activity activity, String cityCode, JSONObject parameter) {
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(BASE_PATH + "view/search_all.html");
    }

    /**
     * 到社保查询
     *
     * @param activity
     */
    public static void toSbcx(final Activity activity, JSONObject parameter) {
        // Unlike the evalOpenWindJs routes, this method and the next three start a separate
        // SDK_WebView activity from the given activity. The "?t=" here carries an empty value.
        SDK_WebView.startMe(activity, BASE_PATH + "view/shebaobind.html?t=");
    }

    /**
     * 到社保咨询
     *
     * @param activity
     */
    public static void toSbzx(final Activity activity, JSONObject parameter) {
        SDK_WebView.startMe(activity, BASE_PATH + "view/qa.html");
    }

    /**
     * 到薪资分析
     *
     * @param activity
     */
    public static void toXzfx(final Activity activity, JSONObject parameter) {
        SDK_WebView.startMe(activity, BASE_PATH + "view/analysis.html");
    }

    /**
     * 到公积金查询
     *
     * @param activity
     */
    public static void toGjjcx(final Activity activity, JSONObject parameter) {
        SDK_WebView.startMe(activity, BASE_PATH + "view/gjj-bind.html?t=");
    }

    /**
     * 跳到社保绑卡
     *
     * @param activity
     */
    public static void toSheBaoBind(Activity activity) {
        // The tracking call and the page open happen only when ViewFliter.checkLogin passes.
        if (ViewFliter.checkLogin(activity)) {
            AppStatisticsUtil.trackJoyLinkClick("社保绑卡");
            // Appending the current milliseconds makes the URL of each open differ from the
            // previous one, in contrast to toSbcx's empty t.
            evalOpenWindJs(BASE_PATH + "view/shebaobind.html?t=" + System.currentTimeMillis());
        }
    }

    /**
     * 到社保列表索引页
     *
     * @param activity
     */
    public static void toSheBaoList(Activity activity) {
        // Opens under the fixed id "sbk", while toSheBaoInfo uses "sbkinfo". The id is passed
        // straight through to plus.webview.open.
        evalOpenWindJs("sbk", BASE_PATH + "view/sbk-list.html");
    }

    /**
     * 到社保详情
     */
    public static void toSheBaoInfo(Activity activity) {
        evalOpenWindJs("sbkinfo", BASE_PATH + "view/sbk-info.html");
    }

    /**
     * 到公积金绑卡
     *
     * @param activity
     */
    public static void toGjjBind(Activity activity) {
        if (ViewFliter.checkLogin(activity)) {
            AppStatisticsUtil.trackJoyLinkClick("公积金绑卡");
            // Uses the same login gate and timestamp query as toSheBaoBind, but for the gjj page.
            evalOpenWindJs(BASE_PATH + "view/gjj-bind.html?t=" + System.currentTimeMillis());
        }
    }

    /**
     * 到公积金列表索引页
     *
     * @param activity
     */
    public static void toGjjList(Activity activity) {
        // The gjj list and info pages use the fixed ids "gjj" and "gjjinfo".
        evalOpenWindJs("gjj", BASE_PATH + "view/gjj-list.html");
    }

    /**
     * 到公积金详情
     */
    public static void toGjjInfo(Activity activity) {
        evalOpenWindJs("gjjinfo", BASE_PATH + "view/gjj-info.html");
    }

    /**
     * 到门诊导诊列表页
     *
     * @param level
     * @param name
     */
    public static void toDingdianList(Activity activity, int level, String name) {
        // The name is URL-decoded, not encoded, before it is inserted into the query. So "a%20b"
        // goes into the URL as "a b", and the level is appended as a plain integer.
        String url = BASE_PATH + "view/o2o/dingdian_list.html?levelId=" + level + "&name=" + URLDecoder.decode(name);
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(url);
    }


    /**
     * 到健康查询
     *
     * @param level2
     */
    public static void toStoreList(Activity activity, int level2) {
        evalOpenWindJs(BASE_PATH + "view/o2o/storelist.html?level2=" + level2);
    }


    /**
     * 到健康查询
     *
     * @param storeId
     * @param distance
     */
    public static void toHospitalDetail(Activity activity, int storeId, String distance, int level2) {
        // The distance is encoded once and then used for both the distance and dis parameters.
        // Only level2 == 6 selects tijian_store.html, while 4 and every other value select
        // hospital.html. For example, storeId 3, distance "1.2km" and level2 6 give
        // view/o2o/tijian_store.html?storeId=3&distance=1.2km&level2=6&dis=1.2km.
        String mDistance = URLEncoder.encode(distance);
        if (level2 == 4) {
            evalOpenWindJs(BASE_PATH + "view/o2o/hospital.html?storeId=" + storeId + "&distance=" + mDistance + "&level2=" + level2 + "&dis=" + mDistance);
        } else if (level2 == 6) {
            evalOpenWindJs(BASE_PATH + "view/o2o/tijian_store.html?storeId=" + storeId + "&distance=" + mDistance + "&level2=" + level2 + "&dis=" + mDistance);
        } else {
            evalOpenWindJs(BASE_PATH + "view/o2o/hospital.html?storeId=" + storeId + "&distance=" + mDistance + "&level2=" + level2 + "&dis=" + mDistance);
        }
    }

    /**
     * 到健康查询
     *
     * @param proId
     * @param storeId
     * @param distance
     * @param storeName
     * @param level2
     */
    public static void toProDetail(Activity activity, int proId, int storeId, String distance, String storeName, int level2) {
        // Encoding keeps reserved characters from splitting the query. For example, the store name
        // "A&B" becomes "A%26B", and the distance is encoded in the same way.
        String storeNameUrl = URLEncoder.encode(storeName);
        evalOpenWindJs(BASE_PATH + "view/o2o/pro_detail.html?proId=" + proId + "&storeId=" + storeId + "&distance=" +
                URLEncoder.encode(distance) + "&storeName=" + storeNameUrl + "&level2=" + level2);
    }

    /**
     * 到就业创业分类页
     */
    public static void toAdviceCate(Activity context) {
        evalOpenWindJs(BASE_PATH + "view/advice-cate.html");
    }

    /**
     * 到商城网页
     */
    public static void toInsurances(Activity context) {
        evalOpenWindJs(BASE_PATH + "view/insurances.html");
    }

    /**
     * 到信用卡
     *
     * @param activity
     */
    public static void toCreditNew(Activity activity) {
        evalOpenWindJs(BASE_PATH + "view/creditNew.html");
    }

    /**
     * 到贷款
     *
     * @param activity
     */
    public static void toDaikuanNew(Activity activity) {
        evalOpenWindJs(BASE_PATH + "view/daikuanNew.html");
    }

    /**
     * Opens the dingdang page only after the login check, and makes no tracking call.
     */
    public static void toDingDang(Activity activity) {
        if (ViewFliter.checkLogin(activity)) {
            evalOpenWindJs(BASE_PATH + "view/dingdang.html");
        }
    }

    /**
     * 触发一键登录认证
     *
     * @param context
     */
    public static void toAuthLogin(final Context context) {
        // Does nothing when the context is null or UserDataService reports that login is not
        // possible. Otherwise it sets dark mode and chooses between one-click login and the
        // JOYLoginActivity screen.
        LogUtil.d("download---判断登录33");
        if (context == null) {
            LogUtil.d("download---判断登录77");
            return;
        }
        LogUtil.d("download---判断登录44");

        if (!UserDataService.getInstance().isCanLogin()) {
            LogUtil.d("download---判断登录55");
            return;
        }
        LogUtil.d("download---判断登录66");

        CurrentActivityManager.getInstance().setDark(true);
        // The flag defaults to false, so a user who has not yet completed a one-click login always
        // gets JOYLoginActivity. requestLogin sets it to true after a successful server login.
        boolean tipsAgreed = SpUtil.getBoolean("tips_agreed", false);

        if (tipsAgreed) {
            // One-click login is attempted only when the flag is set and UserDataService reports
            // that the phone number is initialised. Otherwise the regular login screen opens.
            if (UserDataService.getInstance().isInitPhoneNum()) {
                goToOneKeyLogin(context);
            } else {
                LogUtil.d("download---判断登录88");
                JOYLoginActivity.startMe(context);
            }
            return;
        }
        LogUtil.d("download---判断登录77");
        JOYLoginActivity.startMe(context);
    }

    private static void goToOneKeyLogin(final Context context) {
        // The theme from ShanYanConfigUtil is applied before openLoginAuth, so the auth page opens
        // with that configuration.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanYanConfigUtil.getConfig(context), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                LogUtil.d("shanyan-dl-s--" + result + "---i==" + code);
                // For codes 1000 and 1031, only the SDK loading indicator is hidden and the auth
                // page stays. Any other code opens JOYLoginActivity instead.
                if (code == 1000 || code == 1031) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);

                } else {
                    LogUtil.d("download---判断登录99");
                    JOYLoginActivity.startMe(context);
                }
            }

        }, new OneKeyLoginListener() {
            //授权页点击登录回调，在此回调中获取验证token
            public void getOneKeyLoginStatus(int code, String message) {
                LogUtils.d("shanyan--login--s--" + message);
                // For code 1000, the message is parsed as JSON. optString returns "" when there is
                // no token, and requestLogin still runs. A parse failure only dismisses the "登录中"
                // dialog.
                if (code == 1000) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String token = json.optString("token");
                        LogUtils.d("shanyan--token--" + token);
                        requestLogin(token, context);
                    } catch (JSONException e) {
                        StateInfoDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (code == 1011) {
                } else {
                    StateInfoDialog.dismiss();
                    ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("一键登录未成功，已为您切换其它登录方式。");
                    JOYLoginActivity.startMe(context);
                    // new Handler() uses the Looper of the thread that runs this callback. The
                    // fallback screen is therefore started before the SDK auth activity is
                    // finished.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }, 300);
                }
            }
        });

        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int com, String msg) {
                // When the SDK reports action 3, its own loading view is hidden and the "登录中"
                // dialog is shown. The callbacks in this method and in requestLogin dismiss that
                // dialog again.
                if (action == 3) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    StateInfoDialog.show("登录中");
                }
            }
        });

    }

    /**
     * Shows the tips popup through showOnce. OK shows the "登录中" dialog and then calls requestLogin
     * with the token, while cancel does nothing.
     */
    private static void showPrivateTip(final Activity context, final String token) {
        LoginTipsPopuWindow.obtain(context, new LoginTipsPopuWindow.OnClickBtnListener() {
            @Override
            public void onOkClick() {
                StateInfoDialog.show("登录中");
                requestLogin(token, context);
            }

            @Override
            public void onCancleClick() {
            }
        }).showOnce();
    }

    /**
     * Posts the one-click token together with the city code, push client id, device and app
     * details, channel and a timestamp. The server response decides whether the user is logged in
     * or sent to JOYLoginActivity.
     */
    private static void requestLogin(String token, final Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("oneClickToken", "" + token);
            object.put("cityCode", GeoDataPool.getCurrentCityCode());
            object.put("geTuiId", PushManager.getInstance().getClientid(JoyApplication.getJoyApplicaiton()));
            object.put("resVersion", "3.8.4");
            object.put("appid", "solberix");
            object.put("appVersion", "3.8.4");
            object.put("deviceModel", android.os.Build.MODEL);
            object.put("deviceVendor", android.os.Build.BOARD);
            object.put("deviceImei", "" + CommonUtils.getIMIE(JoyApplication.getInstance()));
            object.put("os", "Android");
            object.put("orgAttributionType", 1);
            object.put("osVersion", Build.VERSION.RELEASE);
            // The channel comes from the UMENG_CHANNEL manifest meta-data, with "solberix" passed
            // as the default.
            object.put("channel", Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix"));
            object.put("timestamp", System.currentTimeMillis());
            object.put("androidId", CommonUtils.getAndroidID(JoyApplication.getJoyApplicaiton()));
            object.put("osLanguage", Locale.getDefault().getLanguage());
            object.put("serverTag", 1);

        } catch (Exception e) {

        }
        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, which gives the Handlers below a Looper.
        RequestBody body = NetWorkManager.createRequestBody(object);
        Call<BaseBean<LoginInfoBean>> userLogin = NetWorkManager.requester().authOneKeyLogin(body);
        userLogin.enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                // The "登录中" dialog is dismissed first on every response path, and HttpCodeManager
                // sees the response before the body is checked.
                StateInfoDialog.dismiss();
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);

                // A missing body is handled with the same fallback as a failure: a toast,
                // JOYLoginActivity, then the auth page closed after 300 ms.
                if (response == null || response.body() == null) {
                    ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("一键登录未成功，已为您切换其它登录方式。");
                    JOYLoginActivity.startMe(context);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }, 300);
                    return;
                }
                // Only the code "000000" counts as success. In that case the user data is stored,
                // listeners are notified, tips_agreed is persisted so that later toAuthLogin calls
                // can try one-click login again, and the auth page closes immediately.
                if (response.body().code.equals("000000")) {
                    //登录成功
                    UserDataService.getInstance().putUserInfo(response.body().data);
                    UserDataService.getInstance().notifyUserDataChangle(true);
                    SpUtil.put("tips_agreed", true);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    return;
                }
                // Any other code takes the same fallback as a missing body.
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("一键登录未成功，已为您切换其它登录方式。");
                JOYLoginActivity.startMe(context);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                }, 300);
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                // A network failure takes the same fallback as a rejected login.
                StateInfoDialog.dismiss();
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("一键登录未成功，已为您切换其它登录方式。");
                JOYLoginActivity.startMe(context);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                }, 300);
            }
        });

    }

    /**
     * 到社保订单列表
     */
    public static void toOrderList(Activity activity) {
        // Tracking and opening happen only after the login check passes.
        if (ViewFliter.checkLogin(activity)) {
            AppStatisticsUtil.trackJoyLinkClick("社保订单", "/view/order-list.html");
            evalOpenWindJs(BASE_PATH + "view/order-list.html");
        }
    }

    /**
     * 到门诊订单列表
     */
    public static void toO2OOrderList(Activity activity) {
        if (ViewFliter.checkLogin(activity)) {
            AppStatisticsUtil.trackJoyLinkClick("医疗订单", "/view/order-list.html");
            evalOpenWindJs(BASE_PATH + "view/o2o/order/order-list.html");
        }
    }

    /**
     * 到保险订单列表
     *
     * @param activity
     */
    public static void toBxOrderList(Activity activity) {
        // Here, and in toZixun, toFavorites, toFootPrint, toMySelf, toMyCard and toMyLessons, the
        // click is tracked before the login check, so it is recorded even when no page opens.
        AppStatisticsUtil.trackJoyLinkClick("保险订单", "/view/bx-order-list.html");
        if (ViewFliter.checkLogin(activity)) {
            evalOpenWindJs(BASE_PATH + "view/bx-order-list.html");
        }
    }

    /**
     * 到我的资讯
     */
    public static void toZixun(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("我的咨询", "/view/zixun.html");
        if (ViewFliter.checkLogin(activity)) {
            // The "zixun-list" id lets the zixun page open under a fixed webview id.
            evalOpenWindJs("zixun-list", BASE_PATH + "view/zixun.html?type=0&back=1&classify=zixun");
        }
    }

    /**
     * 到我的收藏
     */
    public static void toFavorites(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("我的收藏", "/view/favorites.html");
        if (ViewFliter.checkLogin(activity)) {
            CurrentActivityManager.getInstance().setDark(true);
            evalOpenWindJs(BASE_PATH + "view/favorites.html");
        }
    }

    /**
     * 到足迹
     */
    public static void toFootPrint(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("我的足迹", "/view/footPrint.html");
        if (ViewFliter.checkLogin(activity)) {
            CurrentActivityManager.getInstance().setDark(true);
            evalOpenWindJs(BASE_PATH + "view/footPrint.html");
        }
    }

    /**
     * 到资讯-个人中心
     */
    public static void toMySelf(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("个人中心", "/view/my-self.html");
        if (ViewFliter.checkLogin(activity)) {
            // The loading dialog stays up until the asynchronous token check reports back, and it
            // is dismissed on both outcomes.
            LoadingDialog.show(activity);
            ViewFliter.checkTokenValid(new ViewFliter.OnCheckTokenValidListener() {
                @Override
                public void onIsValidLoginState(boolean isValidState) {
                    LoadingDialog.dismiss();
                    // A valid token opens the person page. An invalid one shows "登录已失效", falling
                    // back to the application context when the activity is null, and runs
                    // app.removeLogin() in the main webview.
                    if (isValidState) {
                        CurrentActivityManager.getInstance().setDark(true);
                        evalOpenWindJs(BASE_PATH + "view/minfo/person.html");
                    } else {
                        if (activity != null) {
                            ToastManager.getInstance(activity).showToastTop("登录已失效");
                        } else {
                            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("登录已失效");
                        }
                        evalMainWebviewJs("app.removeLogin();");
                    }
                }
            });

        }
    }

    /**
     * 到资讯-我的评论
     */
    public static void toMyComment(Activity activity) {
        // Follows the same validation flow as toMySelf and opens the same person page. The
        // difference is that tracking happens only once the token is confirmed valid.
        if (ViewFliter.checkLogin(activity)) {
            LoadingDialog.show(activity);
            ViewFliter.checkTokenValid(new ViewFliter.OnCheckTokenValidListener() {
                @Override
                public void onIsValidLoginState(boolean isValidState) {
                    LoadingDialog.dismiss();
                    if (isValidState) {
                        AppStatisticsUtil.trackJoyLinkClick("个人中心", "view/minfo/person.html");
                        CurrentActivityManager.getInstance().setDark(true);
                        evalOpenWindJs(BASE_PATH + "view/minfo/person.html");
                    } else {
                        if (activity != null) {
                            ToastManager.getInstance(activity).showToastTop("登录已失效");
                        } else {
                            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("登录已失效");
                        }
                        evalMainWebviewJs("app.removeLogin();");
                    }
                }
            });
        }
    }

    /**
     * 到我的卡券
     *
     * @param activity
     */
    public static void toMyCard(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("我的卡券", "view/cardTicket/myCoupon.html");
        if (ViewFliter.checkLogin(activity)) {
            CurrentActivityManager.getInstance().setDark(true);
            // Opens under the fixed id "myCoupon" after the login check passes.
            evalOpenWindJs("myCoupon", BASE_PATH + "view/cardTicket/myCoupon.html");
        }
    }

    /**
     * 联系方式
     *
     * @param activity
     */
    public static void toOrderContact(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("联系方式", "/view/my-comment.html");
        // No login check is made here, so this page opens for any user.
        evalOpenWindJs(BASE_PATH + "view/order-contact.html");
    }

    public static void toSetting(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("应用设置");
        // Opens the settings page under the fixed id "setting", with no login check.
        evalOpenWindJs("setting", BASE_PATH + "view/setting.html");
    }


    /**
     * 账户信息
     *
     * @param activity
     */
    public static void toMyInfo(Activity activity) {
        if (ViewFliter.checkLogin(activity)) {
            evalOpenWindJs(BASE_PATH + "view/my-info.html");
        }
    }

    /**
     * 打开应用商店
     *
     * @param context
     */
    public static void toMarketApp(Activity context) {
        try {
            AppStatisticsUtil.trackJoyLinkClick("赐个评分");
            if (android.os.Build.BRAND.equalsIgnoreCase("samsung")) {
                goToSamsungMarket(context, context.getPackageName());
            } else {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an explicit component, so only that store app can receive the Intent. It returns true
     * once the activity starts and false when the app is absent. FLAG_ACTIVITY_NEW_TASK allows a
     * non-Activity Context to start it.
     */
    private static boolean goToSamsungMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgName);
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 到消息中心
     */
    public static void toMsgCenter(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("消息中心", "messageCenter.html");
        evalOpenWindJs(BASE_PATH + "view/messageCenter/messageCenter.html");
    }

    /**
     * 到他人的个人中心
     */
    public static void toOtherPersonInfo(Activity activity, String mId) {
        // The mId is appended unencoded, and dark mode is set before the page opens.
        String url = ViewRouter.BASE_PATH + "view/minfo/person.html?mId=" + mId;
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(url);
    }

    /**
     * 话题列表
     */
    public static void toTopicList(Activity activity, String id) {
        evalOpenWindJs(ViewRouter.BASE_PATH + "view/topicList.html?tid=" + id);
    }

    public static void toVisualFrequency(Activity activity, String id, String showtype, String videoUrl) {
        // Only videoUrl is encoded; id and showtype go into the query raw. For example, "a b&c"
        // becomes "a+b%26c".
        videoUrl = URLEncoder.encode(videoUrl);
        evalOpenWindJs(ViewRouter.BASE_PATH + "view/visualFrequency.html?visualId=" + id + "&showType=" + showtype + "&videoUrl=" + videoUrl);
    }

    /**
     * 协商摇号
     *
     * @param activity
     * @param id
     */
    public static void toVote(Activity activity, String id) {
        // The id is inserted unencoded, and dark mode is set before the vote page opens.
        String url = BASE_PATH + "view/subscriber-vote.html?id=" + id;
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(url);
    }


    /**
     * 保险课程购买
     *
     * @param activity
     */
    public static void toLessons(Activity activity) {
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(BASE_PATH + "view/insure/insure-all.html");
    }


    /**
     * 到保险测评入口入口
     */
    public static void toEvaluating() {
        // Opens under the fixed id "evaluating".
        evalOpenWindJs("evaluating", BASE_PATH + "view/baoxian-evaluationentry.html");
    }


    /**
     * 到保险分析
     */
    public static void toBXfenxi(String id) {
        // The evaluationId is inserted unencoded, and dark mode is set first.
        String url = BASE_PATH + "view/baoxianfenxi.html?evaluationId=" + id;
        CurrentActivityManager.getInstance().setDark(true);
        evalOpenWindJs(url);
    }

    /**
     * 到测评课程
     */
    public static void toCurriculum(String id) {
        evalOpenWindJs(BASE_PATH + "view/insure/insure-curriculum.html?id=" + id);
    }

    /**
     * 课程详情
     *
     * @param id
     */
    public static void toCourseDetail(String id, String contentId, String processCourseId) {
        // All three ids are concatenated into the query without encoding.
        evalOpenWindJs(BASE_PATH + "view/insure/course-detail.html?id=" + id + "&contentId=" + contentId + "&processCourseId=" + processCourseId);
    }

    /**
     * 我的课程
     */
    public static void toMyLessons(Activity activity) {
        AppStatisticsUtil.trackJoyLinkClick("我的课程", "view/insure/my-course.html");
        if (ViewFliter.checkLogin(activity)) {
            // Opens under the fixed id "my-course" after the login check passes.
            evalOpenWindJs("my-course", BASE_PATH + "view/insure/my-course.html");
        }
    }

    /**
     * 课程收藏
     */
    public static void toLessonsCollect(Activity activity, String id) {
        // The page opens only after the login check passes. The contentId is inserted raw and dark
        // mode is set first.
        if (ViewFliter.checkLogin(activity)) {
            String url = BASE_PATH + "view/insure/course-collect.html?contentId=" + id;
            CurrentActivityManager.getInstance().setDark(true);
            evalOpenWindJs(url);
        }
    }

    /**
     * The full URL is built by the page script from app._webUrl, so the host is chosen inside the
     * webview. Nothing happens when the pool has no webview.
     */
    public static void toPrivacePage() {
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            return;
        }
        // app.openUrl is given a JS expression rather than a quoted literal, so escaping is not
        // needed here.
        webviewWrapper.iWebview.evalJS("app.openUrl(app._webUrl+'/agreement/privacy.html');");
    }

    public static void toAgreePage() {
        AppWebviewPool.WebviewWrapper webviewWrapper = AppWebviewPool.getWebview("solberix");
        if (webviewWrapper == null) {
            return;
        }
        webviewWrapper.iWebview.evalJS("app.openUrl(app._webUrl+'/agreement/user-agreement.html');");
    }

    /**
     * Opens a fixed address in WebviewTitleActivity, started from the current activity. Unlike
     * toPrivacePage, it does not depend on the pooled webview.
     */
    public static void toPrivacePageWebview() {
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        String homeUrl = "https://m.app-portal.example/agreement/privacy.html";
        WebviewTitleActivity.startMe(activity, homeUrl);
    }

    /**
     * Mirrors toPrivacePageWebview for the user agreement page.
     */
    public static void toAgreePageWebview() {
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        String homeUrl = "https://m.app-portal.example/agreement/user-agreement.html";
        WebviewTitleActivity.startMe(activity, homeUrl);
    }

    /**
     * 到健康页
     *
     * @param context
     */
    public static void toHealthFgActivity(Activity context) {
        HealthFgActivity.startMe(context);
    }

    /**
     * Milliseconds of the last accepted TB click, shared by toTBMarket and toTBMarketByUrl. It
     * starts at 0, so the first call always passes.
     */
    private static long lasTimeTBClick;

    /**
     * 到TB商品
     *
     * @param context
     * @param good_id 网页分享的商品关联的主键id，从1递增
     * @param good_iid 跳转的淘宝商品id
     */
    public static void toTBMarket(Activity context, int good_id, String good_iid) {
        long now = System.currentTimeMillis();
        // Calls less than 1000 ms apart are rejected with "请稍后", and the timestamp is not updated
        // for them. For example, after an accepted call at t, a call at t+400 is rejected and one
        // at t+1000 is accepted.
        if (now - lasTimeTBClick < 1000) {
            if (context != null) {
                ToastManager.getInstance(context).showToastTop("请稍后");
            } else {
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("请稍后");
            }
            return;
        }
        lasTimeTBClick = now;

    }

    /**
     * 到TB商品
     * @param context
     * @param good_id 网页分享的商品关联的主键id，从1递增
     * @param good_iid 跳转的淘宝商品id
     * @param share_uid 唤起淘宝app的uid参数
     */
    public static void toTBMarketByUrl(Activity context, int good_id,
                                          String good_iid, String share_uid) {
        long now = System.currentTimeMillis();
        // Applies the same throttle as toTBMarket, using the shared timestamp, so a click on
        // either method blocks the other for one second.
        if (now - lasTimeTBClick < 1000) {
            if (context != null) {
                ToastManager.getInstance(context).showToastTop("请稍后");
            } else {
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("请稍后");
            }
            return;
        }
        lasTimeTBClick = now;

    }

    /**
     * 去商品类别列表
     * @param context
     * @param class_id
     * @param typeName
     */
    public static void toGoodsListActivity(Activity context, String class_id, String typeName){
        // toByUrl passes the URL-decoded name here as the typeName.
        GoodsListActivity.startMe(context,class_id, typeName);
    }

    /**
     * 到商城列表
     * @param context
     * @param cate
     */
    public static void toInsuranceList(Activity context, String cate) {
        // The cate value is appended without encoding.
        evalOpenWindJs(BASE_PATH + "view/insurances-list.html?cate=" + cate);
    }

    /**
     * 到商品售后服务协议页面
     * @param context
     */
    public static void toInsuranceServices(Activity context){
        evalOpenWindJs(BASE_PATH + "view/insurances-services.html");
    }
    /**
     * 到我的淘宝店
     */
    public static void toTBStoreActivity(Activity context){
        // toByUrl's taobao_store route also reaches this method, using the current activity as the
        // context.
        TBStoreActivity.startMe(context);
    }

    /**
     * 到分集
     * @param context
     * @param id
     * @param showType
     * @param videoUrl
     */
    public static void toShortVideoActivity(Activity context, String id,
                                            int showType, String videoUrl){
        // The showType arrives here already parsed, and it is 0 when toByUrl could not read it.
        ShortVideoActivity.startMe(context, id, showType, videoUrl);
    }
}
