/*
 * Tests the first page of each bottom-bar tab against the canned backend in BackendStandIn. Before
 * each test the app is launched to the main screen and its guide is closed. After each test every
 * activity is finished and the backend is reset. Each test opens a tab through open, which checks
 * the pager index and waits for the expected texts. Some tests then publish new backend data and
 * pull the page down, and check the request counts and what shows afterwards.
 */
package com.solberix.joy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screen of each native tab: home, insurance store, courses, profile. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {
    private final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
        BackendStandIn.reset();                 // drops what a test published
    }

    /** Taps the bottom-bar item; its page shows, with the texts from the backend. */
    private void open(String tab, int index, String... texts) {
        AppDriver.tap(AppDriver.bottomBarItem(main, tab));
        // The tab pages sit in a ViewPager, the first child of navi_main. Its index follows the
        // bottom-bar order used below: 社保 0, 商保 1, 课程 2, 我的 3.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.navi_main)).getChildAt(0);
        assertEquals(index, pages.getCurrentItem());
        for (String text : texts) {
            // Each text is used as the assertion message, so a failure names the text that never
            // appeared.
            assertTrue(text, AppDriver.waitFor(() -> AppDriver.findText(pages, text) != null));
        }
    }

    @Test
    public void homeShowsTheFeedAndIconsFromTheBackend() {
        open("社保", 0, "2024年社保缴费基数调整，这些变化要知道", "我的社保卡");
        // The count is taken after the first load, so only a request made by the second tap can
        // raise it. For example, one feed request so far means the check waits for a second.
        int feeds = BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2");
        AppDriver.tap(AppDriver.bottomBarItem(main, "社保"));           // tapping the current home tab again refreshes it
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2") > feeds));
    }

    @Test
    public void insuranceStoreLoadsWhenFirstShown() {
        // Before the store tab is first shown, 少儿险 is nowhere in the window, so the store cannot
        // have loaded with the main screen.
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "少儿险"));
        open("商保", 1, "少儿险");
    }

    /** 保险顾问 shows the served adviser page; once the operator gives it a mini program, a refresh makes it open that. */
    @Test
    public void insuranceAdviserShowsItsPageOrOpensItsMiniProgram() {
        // The count is read before the tab opens. The first show must make exactly one adviser
        // request (asked + 1), and the refresh below exactly one more (asked + 2).
        int asked = BackendStandIn.requestCount("u/adviser/getAdvAdviserPageDetail");
        open("商保", 1, "少儿险");
        View adviser = main.findViewById(R.id.fl_coustomer_insure);
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("u/adviser/getAdvAdviserPageDetail") == asked + 1));
        // Settling lets the adviser response be handled before the check that no error toast
        // appeared.
        AppDriver.settle(300);
        assertNull(AppDriver.lastToast());                                          // no 请求的内容不存在(404)
        press(adviser);
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertEquals("专属保险顾问", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("joy_adviser01", ((TextView) popup.getContentView().findViewById(R.id.tv_wx)).getText().toString());
        popup.dismiss();

        // From here the backend serves an adviser entry with a miniProUrl and isValid 1, which the
        // refresh should pick up.
        BackendStandIn.publish("adviserPages", "{\"guwentanchuang_zixunkefu\":{\"id\":2,\"pageTitle\":\"在线咨询\","
                + "\"miniProUrl\":\"WXMiniPro://gh_adviser02/pages/adviser/index\",\"isValid\":1}}");
        // The pull-to-refresh layout is looked up through the adviser view's parent.
        View pull = ((View) adviser.getParent()).findViewById(R.id.srl_mine_fg);
        float x = pull.getWidth() / 2f;
        // The drag goes down at y 300, then makes 15 moves in 40-pixel steps from 340 to 900, then
        // goes up at 900: a 600-pixel pull.
        AppDriver.touch(pull, MotionEvent.ACTION_DOWN, x, 300);
        for (int y = 340; y <= 900; y += 40) {
            AppDriver.touch(pull, MotionEvent.ACTION_MOVE, x, y);
        }
        AppDriver.touch(pull, MotionEvent.ACTION_UP, x, 900);
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("u/adviser/getAdvAdviserPageDetail") == asked + 2));
        AppDriver.settle(300);
        press(adviser);
        assertEquals("正在跳转小程序", AppDriver.lastToast());
        // Getting the same popup instance back shows that the second press opened no new popup.
        assertEquals(popup, shadowOf(AppDriver.app()).getLatestPopupWindow());     // no second popup
    }

    /** A tap: the finger goes down and up on the view. */
    private static void press(View view) {
        // The window coordinates of the view's centre. For example, a 200×80 view at (20, 100) is
        // touched at (120, 140).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        AppDriver.touch(view, MotionEvent.ACTION_DOWN, x, y);
        AppDriver.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void coursesShowTheirTabsAndCourses() {
        open("课程", 2, "社保课堂", "社保基础十讲");
        // This course's contentId is not numeric. After the pull it must still be listed.
        BackendStandIn.publish("courses", "{\"contentId\":\"900fd4d1efb443e6aa5fdce994b61585\",\"tabId\":\"1\",\"title\":\"宝妈金融知识入门\",\"type\":0}");
        View pull = main.findViewById(R.id.srl_lessons_content);      // the user pulls the list down: a course with a text id shows too
        float x = pull.getWidth() / 2f;
        AppDriver.touch(pull, MotionEvent.ACTION_DOWN, x, 300);
        for (int y = 340; y <= 900; y += 40) {
            AppDriver.touch(pull, MotionEvent.ACTION_MOVE, x, y);
        }
        AppDriver.touch(pull, MotionEvent.ACTION_UP, x, 900);
        // The search is limited to the course list's layout.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pull, "宝妈金融知识入门") != null));
    }

    @Test
    public void profileShowsALoggedOutUser() {
        open("我的", 3, "未登录", "我的社保卡");
    }
}
