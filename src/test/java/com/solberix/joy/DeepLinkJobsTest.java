package com.solberix.joy;

import android.content.Intent;
import android.net.Uri;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P4 (Y5) solberix:// links into the app, while it runs and on a cold start. */
@RunWith(AppTestRunner.class)
public class DeepLinkJobsTest {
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
        intent.setComponent(intent.resolveActivity(AppDriver.app().getPackageManager()));
        return intent;
    }

    @Test
    public void aLinkWhileTheAppIsAwayOpensItsPageWhenTheAppComesBack() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        driver.background();
        driver.start(link("solberix://joyart?aid=5&type=1"));
        assertTrue(AdConfigUtil.getInstance().isNeedDealNotice());
        driver.foreground();                   // the link's task comes to the front: the main screen again
        assertTrue(PushJobsTest.routed(driver, "window.main.openWebview({\"url\":\"article.html?aid=5\",\"id\":\"article\"});"));
        assertFalse(AdConfigUtil.getInstance().isNeedDealNotice());
    }

    @Test
    public void aLinkOnALaterColdStartOpensItsPageWhenTheSplashEnds() throws Exception {
        SpUtil.put("isAgreePrivacy", true);                 // what the first run stored
        SpUtil.put("is_complete_request_permissions", true);
        SpUtil.put("is_launched", true);
        AppWebviewPool.removeWebview("solberix");           // a new process has no main page (the sandbox keeps statics)
        driver.follow(link("solberix://joypayment?orderId=88"), true, null);
        assertTrue(PushJobsTest.routed(driver, "window.main.openWebview({\"url\":\"_www\\/view\\/payment\\/payment.html?orderId=88\",\"id\":\"payment\"});"));
    }

    @Test
    public void eachLinkKindOpensItsPage() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        PushGetRun.newIntentHandler("solberix://joyart?aid=6&type=2");
        PushGetRun.newIntentHandler("solberix://browser?url=https://m.app.example/news.html?from=link");
        PushGetRun.newIntentHandler("solberix://joyurl?url=view/news/list.html?tab=2");
        PushGetRun.newIntentHandler("solberix://joypayment?payId=5");
        PushGetRun.newIntentHandler("solberix://joyart");                  // no query: nothing
        AppDriver.settle(300);
        String js = PushJobsTest.mainJs();
        assertTrue(js.contains("window.main.openWebview({\"url\":\"article-video.html?aid=6\",\"id\":\"article-video\"});"));
        assertTrue(js.contains("window.app.openUrl(\"https:\\/\\/m.app.example\\/news.html?from=link\",{\"from\":\"link\",\"id\":\"joyurl\"});"));
        assertTrue(js.contains("window.main.openWebview({\"url\":\"view\\/news\\/list.html?tab=2\",\"extras\":{\"tab\":\"2\"}});"));
        assertTrue(js.contains("window.main.openWebview({\"url\":\"payId=5\",\"extras\":{\"payId\":\"5\"}});"));
    }
}
