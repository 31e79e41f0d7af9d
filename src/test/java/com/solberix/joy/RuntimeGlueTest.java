/*
 * Robolectric tests that call the web runtime's plug-in actions through AppDriver.pageCall, as a
 * page does, and check what AspectApp's advice changes. They cover quitting, location reaching the
 * page and the statistics, which screen hosts dialogs, pickers, fullscreen and orientation, the
 * double-tap guard, and QQ and Weibo sign-in. Before each test the app is launched to the main
 * screen with BackendStandIn running and the guide closed; after it, every started screen is
 * finished. Results are read from the scripts the app evaluated; lastCallback takes the newest
 * callbackFromNative call.
 */
package com.solberix.joy;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.AspectApp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** AspectApp's advice on the runtime, reached from the page calls that run it. */
@RunWith(AppTestRunner.class)
public class RuntimeGlueTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set by launch() before each test; the main screen that owns the runtime's webviews.
     */
    private SDK_WebApp main;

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

    static WebView mainPage() {
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    /** The last callback the app handed the page: its message (a string, or JSON text). */
    static String lastCallback(WebView page) throws Exception {
        List<String> js = AppDriver.evaluatedJs(page);
        // Searches from the newest evaluated script backwards, so the latest callback wins.
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).contains("callbackFromNative(")) {
                String call = js.get(i);
                // Takes the text between "message:" (8 characters) and the last ",keepCallback",
                // and wraps it in brackets so that JSONArray can parse any JSON value; e.g.
                // message:"abc",keepCallback gives ["abc"] and then abc, while an object comes
                // back as JSON text.
                return new JSONArray("[" + call.substring(call.indexOf("message:") + 8, call.lastIndexOf(",keepCallback")) + "]")
                        .get(0).toString();
            }
        }
        // Null when the page has had no callback yet.
        return null;
    }

    /** A page of the web app shown in its own screen, as plus.webview.open does. */
    private WebViewContainerActivity openPage(String path) throws Exception {
        // The path serves both as the URL's suffix and as the new webview's id.
        AppDriver.pageCall(mainPage(), "webview", "open",
                new JSONArray().put(WebWindowsTest.WWW + path).put(path).toString());
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        // The webview is attached after the screen starts, so the test waits for it before
        // returning.
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        return page;
    }

    /** Whether the activity has started one for a result since last asked (the framework's own mark on it). */
    static boolean startedForResult(Activity activity) {
        // Reads the activity's private started-for-result mark and clears it, so each call reports
        // only starts made since the previous call.
        boolean started = org.robolectric.util.ReflectionHelpers.getField(activity, "mStartedActivity");
        org.robolectric.util.ReflectionHelpers.setField(activity, "mStartedActivity", false);
        return started;
    }

    static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    @Test
    public void quitClearsTheBackgroundTimeKillsTheAppsProcessesAndExits() {
        UserDataService.getInstance().setBackGroundTime(12345L);
        // An array so that the anonymous SecurityManager can write the exit status into it.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // the test's hook on System.exit: it records the status and keeps the test JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops System.exit from ending the test JVM once the status has been
                // recorded.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppDriver.pageCall(mainPage(), "runtime", "quit", "[]");
        } finally {
            // The previous manager is restored even if the page call throws.
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertEquals(0L, UserDataService.getInstance().getBackGroundTime());
        ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records the package whose background processes were killed,
        // which must be the app's own.
        assertEquals(main.getPackageName(), shadowOf(manager).getBackgroundPackage());
        assertTrue(main.isFinishing());
    }

    @Test
    public void positionsReachThePageAndTheStatisticsOnlyWithPreciseLocation() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The only known fix, from the network provider, is the one the page and the statistics
        // should receive.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.pageCall(mainPage(), "geolocation", "getCurrentPosition", "[\"cb1\",{}]");
        JSONObject position = new JSONObject(lastCallback(mainPage()));
        assertEquals("39.9", position.getJSONObject("coords").getString("latitude"));
        String saved = main.getSharedPreferences("start_statistics_data", Context.MODE_PRIVATE).getString("geo_data", "");
        // The position is also saved as JSON under geo_data in the start_statistics_data
        // preferences.
        assertEquals(116.4, new JSONObject(saved).getDouble("longitude"), 1e-9);

        // With only coarse permission left, the page gets empty coords and the statistics get
        // "{}".
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // coarse only
        AppDriver.pageCall(mainPage(), "geolocation", "getCurrentPosition", "[\"cb2\",{}]");
        assertEquals("{\"coords\":{},\"coordsType\":{}}", lastCallback(mainPage()));
        assertEquals("{}", main.getSharedPreferences("start_statistics_data", Context.MODE_PRIVATE).getString("geo_data", ""));
    }

    @Test
    public void theRuntimesScreensDialogsAndPickersGoToTheScreenOnTop() throws Exception {
        WebViewContainerActivity page = openPage("view/news/detail.html");
        IWebview webview = page.webView;
        WebView web = webview.obtainWebview();
        // The page's webview still names the main screen as its activity, yet everything below
        // must go to the page's screen.
        assertSame(main, webview.getActivity());                            // the page's webview belongs to the main screen

        // Drains the earlier starts, since Robolectric shares one list among all activities.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what the app started before: Robolectric keeps one list for all activities
        }
        // Clears both marks so the following checks see only the camera's start.
        startedForResult(main);
        startedForResult(page);
        AppDriver.pageCall(web, "camera", "captureImage", "[\"cam\",{}]");
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(startedForResult(page) && !startedForResult(main));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());  // the camera took the photo
        // The callback is a _doc/camera/ path made of digits and .jpg.
        assertTrue(lastCallback(web).matches("_doc/camera/\\d+\\.jpg"));

        AppDriver.pageCall(web, "gallery", "pick", "[\"pick\",{\"multiple\":true}]");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(startedForResult(page) && !startedForResult(main));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        shadowOf(web).getWebChromeClient().onJsAlert(web, webview.obtainUrl(), "hi", new JsResult(null));  // the page's alert()
        assertSame(page, ownerOf(AppDriver.latestDialog()));
        AppDriver.latestDialog().dismiss();

        AppDriver.pageCall(web, "nativeUI", "confirm", "[\"ui\",\"sure?\",\"\",null]");
        Dialog confirm = AppDriver.latestDialog();
        assertSame(page, ownerOf(confirm));
        // Tapping the negative button answers with index 1.
        AppDriver.tap(((android.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE));
        assertEquals("{\"index\":1}", lastCallback(web));

        AppDriver.pageCall(web, "navigator", "setFullscreen", "[true]");
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        AppDriver.pageCall(web, "screen", "lockOrientation", "[\"landscape\"]");
        // The orientation change is applied after posted work runs.
        AppDriver.settle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
    }

    /** Two taps on the view, the given time apart (AspectApp's guard reads the wall clock): how often the page is opened. */
    private static long opensOnDoubleTap(android.view.View view, String page, long apart) throws Exception {
        // Waits out the 150 ms guard of any earlier tap, so only the two taps below interact.
        Thread.sleep(150);                                                  // not within the guard of an earlier tap
        List<String> js = AppDriver.evaluatedJs(mainPage());
        int before = js.size();
        view.performClick();
        Thread.sleep(apart);
        view.performClick();
        AppDriver.settle(300);
        // Counts the new scripts, those after the ones that existed before the first tap, that
        // name the page.
        return js.subList(before, js.size()).stream().filter(s -> s.contains(page)).count();
    }

    @Test
    public void aSecondTapWithin150msIsDropped() throws Exception {
        android.view.View search = main.findViewById(R.id.et_top1_fg), city = main.findViewById(R.id.tv_city_home_fg);
        // Taps 30 ms apart open the page once; 200 ms apart, as below, they open it twice.
        assertEquals(1, opensOnDoubleTap(search, "view/search_all.html", 30));
        assertEquals(1, opensOnDoubleTap(city, "view/pick-city.html", 30));
        assertEquals(2, opensOnDoubleTap(search, "view/search_all.html", 200));
        assertEquals(2, opensOnDoubleTap(city, "view/pick-city.html", 200));
    }

    /** The QQ SDK's entry, as the stand-in answers (no QQ here); it notes the activity each login is started from. */
    @Implements(Tencent.class)
    public static class QQSdk {
        /**
         * Static, so the test can read it after the call; it keeps the last value until another
         * login is shadowed.
         */
        static Activity startedFrom;
        @RealObject
        private Tencent real;

        @Implementation
        protected void login(Activity activity, String scope, IUiListener listener) {
            startedFrom = activity;
            // The @Direct reflector runs Tencent's real login rather than this shadow, so the page
            // still gets the QQ SDK's own answer.
            reflector(Login.class, real).login(activity, scope, listener);
        }

        @ForType(Tencent.class)
        interface Login {
            @Direct
            void login(Activity activity, String scope, IUiListener listener);
        }
    }

    @Test
    @Config(shadows = QQSdk.class)
    public void qqSignInStartsTheQQSdkFromThePagesOwnScreen() throws Exception {
        WebViewContainerActivity page = openPage("view/news/detail.html");
        WebView web = page.webView.obtainWebview();
        // The arguments are the callback id, the service id "qq" and empty options.
        AppDriver.pageCall(web, "OAuth", "login", "[\"qq\",\"qq\",{}]");
        assertSame(page, QQSdk.startedFrom);                                // not the main screen, the webview's own
        assertFalse(AspectApp.isExecQQ);
        assertEquals(-1, new JSONObject(lastCallback(web)).getInt("code"));   // the QQ SDK's answer without QQ
    }

    /** A page's Weibo sign-in (plus.oauth "sinaweibo"): Weibo's web authorization page, shown as Weibo is not installed. */
    private static Dialog weiboSignIn(WebView web) {
        // The arguments are the callback id, the service "sinaweibo", and options with the app key
        // and the http redirect URL.
        AppDriver.pageCall(web, "OAuth", "login", "[\"wb\",\"sinaweibo\",{\"appkey\":\"1234\",\"redirect_url\":\"http://www.host.example/wb\"}]");
        return AppDriver.latestDialog();
    }

    @Test
    public void weiboSignInShowsItsWebPageOverThePagesOwnScreen() throws Exception {
        WebViewContainerActivity page = openPage("view/news/detail.html");
        Dialog auth = weiboSignIn(page.webView.obtainWebview());
        assertTrue(auth.isShowing());
        assertSame(page, ownerOf(auth));                                    // the handler the advice put in the service
    }

    @Test
    public void weibosAnswerAtItsHttpsRedirectIsTakenAsTheHttpRedirectUrl() throws Exception {
        Dialog auth = weiboSignIn(mainPage());
        // The authorization webview is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // as the engine reports it: the user denied, and Weibo sends the answer to the https form of the redirect URL
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://www.host.example/wb?error=access_denied&error_code=21330&error_description=denied", null);
        // A redirect to the https form of the URL is taken as the answer, so the dialog closes and
        // the error code reaches the page.
        assertFalse(auth.isShowing());
        assertEquals("21330", new JSONObject(lastCallback(mainPage())).getString("code"));
    }

    @Test
    public void weibosTokenAtTheRedirectGoesToThePage() throws Exception {
        Dialog auth = weiboSignIn(mainPage());
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // Weibo's part: the user allowed, and the token comes in the redirect's fragment
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.host.example/wb#access_token=2.00abc&uid=5001&expires_in=3600", null);
        JSONObject answer = new JSONObject(lastCallback(mainPage()));
        // The token and uid come from the redirect's fragment; no refresh_token is reported
        // because none was sent.
        assertEquals("2.00abc", answer.getString("access_token"));
        assertEquals("5001", answer.getString("uid"));
        assertFalse(answer.has("refresh_token"));
    }
}
