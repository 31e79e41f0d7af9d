/*
 * Drives the app's web windows from JUnit on a Robolectric runner: each test launches the app
 * through AppDriver, makes a page call a bridge method ("webview" open/create/close or
 * "OverrideJs" openWindow, closeWindow, append, openNativePage), and then checks which activity
 * started, which webview it holds, where that webview's view is attached and what JavaScript was
 * evaluated. BackendStandIn starts before every test, and the driver finishes every activity after
 * it. The static helpers open, overrideJs, route and tapLink build the bridge arguments, and
 * firstScreen clears the runtime's entry singleton to imitate a fresh process.
 */
package com.solberix.joy;

import android.app.Activity;
import android.view.View;

import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Pages in their own screen, OverrideJs windows, routes by URL, legal pages. */
@RunWith(AppTestRunner.class)
public class WebWindowsTest {
    /**
     * Local asset root. Relative page paths given to openWindow come back from obtainUrl prefixed
     * with it, e.g. "view/news/list.html" becomes WWW + "view/news/list.html".
     */
    static final String WWW = "file:///android_asset/apps/solberix/www/";
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        // Runs before every test, ahead of any launch in the test body.
        BackendStandIn.start();
    }

    @After
    public void close() {
        // Finishes whatever the test left open so the next test starts with no screens.
        driver.finishAll();
    }

    /**
     * Looks up the webview pooled under "solberix". Call it only once the web app is up: the
     * consent test waits for this pool entry to be non-null, and dereferencing a missing entry
     * would throw.
     */
    static IWebview mainWebview() {
        return AppWebviewPool.getWebview("solberix").iWebview;
    }

    /** The page's plus.webview.open(url, id, styles) from the main webview; the opened window's uuid. */
    static String open(String url, String id, JSONObject styles) throws Exception {
        // Bridge arguments are a JSON array text of url, id, styles and animation, e.g.
        // ["…/detail.html","detail",{"statusBarStyle":"dark"},"slide-in-right"]; a null styles is
        // written as JSON null.
        String answer = AppDriver.pageCall(mainWebview().obtainWebview(), "webview", "open", new org.json.JSONArray()
                .put(url).put(id).put(styles == null ? JSONObject.NULL : styles).put("slide-in-right").toString());
        // The answer is JSON text; getString throws if it has no uuid, which fails the calling
        // test.
        return new JSONObject(answer).getString("uuid");
    }

    @Test
    public void aPageOpenedByThePageShowsInItsOwnScreenAndClosesOnClose() throws Exception {
        Activity main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        String url = WWW + "view/news/detail.html";
        // The "dark" status bar style is expected to turn on SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in
        // the new screen, which is checked below.
        open(url, "detail", new JSONObject().put("statusBarStyle", "dark"));
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        // The screen assigns its webview later, so the test polls instead of reading it at once.
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        assertEquals(url, page.webView.obtainUrl());
        // The pool keys a page's webview by its full URL, and the screen must hold that same
        // instance.
        assertSame(page.webView, AppWebviewPool.getWebview(url).iWebview);
        // The page's main view must sit directly inside the screen's container, not in some
        // wrapper.
        assertSame(page.fl_webview_container, page.webView.obtainFrameView().obtainMainView().getParent());
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        AppDriver.pageCall(page.webView.obtainWebview(), "webview", "close", "[]");   // currentWebview().close()
        // Closing from inside the page must finish the screen, drop the pool entry for the URL and
        // remove the webview from the SDK's list.
        assertTrue(AppDriver.waitFor(page::isFinishing));
        assertNull(AppWebviewPool.getWebview(url));
        assertFalse(SDK.obtainAllIWebview().contains(page.webView));
    }

    /**
     * The argument object is passed as a JSON string inside an array, e.g. {"url":"x"} becomes
     * ["{\"url\":\"x\"}"]; a null argument sends an empty array.
     */
    static String overrideJs(IWebview page, String action, JSONObject arg) {
        return AppDriver.pageCall(page.obtainWebview(), "OverrideJs", action,
                arg == null ? "[]" : new org.json.JSONArray().put(arg.toString()).toString());
    }

    @Test
    public void openWindowShowsThePageInItsScreenUntilThePageClosesIt() throws Exception {
        AppDriver.closeGuide(driver.launchToMain(true, null));
        overrideJs(mainWebview(), "openWindow", new JSONObject().put("url", "view/news/list.html")
                .put("extras", new JSONObject().put("tab", "news")));
        SDK_WebView screen = (SDK_WebView) driver.followStarted();
        // Waits until the webview exists and is the container's only child.
        assertTrue(AppDriver.waitFor(() -> screen.webView != null && screen.fl_webview_container.getChildCount() == 1));
        // Letting a second pass and then checking isFinishing shows the screen stays open on its
        // own.
        AppDriver.settle(1000);
        assertFalse(screen.isFinishing());
        assertEquals(WWW + "view/news/list.html", screen.webView.obtainUrl());
        // Extras reach the page as a call to execInjectExtra with the extras JSON as a string.
        assertTrue(AppDriver.evaluatedJs(screen.webView.obtainWebview()).toString().contains("execInjectExtra('{\"tab\":\"news\"}')"));

        // closeWindow is sent from the screen's own webview, not the main one.
        overrideJs(screen.webView, "closeWindow", null);
        assertTrue(AppDriver.waitFor(screen::isFinishing));
    }

    @Test
    public void openUrlPagesShowInTheTitledScreenWithTheirTitle() throws Exception {
        AppDriver.closeGuide(driver.launchToMain(true, null));
        overrideJs(mainWebview(), "openWindow", new JSONObject().put("url", "view/openUrl.html")
                .put("extras", new JSONObject().put("url", "https://m.app-portal.example/event.html").put("title", "活动")));
        SDK_WebViewWithTitle screen = (SDK_WebViewWithTitle) driver.followStarted();
        android.widget.TextView title = screen.findViewById(R.id.tv_title);
        assertTrue(AppDriver.waitFor(() -> "活动".contentEquals(title.getText())));
        assertEquals("https://m.app-portal.example/event.html", screen.webView.obtainUrl());
        AppDriver.tap(screen.findViewById(R.id.iv_back));                  // no history: back closes
        assertTrue(AppDriver.waitFor(screen::isFinishing));
    }

    @Test
    public void anOpenUrlPageWithoutExtrasOpensInTheTitledScreen() throws Exception {
        AppDriver.closeGuide(driver.launchToMain(true, null));
        // With no extras, the titled screen loads openUrl.html itself rather than failing.
        overrideJs(mainWebview(), "openWindow", new JSONObject().put("url", "view/openUrl.html"));
        SDK_WebViewWithTitle screen = (SDK_WebViewWithTitle) driver.followStarted();
        assertTrue(screen.webView.obtainUrl().endsWith("view/openUrl.html"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void appendEmbedsTheLastCreatedWindowUnderTheNavBar() throws Exception {
        AppDriver.closeGuide(driver.launchToMain(true, null));
        overrideJs(mainWebview(), "openWindow", new JSONObject().put("url", "view/mall/index.html"));
        SDK_WebView screen = (SDK_WebView) driver.followStarted();
        assertTrue(AppDriver.waitFor(() -> screen.webView != null));
        android.webkit.WebView page = screen.webView.obtainWebview();
        // create, unlike open, makes the child webview without a screen of its own; only its uuid
        // is kept to identify it after append.
        String child = new JSONObject(AppDriver.pageCall(page, "webview", "create",
                "[\"https://m.app-portal.example/mall.html\",\"mall\"]")).getString("uuid");
        overrideJs(screen.webView, "append", null);
        // append first asks the page for its nav bar height by evaluating imbar.navBarHeight.
        assertEquals("imbar.navBarHeight", org.robolectric.Shadows.shadowOf(page).getLastEvaluatedJavascript());
        // Feeding "44" into the evaluation callback stands in for the page's reply; the embedding
        // happens only after it.
        org.robolectric.Shadows.shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("44");  // the page's answer
        AppDriver.settle(200);
        // The newest webview in the SDK list is taken as the embedded one and matched against the
        // created uuid.
        IWebview embedded = SDK.obtainAllIWebview().get(SDK.obtainAllIWebview().size() - 1);
        assertEquals(child, embedded.getWebviewUUID());
        View view = embedded.obtainFrameView().obtainMainView();
        assertSame(screen.webView.obtainFrameView().obtainMainView(), view.getParent());
        // The top margin is the reply in dp converted to pixels, e.g. 44 at density 2 gives 88; a
        // delta of 1 allows for rounding.
        assertEquals(Math.round(44 * screen.getResources().getDisplayMetrics().density),
                ((android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin, 1);
    }

    /** The page's OverrideJs.openNativePage({url}); the activity the app then asks for, if any. */
    static String route(String url) throws Exception {
        overrideJs(mainWebview(), "openNativePage", new JSONObject().put("url", url));
        // peek leaves the intent queued, so followStarted or getNextStartedActivity can still take
        // it; null means no activity was requested.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void nativeRoutesOpenTheirScreensOrTabs() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        // The tab pager is the first child of navi_main.
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.navi_main)).getChildAt(0);
        route("solberix://courses?tabId=3");
        // The courses route comes back to the same main activity, and tabId=3 must select pager
        // item 2.
        assertSame(main, driver.followStarted());                          // singleTask: as a new intent
        assertEquals(2, tabs.getCurrentItem());
        // The insurance route selects item 1.
        route("solberix://insurance");
        driver.followStarted();
        assertEquals(1, tabs.getCurrentItem());
        // The tab routes also make the main page run clearOtherWebview.
        assertTrue(AppDriver.evaluatedJs(mainWebview().obtainWebview()).contains("plus.OverrideJs.clearOtherWebview();"));

        // Each pair is a route and the short class name suffix of the activity it must request.
        String[][] screens = {{"solberix://health", ".ui.HealthFgActivity"}, {"solberix://service", ".ui.ServiceFgActivity"},
                {"solberix://taobao_store", ".ui.TBStoreActivity"}, {"solberix://login", ".moudle.login.ui.JOYLoginActivity"},
                {"solberix://visualfrequency?visualId=7&showType=1", ".ShortVideoActivity"},
                {"solberix://goods_list?type=12&name=%E7%90%86%E8%B4%A2", ".ui.GoodsListActivity"}};
        for (String[] screen : screens) {
            assertTrue(screen[0], route(screen[0]).endsWith(screen[1]));
            // Consuming the intent here keeps the next route's peek from seeing this one again.
            android.content.Intent started = org.robolectric.Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
            // The percent-encoded name parameter must arrive decoded as the title extra.
            if (screen[1].contains("Goods")) assertEquals("理财", started.getStringExtra("title"));
        }
        assertNull(route("solberix://goods_list?type=12"));                // no name: nothing opens

        // Web URLs and relative page paths open no activity; they go back to the main page as
        // JavaScript.
        route("https://m.app-portal.example/a.html");
        route("view/analysis/analysis.html");
        java.util.List<String> js = AppDriver.evaluatedJs(mainWebview().obtainWebview());
        assertTrue(js.contains("window.app.openUrl('https://m.app-portal.example/a.html','titleUpdate');"));
        // A relative path opens through plus.webview.open with the file name without extension as
        // id, e.g. analysis.html gives 'analysis'.
        assertTrue(js.contains("window.plus.webview.open('view/analysis/analysis.html','analysis',null,'slide-in-right')"));
    }

    /** Taps the link of a text whose words contain label, as a finger on it would. */
    static void tapLink(android.widget.TextView text, String label) {
        // Assumes the view holds spanned text; plain text would throw ClassCastException.
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            // Matches on the text the span covers, and only the first matching span is clicked.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(label)) {
                span.onClick(text);
                // Lets the click's effects, such as a started activity, land before the caller
                // checks them.
                AppDriver.settle(300);
                return;
            }
        }
        // Fails the test when no span's text contains the label.
        throw new AssertionError("no link " + label);
    }

    @Test
    public void legalPagesOpenBeforeConsentInTheirOwnScreenAndAfterItInTheWebApp() throws Exception {
        // Starts from the launcher intent rather than launchToMain so the consent dialog is shown.
        driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        // Each poll follows any started activity; the lambda cannot throw the checked
        // ClassNotFoundException, so it is rethrown as an assertion error.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                driver.followStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing();
        }));
        android.app.Dialog consent = AppDriver.latestDialog();
        // Before consent, the user agreement opens in a plain WebViewActivity loading the remote
        // agreement page.
        tapLink(consent.findViewById(R.id.tv_spanable), "用户协议");
        Activity legal = driver.followStarted();
        assertTrue(legal instanceof com.solberix.app.ui.WebViewActivity);
        assertEquals("https://m.app-portal.example/agreement/user-agreement.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) legal.findViewById(io.dcloud.R.id.webview)).getLastLoadedUrl());
        AppDriver.tap(legal.findViewById(R.id.iv_back));
        // Back finishes the screen at once, so no wait is needed.
        assertTrue(legal.isFinishing());

        consent.findViewById(R.id.but_confirm).performClick();              // agreed: the web app starts
        AppDriver.settle(500);
        // Answers the permission requests raised on the top screen after consent.
        AppDriver.agreeToPermissions(driver.top());
        assertTrue(AppDriver.waitFor(() -> AppWebviewPool.getWebview("solberix") != null));
        AppDriver.closeGuide(driver.top());
        route("solberix://login");
        Activity login = driver.followStarted();
        ((android.widget.EditText) login.findViewById(R.id.et_phone_login)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.et_code_login)).setText("1234");
        // Logging in here shows a popup whose privacy link is tapped next.
        AppDriver.tap(login.findViewById(R.id.tv_btn_login));
        android.widget.PopupWindow tips = org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow();
        tapLink(tips.getContentView().findViewById(R.id.tv_spanable), "隐私政策");
        // After consent, the same kind of link opens inside the web app through app.openUrl
        // instead of its own screen.
        assertTrue(AppDriver.evaluatedJs(mainWebview().obtainWebview()).contains("app.openUrl(app._webUrl+'/agreement/privacy.html');"));
    }

    @Test
    public void overlayPagesStayOnTheMainScreen() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        // Opened with no id and no styles.
        String uuid = open(WWW + "view/activity/activity.html", null, null);
        AppDriver.settle(300);
        // No activity may start; the page has to stay as an overlay.
        assertNull(driver.followStarted());
        IWebview overlay = SDK.obtainAllIWebview().get(SDK.obtainAllIWebview().size() - 1);
        assertEquals(uuid, overlay.getWebviewUUID());
        View view = overlay.obtainFrameView().obtainMainView();
        // The overlay is attached to the main screen's root view with a half-transparent black
        // background.
        assertSame(main.fl_root_view, view.getParent());
        assertEquals(main.getResources().getColor(R.color.black_50alpha),
                ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());
    }

    /** Opens the screen as the first of a new process (e.g. one restored onto it): the runtime's EntryProxy does not exist yet. */
    private Activity firstScreen(Class<? extends Activity> screen, String... extras) throws Exception {
        // Clearing the static sInstance through reflection makes the runtime look as if it was
        // never started in this process.
        java.lang.reflect.Field proxy = io.dcloud.EntryProxy.class.getDeclaredField("sInstance");
        proxy.setAccessible(true);
        proxy.set(null, null);
        android.content.Intent intent = new android.content.Intent(AppDriver.app(), screen);
        // Extras come in key, value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity shown = driver.start(intent);
        AppDriver.settle(1000);
        // The screen's content must be visible after starting the runtime itself.
        assertEquals(View.VISIBLE, shown.findViewById(android.R.id.content).getVisibility());
        return shown;
    }

    @Test
    public void pageScreensOpenedFirstInAProcessStartTheRuntimeAndShowTheirPageInOneWebview() throws Exception {
        // Counting first tells which index the new screen's webview must take.
        int webviews = SDK.obtainAllIWebview().size();
        SDK_WebView page = (SDK_WebView) firstScreen(SDK_WebView.class, "url", WWW + "view/news/list.html", "extraJson", "{}", "id", "list");
        assertEquals(WWW + "view/news/list.html", SecondaryScreensTest.loaded(page));
        // Exactly one webview is added, and it is the one the screen shows.
        assertSame(page.webView, SDK.obtainAllIWebview().get(webviews));
        assertEquals(webviews + 1, SDK.obtainAllIWebview().size());
        Activity setting = firstScreen(SDK_WebViewSettingSingTask.class, "url", WWW + "view/setting.html", "extraJson", "{}", "id", "setting");
        assertEquals(WWW + "view/setting.html", SecondaryScreensTest.loaded(setting));
        assertFalse(AppDriver.latestDialog().isShowing());                  // the loading spinner has closed
        // The video screen gets its page URL plus a video_url extra, with no extraJson or id.
        Activity article = firstScreen(SDK_WebViewVideo.class, "url", WWW + "view/article-video.html?aid=5",
                "video_url", "https://app.service-host.example/static/video/v5.mp4");
        assertEquals(WWW + "view/article-video.html?aid=5", SecondaryScreensTest.loaded(article));
    }
}
