/*
 * Tests the payment and mini program calls of the main page's web bridge, using the webview taken
 * from the pool under "solberix". pay sends FEATURE.ACTION with a callback id and an argument.
 * answer waits for the callback the app sends back and returns its message JSON with the status
 * added. listening checks the EventBus for a registration that is waiting on an outside app's
 * answer. WeChat's and UnionPay's answers are produced in the test itself, by calling the WeChat
 * entry activity or by returning a result from the UnionPay screen to the main activity.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.joy.wxapi.WXPayEntryActivity;
import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.utils.LaunchMiniProUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat Pay, Alipay, UnionPay, WeChat mini programs, the payment page from a link. */
@RunWith(AppTestRunner.class)
public class PayJobsTest {
    /**
     * A WeChat Pay order as the page would pass it. Its values are only passed through; no test
     * reads them back.
     */
    static final String WX_ORDER = "{\"partnerid\":\"1900000109\",\"prepayid\":\"wx2014102720093955\",\"noncestr\":\"5K8264ILTKCH16CQ\","
            + "\"timestamp\":\"1414411784\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
    private final AppDriver driver = new AppDriver();
    private Activity main;
    private WebView web;

    @Before
    public void start() throws Exception {
        BackendStandIn.start();
        main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        // The main page's webview. pay calls its bridge, and answer and callback read the answers
        // the app sends to it.
        web = AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** The page's call FEATURE.ACTION(callbackId, argument) through the main webview's bridge. */
    void pay(String feature, String action, String callbackId, String argument) {
        // The bridge argument is a JSON array of the callback id and the argument, for example
        // ["ali","app_id=..."].
        AppDriver.pageCall(web, feature, action, new JSONArray().put(callbackId).put(argument).toString());
        AppDriver.settle(300);
    }

    JSONObject answer(String callbackId) throws Exception {
        assertTrue(AppDriver.waitFor(() -> AppDriver.callback(web, callbackId) != null));
        JSONObject callback = AppDriver.callback(web, callbackId);
        // A callback holds a status and a message whose text is itself JSON. Merging the two lets
        // a test read status, code and message from one object; Alipay without the app gives
        // status 9, code "-2".
        return new JSONObject(callback.getString("message")).put("status", callback.getInt("status"));
    }

    static boolean listening(String eventName) {
        // EventBus entries are named "<event>&=…". Matching on the name plus "&=" keeps an event
        // whose name only starts with the same text from counting.
        return EventBus.getInstance().events.stream().anyMatch(e -> e.eventName.startsWith(eventName + "&="));
    }

    @Test
    public void weChatPayWithoutWeChatLeavesThePageWaiting() throws Exception {
        pay("WXPayUtil", "requestWXPay", "wx", WX_ORDER);
        // Two seconds give the request time to fail before the checks that the app still waits and
        // has not answered.
        AppDriver.settle(2000);
        assertTrue(listening(EventBus.WX_PAY_EVENT));           // waits for WeChat's answer
        assertNull(AppDriver.callback(web, "wx"));              // sendReq failed (no WeChat): nothing is answered
    }

    @Test
    public void alipayWithoutTheAppAnswersUnpaid() throws Exception {
        pay("AliPayUtil", "requestAliPay", "ali", "app_id=2015052600090779&method=alipay.trade.app.pay&biz_content=%7B%22total_amount%22%3A%229.00%22%7D&sign=abc");
        JSONObject answer = answer("ali");
        // Status 9 is the unpaid answer; the table test below shows status 1 for a paid one.
        assertEquals(9, answer.getInt("status"));
        assertEquals("-2", answer.getString("code"));
        assertEquals("未知错误", answer.getString("message"));
    }

    @Test
    public void unionPayOpensItsPayScreenWithTheTransactionAndAnswersUnpaid() throws Exception {
        pay("UnionPayUtil", "requestUnionPay", "up", "756010112345678901234");
        // followStarted gives the activity the bridge call started, here UnionPay's pay screen.
        PayActivity screen = (PayActivity) driver.followStarted();
        assertEquals("756010112345678901234", screen.getIntent().getStringExtra(PayActivity.KEY_TN));
        assertEquals("00", screen.getIntent().getStringExtra(PayActivity.KEY_MODE));
        // No result is set on the screen before it returns. The app answers that as a cancel: code
        // -1, 用户取消了支付.
        driver.returnResult(screen, main);
        JSONObject answer = answer("up");
        assertEquals(9, answer.getInt("status"));
        assertEquals(-1, answer.getInt("code"));
        assertEquals("用户取消了支付", answer.getString("message"));
    }

    /** What WeChat and the UnionPay screen may answer, as the page is told; the paid answers are set here, in the test. */
    @Test
    public void payResultsReachThePageWithTheirCodesAndMessages() throws Exception {
        // Each row gives WeChat's errCode, then the expected status, then the expected message.
        // Only errCode 0 is paid (status 1). Each row uses its own callback id, such as "wx-2", so
        // one answer cannot be read for another.
        String[][] weChat = {{"-2", "9", "[payment微信:-2]"}, {"-4", "9", "Authentication failed"}, {"0", "1", "pay success"}};
        for (String[] c : weChat) {
            pay("WXPayUtil", "requestWXPay", "wx" + c[0], WX_ORDER);
            // The entry activity is started directly and given a PayResp, as WeChat would after
            // paying.
            WXPayEntryActivity entry = (WXPayEntryActivity) driver.start(new Intent(main, WXPayEntryActivity.class));
            PayResp resp = new PayResp();
            resp.errCode = Integer.parseInt(c[0]);
            entry.onResp(resp);
            JSONObject answer = answer("wx" + c[0]);
            assertEquals(c[1], "" + answer.getInt("status"));
            assertEquals(c[0], answer.getString("code"));
            assertEquals(c[2], answer.getString("message"));
        }
        // Each row gives the pay_result extra, then the expected status, code and message. Only
        // "success" gives status 1 and code 1.
        String[][] unionPay = {{"fail", "9", "0", "支付失败"}, {"success", "1", "1", "支付成功"}};
        for (String[] c : unionPay) {
            pay("UnionPayUtil", "requestUnionPay", "up" + c[0], "7560101123");
            Activity screen = driver.followStarted();
            // The result is RESULT_OK in both rows; only the pay_result extra decides paid or
            // failed.
            screen.setResult(Activity.RESULT_OK, new Intent().putExtra(PayActivity.KEY_PAY_RESULT, c[0]));
            driver.returnResult(screen, main);
            JSONObject answer = answer("up" + c[0]);
            assertEquals(c[1], "" + answer.getInt("status"));
            assertEquals(c[2], "" + answer.getInt("code"));
            assertEquals(c[3], answer.getString("message"));
        }
    }

    @Test
    public void thePaymentMiniProgramIsRequestedWithAToastAndThenANotice() throws Exception {
        // The zeroed preTime keeps LaunchMiniProUtils from treating this launch as a repeat.
        ReflectionHelpers.setStaticField(LaunchMiniProUtils.class, "preTime", 0L);   // no launch in the last 2 s
        AppDriver.pageCall(web, "LaunchMiniPro", "launchMiniPro", "[\"gh_beaab2f0c619\",\"pages/payment/payment?orderId=8848\"]");
        assertEquals("正在跳转小程序", AppDriver.lastToast());
        assertTrue(listening(EventBus.WX_EVENT));                // the mini program's answer is awaited
        // After 2.5 s a notice dialog with a confirm button must be showing.
        AppDriver.settle(2500);
        Dialog notice = AppDriver.latestDialog();
        assertTrue(notice.isShowing());
        assertNotNull(notice.findViewById(R.id.tv_confirm));
    }

    @Test
    public void aPaymentLinkOpensThePaymentPageWithItsOrder() throws Exception {
        // The app is sent to the background so that the link arrives as from outside. foreground
        // then brings the main screen back.
        driver.background();
        // Scripts evaluated before the link are counted, so index before is the first script the
        // link causes.
        int before = AppDriver.evaluatedJs(web).size();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solberix://joypayment?orderId=8848"));
        link.setComponent(link.resolveActivity(AppDriver.app().getPackageManager()));
        driver.start(link);
        driver.foreground();                   // the link's task comes to the front: the main screen again
        assertTrue(AppDriver.waitFor(() -> AppDriver.evaluatedJs(web).size() > before));
        // The expected script is JSON with its slashes escaped as \/. It opens payment.html in a
        // webview with id payment, carrying the link's orderId 8848.
        assertEquals("window.main.openWebview({\"url\":\"_www\\/view\\/payment\\/payment.html?orderId=8848\",\"id\":\"payment\"});",
                AppDriver.evaluatedJs(web).get(before));
    }
}
