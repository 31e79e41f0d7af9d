/*
 * Drives the older launch path end to end: a shortcut intent starts SDK_WebAppNew, which hands on
 * to SplashActivity, which opens MainActivity after its guide, its ad or its plain timeout. Before
 * each test the backend is started and mark() is taken, and after it every started activity is
 * finished and the backend reset, so backend request counts and opened() checks are read from that
 * point. start() must come before main(), because main() follows whatever activity the splash
 * started. The 悦社 helpers work on the first tab's article list once MainActivity shows, covering
 * paging, pull-to-refresh, article and profile links, inline video, and follow, like and collect
 * after a login.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.ui.MainActivity;
import com.solberix.app.ui.SplashActivity;
import com.solberix.app.ui.fragment.YueSheContentFragment;
import com.solberix.app.util.SeamlessPlayHelper;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.solberix.joy.ProfileJobsTest.mark;
import static com.solberix.joy.ProfileJobsTest.opened;
import static com.solberix.joy.ProfileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older start (SDK_WebAppNew, SplashActivity, MainActivity and its five tabs), the 悦社 article feed. */
@RunWith(AppTestRunner.class)
public class LegacyStartTest {
    /**
     * One driver per test instance; it keeps the activities this test started so close() can
     * finish them all.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
        // Later opened() checks are taken against this mark; the ad test takes it again just
        // before tapping the ad.
        mark();
    }

    @After
    public void close() {
        // Leaves no activity running for the next test, whose own start() must find SplashActivity
        // as the next started one.
        driver.finishAll();
        BackendStandIn.reset();                 // drops what a test published
    }

    /** Opens SDK_WebAppNew as a shortcut would; returns the splash screen it hands on to. */
    private Activity start() throws Exception {
        driver.start(new Intent().setClassName(AppDriver.app(), SDK_WebAppNew.class.getName()));
        // Gives the trampoline time to run and start the splash before followStarted() looks for
        // it.
        AppDriver.settle(300);
        Activity splash = driver.followStarted();
        // The assertion message prints whatever was started instead, or null if nothing was.
        assertTrue(String.valueOf(splash), splash instanceof SplashActivity);
        return splash;
    }

    /** Waits for the splash to open MainActivity, and for its five tabs. */
    private Activity main() throws Exception {
        // The splash opens MainActivity only after a delay, so this polls until an activity is
        // waiting to start instead of following at once.
        assertTrue(AppDriver.waitFor(() -> AppDriver.app() != null && org.robolectric.Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        Activity main = driver.followStarted();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Lets MainActivity build its five tabs and send its first requests before callers look at
        // them.
        AppDriver.settle(1500);
        return main;
    }

    @Test
    public void olderStartShowsTheGuideThenMainActivityCachesTheNextAdThatShowsOnWifi() throws Exception {
        Activity splash = start();
        // Closing the guide is what marks the app as launched, so the next start skips the guide.
        AppDriver.closeSplashGuide(splash);
        assertTrue(SpUtil.getBoolean("is_launched", false));
        Activity main = main();
        for (String tab : new String[]{"社保", "悦社", "健康", "服务", "我的"}) {
            assertTrue(tab, AppDriver.bottomBarItem(main, tab) != null);
        }
        assertTrue(AppDriver.waitFor(() -> opened("hotKeys") && opened("公积金提取")));
        // MainActivity fetches the next splash ad and stores its JSON, here the one with gameId
        // 101, for a later start.
        assertTrue(AppDriver.waitFor(() -> LocalDataPool.getString("splash_ad").contains("\"gameId\":101")));
        // Two back presses are needed before MainActivity finishes.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // With Wi-Fi on, the second start loads the stored ad, shows it and records its gameId,
        // 101, as the cache tag.
        AppDriver.onWifi();
        Activity again = start();
        View ad = again.findViewById(R.id.rl_ad_splash);
        assertTrue(ad.isShown());
        assertEquals("101", LocalDataPool.getString("splash_ad_cache_tag"));
        // Taken again so the check below sees only what the ad tap opened.
        mark();
        tap(ad);
        assertTrue(opened("app.openUrl('https://m.app.example/activity/bill.html'"));
        // After the ad, the splash still goes on to MainActivity.
        assertTrue(main() instanceof MainActivity);
    }

    @Test
    public void withoutACachedAdThePlainSplashOpensMainActivityAfterItsTime() throws Exception {
        // Already launched: no guide pages, and with no stored ad nothing but the plain splash.
        SpUtil.put("is_launched", true);
        Activity splash = start();
        assertFalse(splash.findViewById(R.id.vp_splash).isShown());
        assertFalse(splash.findViewById(R.id.rl_ad_splash).isShown());
        // After 3000 ms nothing has been started yet, so the plain splash holds for more than
        // three seconds before MainActivity.
        AppDriver.settle(3000);
        assertNull(driver.followStarted());
        AppDriver.settle(500);
        assertTrue(main() instanceof MainActivity);
    }

    @Test
    public void onAMobileNetworkAnAdNeverShownBeforeGivesThePlainSplash() throws Exception {
        // The stored ad has gameId 101 but no cache tag, so on the default mobile network it is
        // not shown.
        SpUtil.put("is_launched", true);
        LocalDataPool.putString("splash_ad", "{\"gameId\":101,\"showTime\":3,\"skipShowTime\":3,\"adInfoList\":[{\"adImgPath\":\"https://app.service-host.example/static/img/guide1.png\",\"adTargetPath\":\"https://m.app.example/activity/bill.html\"}]}");
        Activity splash = start();
        assertFalse(splash.findViewById(R.id.rl_ad_splash).isShown());
        assertTrue(splash.findViewById(R.id.iv_splash).isShown());
        // Once the cache tag matches the ad's gameId, the next start shows the ad without Wi-Fi.
        LocalDataPool.putString("splash_ad_cache_tag", "101");            // its image was loaded on an earlier start
        // Every screen is finished so the next start() runs the splash afresh.
        driver.finishAll();
        assertTrue(start().findViewById(R.id.rl_ad_splash).isShown());
    }

    @Test
    public void aSecondActivityInTheTaskGoesStraightToMainActivity() throws Exception {
        SpUtil.put("is_launched", true);
        start();
        main();
        // The second start lands on the running MainActivity, which main() then follows.
        Activity trampoline = driver.start(new Intent().setClassName(AppDriver.app(), SDK_WebAppNew.class.getName()));
        assertTrue(main() instanceof MainActivity);
        assertTrue(trampoline.isFinishing());                          // no blank screen left behind it
    }

    /** The older start up to MainActivity's 悦社 tab and the list of its first tab. */
    private YueSheContentFragment yueShe(Activity main) {
        tap(AppDriver.bottomBarItem(main, "悦社"));
        MainActivity m = (MainActivity) main;
        // Waits until the tab adapter has a current page and that page's list has at least one
        // item, so callers can read rows at once.
        assertTrue(AppDriver.waitFor(() -> m.yueSheFragment.yuesheTabAdapter != null && m.yueSheFragment.yuesheTabAdapter.mCurrentFragment != null
                && ((YueSheContentFragment) m.yueSheFragment.yuesheTabAdapter.mCurrentFragment).yueSheContentAdapter.getItemCount() > 0));
        return (YueSheContentFragment) m.yueSheFragment.yuesheTabAdapter.mCurrentFragment;
    }

    private static View row(YueSheContentFragment list, int position, int id) {
        RecyclerView rv = list.getView().findViewById(R.id.rv_yueshe_content_fg);
        // A row has a view holder only once laid out, so callers scroll far positions into view
        // before asking for them.
        AppDriver.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The user pulls the list down: it is fetched again from the backend. */
    private static void pull(YueSheContentFragment list) {
        // Counting before the refresh lets the wait below tell the new request apart from earlier
        // ones.
        int before = BackendStandIn.requestCount("cons/document/getFollowDocumentList");
        list.onRefresh();
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/document/getFollowDocumentList") > before));
        // Gives the response time to replace the adapter's list before callers read it.
        AppDriver.settle(300);
    }

    @Test
    public void yueSheShowsItsTabsPagesItsListAndOpensAnArticle() throws Exception {
        SpUtil.put("is_launched", true);
        // The city code 110000 is stored together with its name as the user's chosen city before
        // the start.
        GeoDataPool.putSelectCityCode("110000");                      // the user has chosen 北京
        GeoDataPool.putSelectCityName("北京");
        start();
        Activity main = main();
        YueSheContentFragment list = yueShe(main);
        TabLayout tabs = main.findViewById(R.id.tl_yueshe_fg);
        assertEquals(4, tabs.getTabCount());                           // the class that is no longer valid is left out
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        // The first page holds 10 articles; the scroll below asks for the second.
        assertEquals(10, list.yueSheContentAdapter.getItemCount());
        assertEquals("2024年社保缴费基数调整，这些变化要知道", list.yueSheContentAdapter.list.get(0).title);
        RecyclerView rv = list.getView().findViewById(R.id.rv_yueshe_content_fg);
        // Request count before scrolling, so the next assertion proves the second page came from
        // the backend.
        int pages = BackendStandIn.requestCount("cons/document/getFollowDocumentList");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);        // the user scrolls to the end: the next page loads
        assertTrue(AppDriver.waitFor(() -> list.yueSheContentAdapter.getItemCount() > 10));
        assertTrue(BackendStandIn.requestCount("cons/document/getFollowDocumentList") > pages);
        rv.scrollToPosition(0);
        AppDriver.settle(300);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);        // at the end again: there is no third page
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(rv, "没有更多了") != null));
        rv.scrollToPosition(0);
        // A pull resets the list to its first 10 and the paging, so scrolling to the end loads a
        // second page once more.
        pull(list);                                                     // after a pull the list pages from page 2 again
        assertEquals(10, list.yueSheContentAdapter.getItemCount());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.waitFor(() -> list.yueSheContentAdapter.getItemCount() > 10));
        rv.scrollToPosition(0);
        tap(row(list, 0, R.id.iv_banner_item));
        assertTrue(opened("view/article.html?aid=1"));
        tap(row(list, 0, R.id.ll_user_info_click));
        assertTrue(opened("view/minfo/person.html?mId=30001"));
        int video = 0;
        while (list.yueSheContentAdapter.list.get(video).type != 2) video++;
        rv.scrollToPosition(video);                                     // the user scrolls a video into view and taps it: it plays there
        AppDriver.settle(300);
        tap(row(list, video, R.id.rl_video_player));
        // Inline playback means the shared player's view now sits inside this row's video
        // container.
        assertEquals(row(list, video, R.id.fl_video_container_item), SeamlessPlayHelper.getInstance().getIjkVideoView().getParent());
    }

    @Test
    public void followLikeAndCollectFromTheFeedChangeTheBackendAfterALogin() throws Exception {
        SpUtil.put("is_launched", true);
        start();
        Activity main = main();
        YueSheContentFragment list = yueShe(main);
        // Not logged in yet, so this first tap does not follow; the tap after the login does.
        tap(row(list, 0, R.id.tv_follow_item));
        ProfileJobsTest.logIn(driver, main, "13800000001");
        tap(row(list, 0, R.id.tv_follow_item));
        assertTrue(AppDriver.waitFor(() -> "已关注".contentEquals(((TextView) row(list, 0, R.id.tv_follow_item)).getText())));
        // Like count before the tap; after the pull it must be exactly one more.
        int likes = list.yueSheContentAdapter.list.get(0).agreeCount;
        tap(row(list, 0, R.id.iv_praise_item));
        // The like button is not clickable while its request runs; waiting for it keeps the share
        // tap from overlapping.
        AppDriver.waitFor(() -> row(list, 0, R.id.iv_praise_item).isClickable());
        tap(row(list, 0, R.id.iv_share_item));
        // The share menu is a PopupWindow, found through the app's shadow as the latest one shown.
        android.widget.PopupWindow share = org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow();
        tap(share.getContentView().findViewById(R.id.ll_collect_share));
        AppDriver.settle(1000);
        // Reloads the list so the flags below come from the backend, not from the rows' local
        // state.
        pull(list);
        com.solberix.app.bean.FollowDocumentClassBean.ListBean first = list.yueSheContentAdapter.list.get(0);
        assertEquals(1, first.isFollow);
        assertEquals(1, first.agreeStates);
        assertEquals(likes + 1, first.agreeCount);
        assertEquals(1, first.isCollection);
    }

    /** A MainActivity left before 悦社 has set itself up stays quiet; with no 悦社 classes served the tab shows no tabs. */
    @Test
    public void aMainScreenLeftAtOnceStaysQuietAndYueSheWithoutClassesShowsNoTabs() throws Exception {
        SpUtil.put("is_launched", true);
        // The class list is served as an empty JSON array.
        BackendStandIn.publish("documentClasses", "[]");               // the operator has withdrawn every class
        // Class-list requests so far; the first half must add none and the second half at least
        // one.
        int asked = BackendStandIn.requestCount("cons/document/getDocumenClassList");
        start();
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        // Followed directly instead of through main(), whose settle would give 悦社 time for its
        // delayed set-up.
        MainActivity left = (MainActivity) driver.followStarted();
        // A single idle of the main looper runs the first frame, which creates the tabs' fragments
        // and their views.
        shadowOf(Looper.getMainLooper()).idle();                        // its first frame makes the tabs' pages
        assertNotNull(left.yueSheFragment.getView());
        left.onBackPressed();                                           // the user leaves at once
        left.onBackPressed();
        driver.finishAll();
        AppDriver.settle(1000);                                         // past 悦社's delayed set-up: nothing asked for a screen gone
        // The class list was never requested, so 悦社's delayed set-up did nothing once its screen
        // was gone.
        assertEquals(asked, BackendStandIn.requestCount("cons/document/getDocumenClassList"));

        start();
        Activity main = main();
        // Only opening the tab sends the class-list request.
        tap(AppDriver.bottomBarItem(main, "悦社"));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/document/getDocumenClassList") > asked));
        AppDriver.settle(500);
        assertTrue(main.findViewById(R.id.et_yue_she_fg).isShown());    // the tab shows, without tabs or an error cover
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tl_yueshe_fg)).getTabCount());
        assertFalse(main.findViewById(R.id.net_error_big_conver).isShown());
    }
}
