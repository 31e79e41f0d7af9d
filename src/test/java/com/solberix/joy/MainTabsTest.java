package com.solberix.joy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first screen of each native tab: T1 home, T9 insurance store, T10 courses, T11 profile. */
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
    }

    /** Taps the bottom-bar item; its page shows, with the texts from the backend. */
    private void open(String tab, int index, String... texts) {
        AppDriver.tap(AppDriver.bottomBarItem(main, tab));
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.navi_main)).getChildAt(0);
        assertEquals(index, pages.getCurrentItem());
        for (String text : texts) {
            assertTrue(text, AppDriver.waitFor(() -> AppDriver.findText(pages, text) != null));
        }
    }

    @Test
    public void homeShowsTheFeedAndIconsFromTheBackend() {
        open("社保", 0, "2024年社保缴费基数调整，这些变化要知道", "我的社保卡");
        int feeds = BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2");
        AppDriver.tap(AppDriver.bottomBarItem(main, "社保"));           // tapping the current home tab again refreshes it
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/feed/getGroupRecommendFeedV2") > feeds));
    }

    @Test
    public void insuranceStoreLoadsWhenFirstShown() {
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "少儿险"));
        open("商保", 1, "少儿险");
    }

    @Test
    public void coursesShowTheirTabsAndCourses() {
        open("课程", 2, "社保课堂", "社保基础十讲");
    }

    @Test
    public void profileShowsALoggedOutUser() {
        open("我的", 3, "未登录", "我的社保卡");
    }
}
