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

/** W1 pages in their own screen, W2 OverrideJs windows, W3 routes by URL, W12 legal pages. */
@RunWith(AppTestRunner.class)
public class WebWindowsTest {
    static final String WWW = "file:///android_asset/apps/solberix/www/";
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    static IWebview mainWebview() {
        return AppWebviewPool.getWebview("solberix").iWebview;
    }

    /** The page's plus.webview.open(url, id, styles) from the main webview; the opened window's uuid. */
    static String open(String url, String id, JSONObject styles) throws Exception {
        String answer = AppDriver.pageCall(mainWebview().obtainWebview(), "webview", "open", new org.json.JSONArray()
                .put(url).put(id).put(styles == null ? JSONObject.NULL : styles).put("slide-in-right").toString());
        return new JSONObject(answer).getString("uuid");
    }

    @Test
    public void aPageOpenedByThePageShowsInItsOwnScreenAndClosesOnClose() throws Exception {
        Activity main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        String url = WWW + "view/news/detail.html";
        open(url, "detail", new JSONObject().put("statusBarStyle", "dark"));
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        assertEquals(url, page.webView.obtainUrl());
        assertSame(page.webView, AppWebviewPool.getWebview(url).iWebview);
        assertSame(page.fl_webview_container, page.webView.obtainFrameView().obtainMainView().getParent());
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        AppDriver.pageCall(page.webView.obtainWebview(), "webview", "close", "[]");   // currentWebview().close()
        assertTrue(AppDriver.waitFor(page::isFinishing));
        assertNull(AppWebviewPool.getWebview(url));
        assertFalse(SDK.obtainAllIWebview().contains(page.webView));
    }

    @Test
    public void overlayPagesStayOnTheMainScreen() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        String uuid = open(WWW + "view/activity/activity.html", null, null);
        AppDriver.settle(300);
        assertNull(driver.followStarted());
        IWebview overlay = SDK.obtainAllIWebview().get(SDK.obtainAllIWebview().size() - 1);
        assertEquals(uuid, overlay.getWebviewUUID());
        View view = overlay.obtainFrameView().obtainMainView();
        assertSame(main.fl_root_view, view.getParent());
        assertEquals(main.getResources().getColor(R.color.black_50alpha),
                ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());
    }
}
