package com.solberix.joy;

import android.content.Intent;
import android.net.Uri;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.ui.ServiceFgActivity;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Links with the solberix:// scheme into the app, while it runs and on a cold start. */
@RunWith(AppTestRunner.class)
public class DeepLinkJobsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** A browser opens the link: the system starts the activity whose filter takes it. */
    static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity asks the package manager which activity's filter accepts the view
        // intent; setting it as the component makes the intent explicit before the driver starts
        // it.
        intent.setComponent(intent.resolveActivity(AppDriver.app().getPackageManager()));
        return intent;
    }

    @Test
    public void aLinkWhileTheAppIsAwayOpensItsPageWhenTheAppComesBack() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        driver.background();
        driver.start(link("solberix://joyart?aid=5&type=1"));
        // While the link waits behind the backgrounded app, this flag is set.
        assertTrue(AdConfigUtil.getInstance().isNeedDealNotice());
        driver.foreground();                   // the link's task comes to the front: the main screen again
        assertTrue(PushJobsTest.routed(driver, "window.main.openWebview({\"url\":\"article.html?aid=5\",\"id\":\"article\"});"));
        // Once the link is routed on return, the flag is cleared again.
        assertFalse(AdConfigUtil.getInstance().isNeedDealNotice());
    }

    @Test
    public void aLinkOnALaterColdStartOpensItsScreenWhenTheSplashEnds() throws Exception {
        SpUtil.put("isAgreePrivacy", true);                 // what the first run stored
        SpUtil.put("is_complete_request_permissions", true);
        SpUtil.put("is_launched", true);
        AppWebviewPool.removeWebview("solberix");           // a new process has no main page (the sandbox keeps statics)
        // The link's own url is itself a solberix route, so the result should be a native
        // ServiceFgActivity rather than a webview call.
        driver.follow(link("solberix://joyurl?url=solberix://service"), true, null);
        assertTrue(AppDriver.waitFor(() -> PushJobsTest.follow(driver) && driver.top() instanceof ServiceFgActivity));
        AppDriver.settle(500);                                   // its page loads
    }

    @Test
    public void eachLinkKindOpensItsPage() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        // Pairs of link and the JavaScript expected in the main webview. Slashes come out escaped
        // as \/ in the JSON. The query of a browser link is passed on as extras ("from":"link"),
        // and a joyurl query becomes extras ({"tab":"2"}). Type 2 gives article-video.html, where
        // type 1 in the first test gives article.html.
        String[][] links = {
                {"solberix://joyart?aid=6&type=2", "window.main.openWebview({\"url\":\"article-video.html?aid=6\",\"id\":\"article-video\"});"},
                {"solberix://browser?url=https://m.app.example/news.html?from=link",
                        "window.app.openUrl(\"https:\\/\\/m.app.example\\/news.html?from=link\",{\"from\":\"link\",\"id\":\"joyurl\"});"},
                {"solberix://joyurl?url=view/news/list.html?tab=2", "window.main.openWebview({\"url\":\"view\\/news\\/list.html?tab=2\",\"extras\":{\"tab\":\"2\"}});"},
                {"solberix://joypayment?payId=5", "window.main.openWebview({\"url\":\"payId=5\",\"extras\":{\"payId\":\"5\"}});"},
                {"solberix://joyurl?url=solberix://service", null}};                 // an in-app route: its screen
        for (String[] each : links) {
            // Each link arrives while the app is away, as a separate visit.
            driver.background();
            driver.start(link(each[0]));
            driver.foreground();
            // A null expectation marks an in-app route, which is checked once after the loop.
            if (each[1] != null) {
                assertTrue(each[0], PushJobsTest.routed(driver, each[1]));
            }
        }
        // The last link in the table is the service route, so its screen should end up on top.
        assertTrue(AppDriver.waitFor(() -> PushJobsTest.follow(driver) && driver.top() instanceof ServiceFgActivity));
        AppDriver.settle(500);                                   // its page loads
    }
}
