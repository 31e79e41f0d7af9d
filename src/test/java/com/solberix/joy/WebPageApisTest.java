package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.util.LoginUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.moudle.login.service.BaseService;
import com.solberix.moudle.login.service.PhoneLoginService;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.AspectApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Page APIs: events to the native screens, session getters, red packet, analytics (WebPageApis2Test). */
@RunWith(AppTestRunner.class)
public class WebPageApisTest {
    static final String WWW = "file:///android_asset/apps/solberix/www/";
    final AppDriver driver = new AppDriver();
    SDK_WebApp main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    static WebView mainWeb() {
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    /** The page's call OverrideJs-style: plus.&lt;feature&gt;.&lt;action&gt;(args...); the native answer. */
    static String call(WebView web, String feature, String action, Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) array.put(arg);
        return AppDriver.pageCall(web, feature, action, array.toString());
    }

    /** The answer to the page's callback id: "status message", the message as the page gets it. */
    static String answer(WebView web, String callbackId) {
        AtomicReference<String> found = new AtomicReference<>();
        String key = JSONObject.quote(callbackId) + ",{status:";
        assertTrue("no answer to " + callbackId, AppDriver.waitFor(() -> {
            for (String js : AppDriver.evaluatedJs(web)) if (js.contains(key)) found.set(js);
            return found.get() != null;
        }));
        String js = found.get();
        int s = js.indexOf(key) + key.length(), m = js.indexOf(",message:", s), k = js.lastIndexOf(",keepCallback:");
        try {
            return js.substring(s, m) + " " + new JSONTokener(js.substring(m + 9, k)).nextValue();
        } catch (org.json.JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    static boolean evaluated(WebView web, String script) {
        return AppDriver.waitFor(() -> AppDriver.evaluatedJs(web).stream().anyMatch(js -> js.contains(script)));
    }

    /** The main page opens a page in its own screen (plus.webview.open); the screen once the page is in it. */
    static WebViewContainerActivity openPage(AppDriver driver, String path) throws Exception {
        call(mainWeb(), "webview", "open", WWW + path, path, JSONObject.NULL, "slide-in-right");
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        return page;
    }

    /** Logs in with an SMS code through the app's phone login, stored as the login screen stores it. */
    static LoginInfoBean login(String mobile) {
        AtomicReference<LoginInfoBean> user = new AtomicReference<>();
        PhoneLoginService service = new PhoneLoginService(new BaseService.OnLoginListener() {
            @Override
            public void onLoginSuccess(com.solberix.app.base.BaseBean<LoginInfoBean> bean, String serviceName) {
                user.set(bean.data);
            }

            @Override
            public void onLoginFail(String error) {
                throw new AssertionError(error);
            }
        });
        AtomicReference<Object> sent = new AtomicReference<>();
        service.reqSafeSend(mobile, null, new PhoneLoginService.ResponseListener() {
            @Override
            public void onSuccess(com.solberix.app.base.BaseBean<com.solberix.app.bean.SafeBean> response) {
                sent.set(response);
            }

            @Override
            public void onFailure(String response) {
                throw new AssertionError(response);
            }
        });
        assertTrue(AppDriver.waitFor(() -> sent.get() != null));
        service.authLogin(mobile, BackendStandIn.smsCode(mobile));
        assertTrue(AppDriver.waitFor(() -> user.get() != null));
        UserDataService.getInstance().putUserInfo(user.get());
        return user.get();
    }

    @Test
    public void eventsFiredByAPageReachTheMainScreenAndThePages() throws Exception {
        LoginInfoBean user = login("13800001111");
        WebViewContainerActivity page = openPage(driver, "view/user/info.html");
        WebView web = page.webView.obtainWebview();

        int feeds = BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2");
        call(web, "OverrideJs", "fire", "solberix", "changeCity", "{\"cityCode\":\"320100\",\"cityName\":\"南京市\"}");
        TextView city = main.findViewById(R.id.tv_city_home_fg);
        assertTrue(AppDriver.waitFor(() -> "南京市".contentEquals(city.getText())));
        assertEquals("320100", GeoDataPool.getSelectCityCode());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2") > feeds));
        assertTrue(AppDriver.waitFor(() -> {                                         // the city's feed is in
            for (android.support.v4.app.Fragment f : main.homeFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof com.solberix.app.ui.fragment.ContentFragment && !((com.solberix.app.ui.fragment.ContentFragment) f).isNetCompleted) return false;
            }
            return true;
        }));

        String title = "2024年社保缴费基数调整，这些变化要知道";                     // feed item 1, 12 likes
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.homeFragment.getView(), title) != null));
        call(web, "OverrideJs", "fire", "solberix", "praiseSwitch", "{\"aid\":1,\"dir\":true,\"count\":4321}");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.homeFragment.getView(), "4321") != null));

        call(web, "OverrideJs", "fire", "solberix", "refreshUserInfo", "");
        assertTrue(AppDriver.waitFor(() -> user.userId.equals(SensorsDataAPI.sharedInstance().getLoginId())));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.mineFragment.getView(), user.userName) != null));
        call(web, "OverrideJs", "fire", "solberix", "refreshUserShow", "");
        assertTrue(evaluated(mainWeb(), "plus.JOYUser.dispatchEvent('loginSuccessAsynUserInfo')"));

        // an event with no native case still reaches every page of the app, the sender's too
        call(web, "OverrideJs", "fire", "solberix", "UserInfoUpdate", "{\"nickName\":\"x\"}");
        String fired = "execFire(\"UserInfoUpdate\",\"{\\\"nickName\\\":\\\"x\\\"}\")";
        assertTrue(evaluated(mainWeb(), fired));
        assertTrue(evaluated(web, fired));
        call(web, "OverrideJs", "fire", "otherApp", "refreshHome", "");
        AppDriver.settle(300);
        assertFalse(AppDriver.evaluatedJs(mainWeb()).stream().anyMatch(js -> js.contains("refreshHome")));

        call(web, "OverrideJs", "launchWebviewEvalJS", "app.siginOut()");
        assertTrue(AppDriver.waitFor(() -> LoginUtil.getUserId().isEmpty()));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.mineFragment.getView(), "未登录") != null));
    }

    @Test
    public void sessionGettersGiveThePageTheStoredUser() throws Exception {
        WebView web = mainWeb();
        assertEquals("false", call(web, "OverrideJs", "isLogin"));
        assertEquals("\"\"", call(web, "OverrideJs", "getUserId"));
        assertEquals("\"solberix\"", call(web, "OverrideJs", "getAppId"));

        LoginInfoBean user = login("13800002222");
        assertEquals("true", call(web, "OverrideJs", "isLogin"));
        assertEquals(JSONObject.quote(user.userId), call(web, "OverrideJs", "getUserId"));
        assertEquals(user.accessToken.accessToken, call(web, "OverrideJs", "getToken"));
        assertEquals(JSONObject.quote(user.accessToken.tokenStamp), call(web, "OverrideJs", "getTokenStamp"));
        JSONObject info = new JSONObject((String) new JSONTokener(call(web, "OverrideJs", "getUserInfo")).nextValue());
        assertEquals(user.userId, info.getString("userId"));
        assertEquals("13800002222", info.optString("mobile"));
        com.solberix.app.util.SpUtil.put("joyId", "J-77");
        assertEquals("\"J-77\"", call(web, "OverrideJs", "getJoyId"));
    }

    @Test
    public void pageEventsGoToAnalytics() {
        ShadowLog.clear();
        call(mainWeb(), "SDAnalytics", "trackH5Event", "{\"event\":\"joyPageView\",\"properties\":{\"page\":\"news\"}}");
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(
                log -> log.msg.equals("trackEventFromH5 {\"event\":\"joyPageView\",\"properties\":{\"page\":\"news\"}}")));
    }

    @Test
    public void redPacketFromAPageShowsItsAdAndItsClickIsTrackedAndFired() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/activity/detail.html");
        WebView web = page.webView.obtainWebview();
        JSONObject ad = new JSONObject().put("adInfoId", 9001).put("adTitle", "新人红包").put("adLocationId", "L7")
                .put("adImgPath", "https://app.service-host.example/static/img/red.png?w=600&h=800&c=E04040")
                .put("adTargetPath", "https://m.app.example/activity/red.html");
        JSONObject packet = new JSONObject().put("adInfoList", new JSONArray().put(ad))
                .put("report", new JSONObject().put("show", new JSONArray().put("https://app.service-host.example/mt/ad/report?e=show")));
        call(web, "OverrideJs", "showRedPackage", packet.toString());
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("static/img/red.png") > 0));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("mt/ad/report") > 0));

        ShadowLog.clear();
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        popup.getContentView().findViewById(R.id.iv_redpackage_popu).performClick();
        assertFalse(popup.isShowing());
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(log -> log.msg.startsWith("track joyRedEnvelopes")
                && log.msg.contains("新人红包") && log.msg.contains("L7")));
        assertTrue(evaluated(web, "execFire(\"activityClick\",\"{\\\"actId\\\" : \\\"L7\\\"}\")"));
    }
}
