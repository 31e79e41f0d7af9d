/*
 * Robolectric tests that run the whole app through its push flows. Each push is fed to the push
 * plug-in's service as a pass-through message, and the test checks whether the app draws a banner
 * over the screen in front or posts a system notification. The test then follows the resulting
 * taps, started services and started activities through AppDriver, and reads the script the app
 * asked the main "solberix" webview to run. BackendStandIn is started before each test, and the
 * assertions poll it with AppDriver.waitFor for click reports, login codes and device info. Some
 * branches are chosen by writing AdConfigUtil flags and SpUtil values directly.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.JoyNotificationUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.ui.JOYLoginActivity;

import io.dcloud.feature.apsGt.GTNormalIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receive a push, tap its notification, the page it points to, click reports, local notification,
 * push switch, reminder to enable notifications, message banner requested by a page.
 */
@RunWith(AppTestRunner.class)
public class PushJobsTest {
    /**
     * A joyart push with aid 7 and type 2, which the tests expect to become
     * openWebview("article-video.html?aid=7"); the type-1 push with aid 4 in
     * eachDomainOpensItsPageOrEvent becomes article.html instead.
     */
    static final String ARTICLE = "{\"title\":\"社保到账提醒\",\"content\":\"点此查看详情\",\"domain\":\"joyart\",\"aid\":\"7\",\"type\":\"2\"}";
    /**
     * Keeps every activity controller it has started; close() finishes them all so that no screens
     * are left over for the next test.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        // Runs before each test, so every click report, image code, SMS code and device-info value
        // that the tests poll comes from this run.
        BackendStandIn.start();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** The main screen after a first launch, the app's task reported in front. */
    private SDK_WebApp launch() throws Exception {
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        // Done after the guide is closed, so that the foreground-or-background choice in the push
        // handling sees the main screen's task in front.
        driver.reportTasks();
        return main;
    }

    /** GeTui's process hands a pass-through message to the push plug-in's service. */
    static void receive(String payload, String taskId) {
        GTTransmitMessage message = new GTTransmitMessage();
        message.setTaskId(taskId);
        // The message id is derived from the task id, e.g. "task-fg" gives "task-fg_1".
        message.setMessageId(taskId + "_1");
        // The payloads hold non-ASCII titles, so they are encoded explicitly as UTF-8 rather than
        // with the platform default.
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        // A fresh service is built and created for each push, and the receive callback is called
        // on it directly, just as the push process would deliver it.
        Robolectric.buildService(GTNormalIntentService.class).create().get().onReceiveMessageData(AppDriver.app(), message);
        // Lets posted work run, so that the banner or notification already exists when receive
        // returns.
        AppDriver.settle(300);
    }

    /** The notification posted last, or null. */
    static Notification posted() {
        List<Notification> all = shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is the last one in the list; an empty list gives null, which the
        // foreground test asserts to show that no notification was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The user taps the notification with this title; the system runs the service it names. */
    static void tapNotification(String title) throws Exception {
        Notification n = posted();
        // The title is checked before the tap, so a test fails here if a different notification
        // came last.
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        // The pending intent only starts a service, so followServices runs it; the activity that
        // service starts is picked up later by the caller.
        AppDriver.followServices();
    }

    /** What the app has asked the main webview to run. */
    static String mainJs() {
        AppWebviewPool.WebviewWrapper main = AppWebviewPool.getWebview("solberix");
        // Returns every script the webview was asked to run, joined by newlines, so callers can
        // search it with contains; with no "solberix" webview it gives "" and such checks just
        // fail.
        return main == null ? "" : String.join("\n", AppDriver.evaluatedJs(main.iWebview.obtainWebview()));
    }

    /** Lets the app run, starting what it asks for, until the main webview was asked to run the script. */
    static boolean routed(AppDriver driver, String js) {
        // On each poll, follow first starts whatever the app has requested and only then searches
        // the scripts; false means the script never appeared before waitFor gave up.
        return AppDriver.waitFor(() -> follow(driver) && mainJs().contains(js));
    }

    /**
     * Always returns true, so that it can sit inside a waitFor condition; the checked
     * ClassNotFoundException is rethrown unchecked because a lambda cannot throw it.
     */
    static boolean follow(AppDriver driver) {
        try {
            driver.followStarted();
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean reported(String taskId, String types) {
        // Compares the whole list of reported click types, order included: "2,5" means a banner
        // tap and then the page being reached, and "5,2" would not match.
        return AppDriver.waitFor(() -> types.equals(BackendStandIn.noticeClicks(taskId)));
    }

    private static View shown(Activity activity, String text) {
        // The failure message is the text that was looked for; the view is found again afterwards
        // because waitFor only returns a boolean.
        assertTrue(text, AppDriver.waitFor(() -> AppDriver.findText(activity.getWindow().getDecorView(), text) != null));
        return AppDriver.findText(activity.getWindow().getDecorView(), text);
    }

    private static String call(String action, Object... args) {
        // Calls an OverrideJs action on the main webview with its arguments encoded as a JSON
        // array, e.g. call("pushTurnOn", "0") sends ["0"].
        return AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "OverrideJs", action,
                new JSONArray(java.util.Arrays.asList(args)).toString());
    }

    // ---- receive a push, tap it, its page, click reports ----

    @Test
    public void aPushInTheForegroundShowsItsBannerWhoseTapOpensThePageAndIsReported() throws Exception {
        SDK_WebApp main = launch();
        receive(ARTICLE, "task-fg");
        // With the app in front, no system notification may be posted; the push must appear only
        // as the in-app banner.
        assertNull(posted());
        shown(main, "点此查看详情");
        AppDriver.tap(shown(main, "社保到账提醒"));
        assertTrue(routed(driver, "window.main.openWebview(\"article-video.html?aid=7\");"));
        // The app only tells the page what to open, so the test makes the page's own webview.open
        // call with the resolved URL and an id.
        AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "webview", "open",   // the page opens it
                new JSONArray().put(WebWindowsTest.WWW + "view/news/article-video.html?aid=7").put("article-video").toString());
        assertTrue(driver.followStarted() instanceof WebViewContainerActivity);
        // Both click reports are needed: the banner tap and the page actually being reached.
        assertTrue(reported("task-fg", "2,5"));                         // banner tap, page reached
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedAndItsTapBringsTheAppBackOnThePage() throws Exception {
        launch();
        driver.background();
        // Reported again after going to the background, so the push handling sees that the app is
        // no longer in front and posts a notification.
        driver.reportTasks();
        receive("{\"title\":\"养老金到账\",\"content\":\"本月养老金已发放\",\"domain\":\"joyurl\",\"url\":\"https://m.app.example/pension.html\"}", "task-bg");
        assertEquals("本月养老金已发放", posted().extras.getString(Notification.EXTRA_TEXT));
        tapNotification("养老金到账");
        driver.foreground();                                    // the task the service moved to the front
        // The expected script has its slashes escaped as "\/" because the URL is written as a JSON
        // string, and it stops at the comma because more arguments follow.
        assertTrue(routed(driver, "window.app.openUrl(\"https:\\/\\/m.app.example\\/pension.html\","));
        assertTrue(reported("task-bg", "1"));
    }

    @Test
    public void aPushWhileTheAppDoesNotRunIsNotifiedAndItsTapStartsTheAppOnItsNativePage() throws Exception {
        // Without launch(), only the launcher's task is reported, so the app counts as not
        // running.
        driver.reportTasks();
        receive("{\"title\":\"新视频\",\"content\":\"一分钟看懂公积金提取\",\"domain\":\"joyurl\",\"url\":\"solberix://visualfrequency?visualId=3&showType=0\"}", "task-cold");
        tapNotification("新视频");
        // The notification's service asked for a launch activity; following it starts the app.
        driver.follow(shadowOf(AppDriver.app()).getNextStartedActivity(), true, null);
        assertTrue(AppDriver.waitFor(() -> follow(driver) && driver.top() instanceof ShortVideoActivity));
        assertEquals("3", driver.top().getIntent().getStringExtra("id"));
        // The open report must come first and "page reached" may follow after other types, so a
        // pattern is used instead of an exact list.
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.noticeClicks("task-cold").matches("1,.*5.*")));  // open, page reached
    }

    @Test
    public void aTapWithoutItsMessageStillStartsTheAppWhenItDoesNotRun() throws Exception {
        driver.reportTasks();                                                // only the launcher's task
        String pkg = AppDriver.app().getPackageName();
        // Starts the click service directly with a task id and fromType 1 but no pushMsg extra.
        AppDriver.app().startService(new Intent(pkg + ".__CLILK_NOTIFICATION").setPackage(pkg)
                .putExtra("taskId", "task-bare").putExtra("fromType", 1));   // a click that carries no pushMsg
        AppDriver.followServices();
        Intent launch = shadowOf(AppDriver.app()).getNextStartedActivity();
        // Even without a message, the click launches LaunchEmptyActivity, marked as a notice
        // launch and carrying no url.
        assertEquals(LaunchEmptyActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("isNotice", false));
        assertNull(launch.getStringExtra("url"));
        assertTrue(driver.follow(launch, true, null) instanceof SDK_WebApp);  // the app comes up
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.noticeClicks("task-bare").startsWith("1")));
    }

    @Test
    public void aTapAfterALongAbsenceQueuesThePushBehindTheHotStartAd() throws Exception {
        launch();
        driver.background();
        driver.reportTasks();
        receive(ARTICLE, "task-ad");
        // The background time is set 21 minutes (1,260,000 ms) in the past, after the push
        // arrived, so that the tap, not the receipt, sees the long absence.
        UserDataService.getInstance().setBackGroundTime(System.currentTimeMillis() - 21 * 60 * 1000);  // left 21 minutes ago
        tapNotification("社保到账提醒");
        // The tap only queues the push: the flag stays set until the hot-start ad has run, and it
        // is cleared once the page opens.
        assertTrue(AdConfigUtil.getInstance().isNeedDealNotice());
        assertTrue(driver.followStarted() instanceof com.solberix.app.ui.AdActivity);
        assertTrue(routed(driver, "window.main.openWebview(\"article-video.html?aid=7\");"));
        assertFalse(AdConfigUtil.getInstance().isNeedDealNotice());
    }

    @Test
    public void anOrderPushAsksForLoginFirstThenOpensTheOrder() throws Exception {
        SDK_WebApp main = launch();
        receive("{\"title\":\"订单已发货\",\"domain\":\"joyurl\",\"url\":\"https://m.app.example/order/detail.html?id=9\"}", "task-order");
        AppDriver.tap(shown(main, "订单已发货"));
        // The order URL makes the app open the login screen first; the route follows only after a
        // successful login.
        logIn("13800000002");
        assertTrue(routed(driver, "window.app.openUrl(\"https:\\/\\/m.app.example\\/order\\/detail.html?id=9\","));
        // The flag that holds a jump until login ends is cleared once the order opens.
        assertFalse(AdConfigUtil.getInstance().isFinishLoginToJump());
    }

    /** On the login page the push opened: phone, the image and SMS codes the backend issued, "登录", the tips' OK. */
    private void logIn(String phone) throws Exception {
        // Pauses the newest started screen, as the system does when another one starts over it.
        driver.started.get(driver.started.size() - 1).pause();   // the screen below, as the system pauses it
        Activity login = driver.followStarted();
        assertTrue(login instanceof JOYLoginActivity);
        ((EditText) login.findViewById(R.id.et_phone_login)).setText(phone);
        AppDriver.tap(login.findViewById(R.id.tv_getcode_login));
        // Tapping the get-code button shows a popup window for the image code; the test reads the
        // code from BackendStandIn once it has been issued.
        View safe = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.imageCode(phone) != null));
        ((EditText) safe.findViewById(R.id.et_code)).setText(BackendStandIn.imageCode(phone));
        AppDriver.tap(safe.findViewById(R.id.tv_ok));
        // The SMS code exists only after the image code was accepted, so this wait also checks
        // that step.
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.smsCode(phone) != null));
        ((EditText) login.findViewById(R.id.et_code_login)).setText(BackendStandIn.smsCode(phone));
        AppDriver.tap(login.findViewById(R.id.tv_btn_login));
        // The login success shows a tips popup whose OK button must be tapped before the login
        // screen finishes.
        AppDriver.tap(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok));
        assertTrue(AppDriver.waitFor(login::isFinishing));
        // followStarted added the login screen to the list, so the screen below it is now the
        // second to last.
        driver.started.get(driver.started.size() - 2).resume();
    }

    @Test
    public void eachDomainOpensItsPageOrEvent() throws Exception {
        SDK_WebApp main = launch();
        String[] pushes = {
                "{\"title\":\"推送文章\",\"domain\":\"joyart\",\"aid\":\"4\",\"type\":\"1\"}",
                "{\"title\":\"推送资讯\",\"domain\":\"joyurl\",\"url\":\"view/news/list.html\"}",
                "{\"title\":\"社保卡登录\",\"domain\":\"shebaoBindLogins\",\"content\":\"社保卡登录成功，点此查看\",\"securityAcctId\":\"15\"}",
                "{\"title\":\"公积金绑定提醒\",\"domain\":\"gjjBindLogins\",\"content\":\"请绑定\"}",
                "{\"title\":\"公积金更新\",\"domain\":\"gongjijinInfoToUpdates\",\"fundAcctId\":\"31\"}",
                "{\"title\":\"客服留言\",\"domain\":\"chat\"}"};
        // Each banner is tapped before the next push arrives, so the scripts pile up in the main
        // webview and are all searched afterwards.
        for (int i = 0; i < pushes.length; i++) {               // each arrives, its banner is tapped
            receive(pushes[i], "task-domain" + i);
            AppDriver.tap(shown(main, new JSONObject(pushes[i]).getString("title")));
        }
        String js = mainJs();
        assertTrue(js, js.contains("window.main.openWebview(\"article.html?aid=4\");"));
        assertTrue(js, js.contains("window.main.openWebview(\"view\\/news\\/list.html\","));
        assertTrue(js.contains("window.main.openWebview({\"url\":\"_www\\/view\\/sbk-info.html?id=15\",\"id\":\"sbkinfo15\"});"));
        // Only the prefix is checked, because the value after t= is not fixed.
        assertTrue(js.contains("_www\\/view\\/gjj-bind.html?t="));
        assertTrue(js.contains("window.main.openWebview({\"url\":\"_www\\/view\\/gjj-info.html?id=31\",\"id\":\"gjjinfo31\"});"));
        assertTrue(js.contains("plus.JOYUser.dispatchEvent('openChat');"));

        receive("{\"title\":\"服务直达\",\"domain\":\"joyurl\",\"url\":\"solberix://service\"}", "task-service");   // an in-app route
        AppDriver.tap(shown(main, "服务直达"));
        assertTrue(driver.followStarted() instanceof com.solberix.app.ui.ServiceFgActivity);
        AppDriver.settle(500);                                            // its page loads

        receive("{\"title\":\"安全提醒\",\"domain\":\"joyRefreshSec\"}", "task-sec");     // needs a logged-in user
        // The tap is made on the top screen, since the service screen now covers the main one.
        AppDriver.tap(shown(driver.top(), "安全提醒"));                    // over the service screen
        assertEquals("您还未登录,请登录后查询", AppDriver.lastToast());
        assertTrue(driver.followStarted() instanceof JOYLoginActivity);
        // Only one login screen may be started for this push.
        assertEquals(1, driver.started.stream().filter(c -> c.get() instanceof JOYLoginActivity).count());   // one login screen
        assertTrue(AdConfigUtil.getInstance().isFinishLoginToJump());
        // AdConfigUtil is a singleton, so the flag this push raised is not reset by finishing the
        // activities; it is cleared here by hand.
        AdConfigUtil.getInstance().setFinishLoginToJump(false);
    }

    @Test
    public void aPushWhileTheSplashAdStartsWaitsForItsEnd() throws Exception {
        SDK_WebApp main = launch();
        // While init is set, an arriving banner is held back instead of shown.
        AdConfigUtil.getInstance().setInit(true);
        receive(ARTICLE, "task-wait");
        AppDriver.settle(1000);
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "社保到账提醒"));
        AdConfigUtil.getInstance().setInit(false);
        // Six seconds are let pass so that the app's next attempt runs after init has been
        // cleared.
        AppDriver.settle(6000);                                          // its next try, 6 s on
        assertNotNull(AppDriver.findText(main.getWindow().getDecorView(), "社保到账提醒"));
    }

    // ---- local notification, push switch, message banner: a page's calls ----

    @Test
    public void aPagesLocalMessageShowsAsABanner() throws Exception {
        SDK_WebApp main = launch();
        // The arguments are a callback id, the message JSON and options carrying the task id.
        call("createMessage", "cb1", "{\"title\":\"学习提醒\",\"content\":\"今日课程已更新\",\"domain\":\"joymsg\"}", "{\"taskId\":\"local-1\"}");
        shown(main, "学习提醒");
        shown(main, "今日课程已更新");
    }

    @Test
    public void thePushSwitchTurnsPushOffAndOnAndReportsIt() throws Exception {
        launch();
        // The backend keeps device info under this joyId, which is saved at launch.
        String joyId = SpUtil.getString("joyId", "");
        call("pushTurnOn", "0");
        assertFalse(PushManager.getInstance().isPushTurnedOn(AppDriver.app()));
        // Turning push off must also reach the backend as getuiType "0"; the next call checks "1"
        // after turning it back on.
        assertTrue(AppDriver.waitFor(() -> "0".equals(BackendStandIn.deviceInfo(joyId, "getuiType"))));
        call("pushTurnOn", "1");
        assertTrue(PushManager.getInstance().isPushTurnedOn(AppDriver.app()));
        assertTrue(AppDriver.waitFor(() -> "1".equals(BackendStandIn.deviceInfo(joyId, "getuiType"))));
    }

    @Test
    public void aPagesMessageBannerTapIsHandedToTheApp() throws Exception {
        SDK_WebApp main = launch();
        List<String> clicks = new ArrayList<>();
        // Listens on the same local action as the app's own receivers to record each event and its
        // extra.
        BroadcastReceiver app = new BroadcastReceiver() {                // where the app's receivers listen
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent.getStringExtra("event") + " " + intent.getStringExtra("extra"));
            }
        };
        LocalBroadcastManager.getInstance(AppDriver.app()).registerReceiver(app, new IntentFilter(SDK_WebApp.RECEIVER_ACTION));
        // The payload is given as JSON text; the broadcast extra expected below carries it nested
        // as an object under msg.
        call("showMsgView", new JSONObject().put("payload", "{\"title\":\"公积金已更新\",\"fundAcctId\":31}"));
        AppDriver.tap(shown(main, "公积金已更新"));
        LocalBroadcastManager.getInstance(AppDriver.app()).unregisterReceiver(app);
        // Only the last recorded broadcast is checked, since other events may arrive on the same
        // action.
        assertEquals("msgclick {\"msg\":{\"payload\":{\"title\":\"公积金已更新\",\"fundAcctId\":31}}}", clicks.get(clicks.size() - 1));
    }

    @Test
    public void onTheSameAccountsPageTheBannerTapReloadsIt() throws Exception {
        launch();
        // Opens the accounts page for id 12 with a null third argument; a non-null answer shows
        // the call was taken.
        String answer = AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "webview", "open",
                new JSONArray().put(WebWindowsTest.WWW + "view/sbk-info.html?id=12").put("sbkinfo12").put(JSONObject.NULL).toString());
        assertNotNull(answer);
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        android.webkit.WebView web = page.webView.obtainWebview();
        for (int account : new int[]{12, 13}) {
            AppDriver.pageCall(web, "OverrideJs", "showMsgView", new JSONArray().put(new JSONObject()
                    .put("payload", "{\"title\":\"社保已更新" + account + "\",\"securityAcctId\":" + account + "}")).toString());
            AppDriver.tap(shown(page, "社保已更新" + account));
            // Tapping the banner makes the app first ask the page for its current account id.
            assertEquals("sbkInfo.securityAcctId", shadowOf(web).getLastEvaluatedJavascript());
            // The page answers "12", so the tap for account 12 reloads the page and the tap for
            // account 13 does not.
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("12");    // the page's value
            AppDriver.settle(100);
            assertEquals(account == 12, "location.reload();".equals(shadowOf(web).getLastEvaluatedJavascript()));
        }
    }

    // ---- reminder to enable notifications ----

    @Test
    public void theHomeTabRemindsToEnableNotificationsAndOpensTheSettings() throws Exception {
        shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The stored version "3.8.4" keeps the saved count, so the check at launch raises it from
        // 1 to 2 and shows the reminder.
        SpUtil.put("checkNotificationVer", "3.8.4");
        SpUtil.put("checkNotificationCount", 1);                          // one earlier launch
        SDK_WebApp main = launch();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog().findViewById(R.id.tv_confirm) != null));
        Dialog dialog = AppDriver.latestDialog();
        AppDriver.tap(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
        // Confirming opens the system notification settings for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.solberix.joy", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(2, SpUtil.getInt("checkNotificationCount", 0));
    }

    @Test
    public void theReminderShowsOnTheFirstThirdSeventhAndFifteenthCheckOfAVersionWhileDisabled() throws Exception {
        SDK_WebApp main = launch();
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // A different stored version makes the count start over, so the preset 9 is ignored.
        SpUtil.put("checkNotificationVer", "3.8.3");                     // an older version's counts start over
        SpUtil.put("checkNotificationCount", 9);
        List<Integer> shownAt = new ArrayList<>();
        // Calls the check 17 times in a row; a new shown dialog marks that check's index.
        for (int check = 0; check <= 16; check++) {
            int before = ShadowDialog.getShownDialogs().size();
            JoyNotificationUtil.checkNotificationAndOpenSetting(main);
            if (ShadowDialog.getShownDialogs().size() > before) shownAt.add(check);
        }
        // Counting from zero, only the checks at indices 1, 3, 7 and 15 show the reminder.
        assertEquals(java.util.Arrays.asList(1, 3, 7, 15), shownAt);
        shadowOf(nm).setNotificationsEnabled(true);
        // With notifications enabled, no dialog is shown whatever the count.
        SpUtil.put("checkNotificationCount", 3);
        int before = ShadowDialog.getShownDialogs().size();
        JoyNotificationUtil.checkNotificationAndOpenSetting(main);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }
}
