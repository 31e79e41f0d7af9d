package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.ui.JOYLoginActivity;
import com.solberix.sdk.AspectApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home header: top icons, grid and card, search, message center, floating course entry. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
    static final String USER = "13800000001";     // the seeded user 10001
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
        BackendStandIn.reset();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** A user who logged in on an earlier run: the session the backend issues for an SMS code, kept as the app keeps it. */
    static void loggedInAs(String mobile) throws Exception {
        NetWorkManager.requester().getSafeStatus(NetWorkManager.createRequestBody(
                new JSONObject().put("mobile", mobile).put("tplId", "LOGIN_AuthCode"))).execute();
        UserDataService.getInstance().putUserInfo(NetWorkManager.requester().authCodeLogin(NetWorkManager.createRequestBody(
                new JSONObject().put("mobile", mobile).put("rcode", BackendStandIn.smsCode(mobile)))).execute().body().data);
    }

    static Activity launch(AppDriver driver) throws Exception {
        Activity main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        return main;
    }

    /** The main webview, where the app asks the HTML5 app to open pages. */
    static android.webkit.WebView mainWebview() {
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    /** Taps as a user does, not within AspectApp's 150 ms click guard (real time) of the last guarded click. */
    static void tap(View view) {
        AppDriver.waitFor(() -> System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150);
        AppDriver.tap(view);
    }

    /** Taps the view; the main webview is then asked to open a page whose address holds the text. */
    static void tapOpens(View view, String page) {
        List<String> js = AppDriver.evaluatedJs(mainWebview());
        int before = js.size();
        tap(view);
        assertTrue(page + " in " + js, AppDriver.waitFor(() -> js.subList(before, js.size()).stream().anyMatch(s -> s.contains(page))));
    }

    /** Taps the view; the login screen is asked for. */
    static void tapAsksToLogIn(View view) {
        tap(view);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(JOYLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View shown(Activity main, String text) {
        assertTrue(text, AppDriver.waitFor(() -> AppDriver.findText(main.getWindow().getDecorView(), text) != null));
        return AppDriver.findText(main.getWindow().getDecorView(), text);
    }

    @Test
    public void guestHeaderOpensIconPagesSearchAndMessages() throws Exception {
        Activity main = launch(driver);
        tapOpens(shown(main, "社保查询"), "open('view/shebaobind.html'");                  // IC1: its link
        tapAsksToLogIn(shown(main, "我的社保卡"));                                            // IC2: card pages need a login
        tapAsksToLogIn(shown(main, "公积金"));                                               // IC6
        tapOpens(shown(main, "养老金测算"), "open('view/pension.html'");                     // grid: its link
        tapOpens(shown(main, "保险测评"), "view/baoxian-evaluationentry.html");              // IC36 for a guest
        tapAsksToLogIn(main.findViewById(R.id.rv_head_home_fg).findViewById(R.id.iv_item_card));   // top card
        TextView search = main.findViewById(R.id.et_top1_fg);
        assertEquals("社保查询 | 公积金提取 | 医保报销 | 养老金计算 | 异地就医 | 商业保险", search.getText().toString());
        tapOpens(search, "view/search_all.html");                                           // T5
        assertFalse(main.findViewById(R.id.iv_msg_point_home).isShown());
        tapOpens(main.findViewById(R.id.iv_msg_home), "view/messageCenter/messageCenter.html");   // T6
    }

    @Test
    public void loggedInHeaderShowsUnreadDotAndOpensTheUsersPages() throws Exception {
        loggedInAs(USER);
        Activity main = launch(driver);
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.iv_msg_point_home).isShown()));   // 2 unread
        tapOpens(shown(main, "保险测评"), "view/baoxianfenxi.html?evaluationId=9715082844121310");   // has an evaluation
        tapOpens(main.findViewById(R.id.rv_head_home_fg).findViewById(R.id.iv_item_card), "view/shebaobind.html?t=");
        View course = main.findViewById(R.id.iv_go_detail_drag);
        assertTrue(AppDriver.waitFor(course::isShown));
        tapOpens(course, "view/insure/course-detail.html?id=C2&contentId=102&processCourseId=C2");   // quizzesType 0
    }

    @Test
    public void floatingCourseIsDraggedToASideOpensItsCurriculumAndStaysClosedAfterResume() throws Exception {
        Activity main = launch(driver);
        View entry = main.findViewById(R.id.fl_drag_home_fg);
        assertTrue(AppDriver.waitFor(entry::isShown));
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        int x = at[0] + entry.getWidth() / 2, y = at[1] + entry.getHeight() / 2;   // on the cover
        int left = entry.getLeft(), top = entry.getTop();
        AppDriver.touch(entry, MotionEvent.ACTION_DOWN, x, y);
        AppDriver.touch(entry, MotionEvent.ACTION_MOVE, x + 120, y - 40);
        AppDriver.touch(entry, MotionEvent.ACTION_MOVE, x + 250, y - 80);
        assertEquals(left + 250, entry.getLeft());                                 // follows the finger
        assertEquals(top - 80, entry.getTop());
        AppDriver.touch(entry, MotionEvent.ACTION_UP, x + 250, y - 80);           // centre past the middle: right edge
        entry.requestLayout();
        AppDriver.settle(100);
        assertEquals(((View) entry.getParent()).getWidth() - entry.getWidth(), entry.getLeft());
        assertEquals(top - 80, entry.getTop());
        tapOpens(main.findViewById(R.id.iv_go_detail_drag), "view/insure/insure-curriculum.html?id=11");
        tap(main.findViewById(R.id.iv_close_drag));
        assertFalse(entry.isShown());
        int asked = BackendStandIn.requestCount("cons/course/updateHoverLock");
        driver.started.stream().filter(c -> c.get() == main).findFirst().get().pause().resume();
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/course/updateHoverLock") > asked));
        AppDriver.settle(500);
        assertFalse(entry.isShown());
    }
}
