/*
 * Robolectric tests drive the app's JavaScript bridge the way an H5 page does. AppDriver.pageCall
 * invokes a native feature and action with a JSON array of arguments and returns its immediate
 * answer. Answers sent back later are found among the scripts the webview evaluated, keyed by
 * callback id. Before each test the backend is started and the app is launched to the main screen
 * with its guide closed. The tests cover page events reaching the native screens and other pages,
 * session getters, the red packet popup, analytics, device and utility values, runtime
 * permissions, and picking, taking and cropping pictures. For the picture and settings flows,
 * answerStarted and backFromSettings play the system's part for screens started for a result.
 */
package com.solberix.joy;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.LoginUtil;
import com.solberix.backend.BackendStandIn;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page APIs: events to the native screens, session getters, red packet, analytics, device and utility values,
 * runtime permissions, pictures for the page.
 */
@RunWith(AppTestRunner.class)
public class WebPageApisTest {
    /**
     * The asset folder of the app's H5 pages; page paths are appended to it.
     */
    static final String WWW = "file:///android_asset/apps/solberix/www/";
    final AppDriver driver = new AppDriver();
    /**
     * Set in launch before every test; it is the main screen the page events must reach.
     */
    SDK_WebApp main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        // The main screen is an SDK_WebApp, whose homeFragment and mineFragment the tests read.
        main = (SDK_WebApp) driver.launchToMain(true, null);
        // Closes the guide so that it does not cover the home screen.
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
        // Each argument goes in as its JSON value: numbers and booleans stay unquoted, strings are
        // quoted, and JSONObject.NULL becomes null.
        JSONArray array = new JSONArray();
        for (Object arg : args) array.put(arg);
        return AppDriver.pageCall(web, feature, action, array.toString());
    }

    /** The answer to the page's callback id: "status message", the message as the page gets it. */
    static String answer(WebView web, String callbackId) {
        AtomicReference<String> found = new AtomicReference<>();
        // The callback id appears quoted and is followed by ",{status:", which marks the script
        // that answers that id.
        String key = JSONObject.quote(callbackId) + ",{status:";
        assertTrue("no answer to " + callbackId, AppDriver.waitFor(() -> {
            // The last matching script wins, so a later answer to the same id replaces an earlier
            // one.
            for (String js : AppDriver.evaluatedJs(web)) if (js.contains(key)) found.set(js);
            return found.get() != null;
        }));
        String js = found.get();
        // The status is the text from the key to ",message:". The message runs from after that
        // marker, 9 characters long, to the last ",keepCallback:".
        int s = js.indexOf(key) + key.length(), m = js.indexOf(",message:", s), k = js.lastIndexOf(",keepCallback:");
        try {
            // JSONTokener unquotes a string message and reads an object as JSON. So status 1 with
            // message {"ok":true} gives "1 {\"ok\":true}", and an empty string message gives "1 ".
            return js.substring(s, m) + " " + new JSONTokener(js.substring(m + 9, k)).nextValue();
        } catch (org.json.JSONException e) {
            // The whole script is attached, so a failing test shows what the page actually got.
            throw new AssertionError(js, e);
        }
    }

    static boolean evaluated(WebView web, String script) {
        // Matches any evaluated script that contains the text, waiting until one appears.
        return AppDriver.waitFor(() -> AppDriver.evaluatedJs(web).stream().anyMatch(js -> js.contains(script)));
    }

    /** The main page opens a page in its own screen (plus.webview.open); the screen once the page is in it. */
    static WebViewContainerActivity openPage(AppDriver driver, String path) throws Exception {
        // The path doubles as the new page's id, and the styles argument is null.
        call(mainWeb(), "webview", "open", WWW + path, path, JSONObject.NULL, "slide-in-right");
        // The call starts a WebViewContainerActivity, which followStarted creates.
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        // The screen's webView field is set only once its page is loaded, so callers can use it as
        // soon as this returns.
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        return page;
    }

    /** Logs in with an SMS code through the app's phone login, stored as the login screen stores it. */
    static LoginInfoBean login(String mobile) {
        AtomicReference<LoginInfoBean> user = new AtomicReference<>();
        // Success keeps the bean's data, and failure throws an AssertionError.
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
        // The code must be sent before authLogin, because BackendStandIn.smsCode reads the code
        // this request created.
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
        // Both steps answer asynchronously, so each one is awaited before the next begins.
        assertTrue(AppDriver.waitFor(() -> sent.get() != null));
        service.authLogin(mobile, BackendStandIn.smsCode(mobile));
        assertTrue(AppDriver.waitFor(() -> user.get() != null));
        // The service only returns the login, so it is stored here the way the login screen stores
        // it.
        UserDataService.getInstance().putUserInfo(user.get());
        return user.get();
    }

    @Test
    public void eventsFiredByAPageReachTheMainScreenAndThePages() throws Exception {
        LoginInfoBean user = login("13800001111");
        WebViewContainerActivity page = openPage(driver, "view/user/info.html");
        WebView web = page.webView.obtainWebview();

        // Baseline so the check below sees a new feed request for the changed city.
        int feeds = BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2");
        // Fired to the app id "solberix" with the new city as a JSON string. The home label shows
        // cityName, and cityCode becomes the selected code.
        call(web, "OverrideJs", "fire", "solberix", "changeCity", "{\"cityCode\":\"320100\",\"cityName\":\"南京市\"}");
        TextView city = main.findViewById(R.id.tv_city_home_fg);
        assertTrue(AppDriver.waitFor(() -> "南京市".contentEquals(city.getText())));
        assertEquals("320100", GeoDataPool.getSelectCityCode());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2") > feeds));
        // Done only when no ContentFragment under home still has isNetCompleted false.
        assertTrue(AppDriver.waitFor(() -> {                                         // the city's feed is in
            for (android.support.v4.app.Fragment f : main.homeFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof com.solberix.app.ui.fragment.ContentFragment && !((com.solberix.app.ui.fragment.ContentFragment) f).isNetCompleted) return false;
            }
            return true;
        }));

        String title = "2024年社保缴费基数调整，这些变化要知道";                     // feed item 1, 12 likes
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.homeFragment.getView(), title) != null));
        // praiseSwitch for aid 1 replaces the shown like count with count, so 4321 appears on the
        // item.
        call(web, "OverrideJs", "fire", "solberix", "praiseSwitch", "{\"aid\":1,\"dir\":true,\"count\":4321}");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.homeFragment.getView(), "4321") != null));

        call(web, "OverrideJs", "fire", "solberix", "refreshUserInfo", "");
        // refreshUserInfo reloads the user, which sets the analytics login id to the user's id and
        // puts the user name on the profile tab.
        assertTrue(AppDriver.waitFor(() -> user.userId.equals(SensorsDataAPI.sharedInstance().getLoginId())));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.mineFragment.getView(), user.userName) != null));
        call(web, "OverrideJs", "fire", "solberix", "refreshUserShow", "");
        // refreshUserShow makes the main page dispatch loginSuccessAsynUserInfo.
        assertTrue(evaluated(mainWeb(), "plus.JOYUser.dispatchEvent('loginSuccessAsynUserInfo')"));

        // an event with no native case still reaches every page of the app, the sender's too
        call(web, "OverrideJs", "fire", "solberix", "UserInfoUpdate", "{\"nickName\":\"x\"}");
        // The payload reaches execFire as a JSON string, so its quotes are escaped inside the
        // call.
        String fired = "execFire(\"UserInfoUpdate\",\"{\\\"nickName\\\":\\\"x\\\"}\")";
        assertTrue(evaluated(mainWeb(), fired));
        assertTrue(evaluated(web, fired));
        // An event fired to another app id must not reach this app's main page; the settle gives
        // it time to appear.
        call(web, "OverrideJs", "fire", "otherApp", "refreshHome", "");
        AppDriver.settle(300);
        assertFalse(AppDriver.evaluatedJs(mainWeb()).stream().anyMatch(js -> js.contains("refreshHome")));

        // The script is run in the main page, whose sign-out clears the user id and turns the
        // profile tab back to 未登录.
        call(web, "OverrideJs", "launchWebviewEvalJS", "app.siginOut()");
        assertTrue(AppDriver.waitFor(() -> LoginUtil.getUserId().isEmpty()));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.mineFragment.getView(), "未登录") != null));
    }

    @Test
    public void sessionGettersGiveThePageTheStoredUser() throws Exception {
        WebView web = mainWeb();
        // Answers come as JSON values: false bare, the empty user id as "", and the app id quoted.
        assertEquals("false", call(web, "OverrideJs", "isLogin"));
        assertEquals("\"\"", call(web, "OverrideJs", "getUserId"));
        assertEquals("\"solberix\"", call(web, "OverrideJs", "getAppId"));

        LoginInfoBean user = login("13800002222");
        assertEquals("true", call(web, "OverrideJs", "isLogin"));
        assertEquals(JSONObject.quote(user.userId), call(web, "OverrideJs", "getUserId"));
        // getToken answers with the bare token, unlike getUserId, which is quoted.
        assertEquals(user.accessToken.accessToken, call(web, "OverrideJs", "getToken"));
        assertEquals(JSONObject.quote(user.accessToken.tokenStamp), call(web, "OverrideJs", "getTokenStamp"));
        // getUserInfo answers with a JSON string holding JSON text, so it is unquoted first and
        // then parsed.
        JSONObject info = new JSONObject((String) new JSONTokener(call(web, "OverrideJs", "getUserInfo")).nextValue());
        assertEquals(user.userId, info.getString("userId"));
        assertEquals("13800002222", info.optString("mobile"));
        // getJoyId reads the value the app keeps under joyId at the time of the call.
        com.solberix.app.util.SpUtil.put("joyId", "J-77");
        assertEquals("\"J-77\"", call(web, "OverrideJs", "getJoyId"));
    }

    @Test
    public void pageEventsGoToAnalytics() {
        ShadowLog.clear();
        // trackH5Event passes the page's event text unchanged to the analytics SDK, whose log line
        // the next check matches.
        call(mainWeb(), "SDAnalytics", "trackH5Event", "{\"event\":\"joyPageView\",\"properties\":{\"page\":\"news\"}}");
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(
                log -> log.msg.equals("trackEventFromH5 {\"event\":\"joyPageView\",\"properties\":{\"page\":\"news\"}}")));
    }

    @Test
    public void redPacketFromAPageShowsItsAdAndItsClickIsTrackedAndFired() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/activity/detail.html");
        WebView web = page.webView.obtainWebview();
        // The red packet ad; its title and adLocationId come back in the click's analytics event.
        JSONObject ad = new JSONObject().put("adInfoId", 9001).put("adTitle", "新人红包").put("adLocationId", "L7")
                .put("adImgPath", "https://app.service-host.example/static/img/red.png?w=600&h=800&c=E04040")
                .put("adTargetPath", "https://m.app.example/activity/red.html");
        JSONObject packet = new JSONObject().put("adInfoList", new JSONArray().put(ad))
                .put("report", new JSONObject().put("show", new JSONArray().put("https://app.service-host.example/mt/ad/report?e=show")));
        // Showing the packet opens a popup, loads its image and calls the report's show URL.
        call(web, "OverrideJs", "showRedPackage", packet.toString());
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("static/img/red.png") > 0));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("mt/ad/report") > 0));

        ShadowLog.clear();
        // Clears AspectApp's clickLastTime before the click.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        // Tapping the image closes the popup, tracks joyRedEnvelopes with the ad's title and
        // location, and fires activityClick back to the page with the location id as actId.
        popup.getContentView().findViewById(R.id.iv_redpackage_popu).performClick();
        assertFalse(popup.isShowing());
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(log -> log.msg.startsWith("track joyRedEnvelopes")
                && log.msg.contains("新人红包") && log.msg.contains("L7")));
        assertTrue(evaluated(web, "execFire(\"activityClick\",\"{\\\"actId\\\" : \\\"L7\\\"}\")"));
    }

    static Object service(String name) {
        return AppDriver.app().getSystemService(name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deviceApisAnswerThePageFromTheDevice() {
        WebView web = mainWeb();
        call(web, "NativeJsOverride", "copyText", "保单号 A-1");
        ClipboardManager clipboard = (ClipboardManager) service(Context.CLIPBOARD_SERVICE);
        assertEquals("保单号 A-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call(web, "NativeJsOverride", "openSoftKeyboard");
        // openSoftKeyboard leaves the input method reporting the soft keyboard as visible.
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) service(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // a phone hands the moved key over from System to Secure; Robolectric keeps the tables apart
        Settings.System.putString(AppDriver.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The id comes back quoted, as the page gets it.
        assertEquals("\"a1b2c3d4\"", call(web, "NativeJsOverride", "getAndroidID"));
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("\"\"", call(web, "NativeJsOverride", "getAdrDeviceId"));    // without READ_PHONE_STATE
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted the device id comes back, still quoted.
        assertEquals("\"860000000000001\"", call(web, "NativeJsOverride", "getAdrDeviceId"));
        // Reads the named meta-data value from the app's manifest.
        assertEquals("\"solberix\"", call(web, "NativeJsOverride", "getAndroidAppMeta", "UMENG_CHANNEL"));

        LocationManager location = (LocationManager) service(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // GPS status comes back as the quoted strings "true" and "false", not JSON booleans.
        assertEquals("\"false\"", call(web, "NativeJsOverride", "getAndroidGPStatus"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("\"true\"", call(web, "NativeJsOverride", "getAndroidGPStatus"));

        // Clears the queue so the next started activity is the one this call opens.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        call(web, "NativeJsOverride", "openAndroidSettings", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The page's action string is used unchanged as the started intent's action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void utilityApisAnswerThePageFromTheAppState() throws Exception {
        WebView web = mainWeb();
        call(web, "OverrideJs", "getCurrentPosition", "g1");
        // substring(2) drops the one-digit status and its space, leaving the message's JSON.
        JSONObject address = new JSONObject(answer(web, "g1").substring(2)).getJSONObject("address");
        // The position the page gets is the app's current city from GeoDataPool, not a device fix.
        assertEquals(GeoDataPool.getCurrentCityName(), address.getString("city"));
        assertEquals(GeoDataPool.getCurrentCityCode(), address.getString("cityCode"));
        assertEquals(GeoDataPool.getCurrentProvinceName(), address.getString("province"));

        // isHaveWebview checks the webview pool by id; "solberix" is the main page.
        assertEquals("true", call(web, "OverrideJs", "isHaveWebview", "solberix"));
        assertEquals("false", call(web, "OverrideJs", "isHaveWebview", "nothing"));
        assertEquals("360", call(web, "OverrideJs", "getViewPortWidth"));
        assertEquals("true", call(web, "OverrideJs", "isVisible"));

        // With none of the four apps installed every entry is false.
        assertEquals("{\"微信\":false,\"支付宝\":false,\"QQ\":false,\"apple\":false}", call(web, "OverrideJs", "getOtherApp"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the QQ package name turns only its entry true.
        shadowOf(AppDriver.app().getPackageManager()).installPackage(qq);
        assertEquals(true, new JSONObject(call(web, "OverrideJs", "getOtherApp")).getBoolean("QQ"));

        ActivityManager am = (ActivityManager) service(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(AppDriver.app(), SDK_WebApp.class);
        // isBackground is false while SDK_WebApp is the top activity of a running task, and true
        // when there are no tasks.
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertEquals("false", call(web, "OverrideJs", "isBackground"));
        shadowOf(am).setTasks(Collections.emptyList());
        assertEquals("true", call(web, "OverrideJs", "isBackground"));

        // show puts its text in a toast.
        call(web, "OverrideJs", "show", "已保存", 2000);
        assertEquals("已保存", AppDriver.lastToast());

        WebViewContainerActivity page = openPage(driver, "view/news/detail.html");
        WebView pageWeb = page.webView.obtainWebview();
        // Once another screen covers the main page, that page is no longer visible.
        assertEquals("false", call(web, "OverrideJs", "isVisible"));
        call(pageWeb, "OverrideJs", "setStatusbarStyle", "dark");
        // "dark" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the page's window, and "light" clears it.
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        call(pageWeb, "OverrideJs", "setStatusbarStyle", "light");
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The user comes back from the settings page the app opened for a result. */
    static void backFromSettings(Activity activity) {
        // The settings screen must have been started for a result with the app details action.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // RESULT_CANCELED is what the system returns when the user backs out of settings.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppDriver.settle(300);
    }

    static void request(WebView web, String callbackId, String... permissions) {
        // Clears AspectApp's clickLastTime before the request.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        // The permissions go in as one JSON array argument after the callback id.
        call(web, "PermissionUtil", "requestPermissions", callbackId, new JSONArray(Arrays.asList(permissions)));
        AppDriver.settle(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMainPageAsksForPermissionsAndTheUserAnswers() {
        WebView web = mainWeb();
        // A permission never asked for is "undetermined".
        assertEquals("\"undetermined\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.CAMERA));
        request(web, "p1", Manifest.permission.CAMERA);
        AppDriver.grantRequested(main);
        // On the main page a granted request answers status 1 with {"ok":true}; a page screen
        // answers {"code":0,"message":"用户同意"} instead.
        assertEquals("1 {\"ok\":true}", answer(web, "p1"));
        assertEquals("\"authorized\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.CAMERA));

        request(web, "p2", Manifest.permission.READ_CALENDAR);
        AppDriver.denyRequested(main);
        // A denial with no rationale to show answers code 1 (用户拒绝且不再询问).
        assertEquals("9 {\"code\":1,\"message\":\"用户拒绝且不再询问\"}", answer(web, "p2"));
        // With a rationale to show the denial answers code 0 (用户拒绝), and permissionState reports
        // "notdeny".
        shadowOf(AppDriver.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        request(web, "p3", Manifest.permission.READ_CONTACTS);
        AppDriver.denyRequested(main);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "p3"));
        assertEquals("\"notdeny\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.READ_CONTACTS));

        request(web, "p4", Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR);
        // Three permissions are refused before anything is asked, with 最多请求两种权限.
        assertEquals("9 {\"code\":0,\"message\":\"最多请求两种权限\"}", answer(web, "p4"));

        // requestSetting opens the app's settings page and answers status 1 with an empty string
        // once the user comes back.
        call(web, "PermissionUtil", "requestSetting", "p5", "");
        backFromSettings(main);
        assertEquals("1 ", answer(web, "p5"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageInItsOwnScreenAsksForPermissionsAndTheUserAnswers() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/user/auth.html");
        WebView web = page.webView.obtainWebview();
        request(web, "c1", Manifest.permission.CAMERA);
        AppDriver.grantRequested(page);
        assertEquals("1 {\"code\":0,\"message\":\"用户同意\"}", answer(web, "c1"));
        request(web, "c2", Manifest.permission.READ_CALENDAR);
        AppDriver.denyRequested(page);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "c2"));
        // Two permissions are within the limit and, denied, answer like a single denial.
        request(web, "c3", Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.denyRequested(page);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "c3"));

        call(web, "PermissionUtil", "requestSetting", "c4", "");
        backFromSettings(page);
        assertEquals("1 ", answer(web, "c4"));
    }

    /**
     * As the system would: runs each app screen the caller started for a result (granting what it asks) and hands
     * its result back; an outside app's intent (picker, camera) gets the host's answer.
     */
    void answerStarted(Activity caller, Function<Intent, Intent> host) throws Exception {
        // Every screen the caller started for a result is handled in turn until none is left.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            // Negative request codes and permission-request intents are skipped, because
            // grantRequested handles permissions.
            if (s.requestCode < 0 || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) continue;
            // An intent without a component goes to another app, so the host function writes its
            // result and it comes back as RESULT_OK.
            if (s.intent.getComponent() == null) {
                shadowOf(caller).receiveResult(s.intent, Activity.RESULT_OK, host.apply(s.intent));
            } else {
                // One of the app's own screens is run for real: its permissions are granted and
                // its own started screens are answered.
                Activity screen = driver.start(s.intent);
                AppDriver.grantRequested(screen);
                answerStarted(screen, host);
                // The screen must have finished by itself before its result code and data are
                // handed back to the caller.
                assertTrue(screen.isFinishing());
                shadowOf(caller).receiveResult(s.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            AppDriver.settle(300);
        }
        // Clears what is left of the started-activity queue so a later call does not see these
        // intents again.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
    }

    static File image(int width, int height) throws Exception {
        // Writes a blank width x height PNG to the cache directory, so the test can compare the
        // file's size and dimensions.
        File file = File.createTempFile("gallery", ".png", AppDriver.app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The host's gallery picker (the user picks these images) and camera (it takes a 30x20 photo). */
    static Function<Intent, Intent> gallery(File... picked) {
        return intent -> {
            // For the camera, a 30x20 JPEG is registered at the EXTRA_OUTPUT URI the app passed,
            // and the result intent is empty, as the photo is read from there.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                ByteArrayOutputStream photo = new ByteArrayOutputStream();
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                shadowOf(AppDriver.app().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo.toByteArray()));
                return new Intent();
            }
            // Anything else must be a GET_CONTENT picker request.
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            // The picked files go into ClipData in the order given, the first as the clip's first
            // item.
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(picked[0]));
            for (int i = 1; i < picked.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picked[i])));
            Intent data = new Intent();
            data.setClipData(clip);
            return data;
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageGetsPickedTakenAndCroppedPictures() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/user/avatar.html");
        WebView web = page.webView.obtainWebview();
        File a = image(60, 40), b = image(50, 50), c = image(10, 10);

        call(web, "OverrideJs", "captureImage", "i2");
        answerStarted(page, gallery());
        // The answer is the photo's file path; it is decoded to check the 30 pixel width of the
        // camera image.
        String photo = answer(web, "i2").substring(2);
        assertEquals(30, BitmapFactory.decodeFile(photo).getWidth());

        // maxImagesCount 2 with three files picked keeps the first two, a and b, in order.
        call(web, "OverrideJs", "pick", "i1", "{\"multiple\":true,\"maxImagesCount\":2}");
        answerStarted(page, gallery(a, b, c));
        JSONArray files = new JSONObject(answer(web, "i1").substring(2)).getJSONArray("files");
        assertEquals(2, files.length());
        // Each returned path is a file of the same length as the one picked.
        assertEquals(a.length(), new File(files.getString(0)).length());
        assertEquals(b.length(), new File(files.getString(1)).length());
        call(web, "OverrideJs", "captureImage", "i4");                       // a photo after a multiple pick is still one path
        answerStarted(page, gallery());
        assertEquals(30, BitmapFactory.decodeFile(answer(web, "i4").substring(2)).getWidth());

        call(web, "OverrideJs", "avatarPick", "i3");
        // Clears AspectApp's clickLastTime before the chooser tap.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        android.widget.PopupWindow chooser = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // tv_takealumb in the chooser leads to the gallery path, answered below with a alone.
        chooser.getContentView().findViewById(R.id.tv_takealumb).performClick();
        AppDriver.grantRequested(page);                                  // camera and storage, asked under 10008
        answerStarted(page, gallery(a));
        String b64 = new JSONObject(answer(web, "i3").substring(2)).getJSONObject("detail").getString("b64");
        // Drops everything up to the first comma of the b64 value, leaving the Base64 JPEG bytes.
        byte[] jpeg = Base64.decode(b64.substring(b64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, avatar.getWidth());                            // 60x40 cropped to 40x40, read at half size
        assertEquals(20, avatar.getHeight());
    }
}
