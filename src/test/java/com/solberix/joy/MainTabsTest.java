package com.solberix.joy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

    /** Taps the bottom-bar item and returns the page it shows. */
    private View open(String tab, int index) {
        AppDriver.tap(AppDriver.bottomBarItem(main, tab));
        AppDriver.settle(2000);
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.navi_main)).getChildAt(0);
        assertEquals(index, pages.getCurrentItem());
        return pages.getChildAt(index);
    }

    @Test
    public void homeShowsTheFeedAndIconsFromTheBackend() {
        View home = open("社保", 0);
        assertNotNull(AppDriver.findText(home, "2024年社保缴费基数调整，这些变化要知道"));
        assertNotNull(AppDriver.findText(home, "我的社保卡"));
    }

    @Test
    public void insuranceStoreLoadsWhenFirstShown() {
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "少儿险"));
        View store = open("商保", 1);
        assertNotNull(AppDriver.findText(store, "少儿险"));
    }

    @Test
    public void coursesShowTheirTabsAndCourses() {
        View courses = open("课程", 2);
        assertNotNull(AppDriver.findText(courses, "社保课堂"));
        assertNotNull(AppDriver.findText(courses, "社保基础十讲"));
    }

    @Test
    public void profileShowsALoggedOutUser() {
        View mine = open("我的", 3);
        assertNotNull(AppDriver.findText(mine, "未登录"));
        assertNotNull(AppDriver.findText(mine, "我的社保卡"));
    }
}
