/*
 * Runs the home feed against a backend that is started and reset before each test. The feed's
 * state is read straight from the adapter of the shown tab's RecyclerView. Helpers turn cards into
 * titles, scroll a card into view, swipe to the end to trigger the load-more footer, and
 * synthesize a pull on the refresh layout. Tests compare titles, notes shown, backend request
 * counts, and the pages the main webview is asked to open. Each test must call launch first,
 * because every helper reads main.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.solberix.app.adapter.HomeContentAdapter;
import com.solberix.app.adapter.HomeTabAdapter;
import com.solberix.app.bean.ArtDocumentContentBean;
import com.solberix.app.bean.RecommendFeedItemBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.LoginUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.ui.JOYLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: browse (tabs, paging, refresh), open each card kind, choose a city, like a card. */
@RunWith(AppTestRunner.class)
public class HomeFeedTest {
    /**
     * Feed endpoint whose request count measures how many page loads were made.
     */
    private static final String FEED = "cons/feed/getGroupRecommendFeedV2";
    private final AppDriver driver = new AppDriver();
    /**
     * Set only by launch; the helpers dereference it, so calling them earlier fails.
     */
    private Activity main;

    @Before
    public void backend() {
        BackendStandIn.start();
        // Reset as well as started, so the counts and like states the tests check begin from the
        // backend's reset state.
        BackendStandIn.reset();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    private void launch() throws Exception {
        main = HomeJobsTest.launch(driver);
        // More than two entries means at least one real item has loaded below the two pinned
        // cards.
        assertTrue(AppDriver.waitFor(() -> titles().size() > 2));
    }

    /** The list of the feed tab shown. */
    private RecyclerView feed() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // mCurrentFragment is the tab being shown, so after openTab this returns the new tab's
        // list.
        return ((HomeTabAdapter) pager.getAdapter()).mCurrentFragment.getView().findViewById(R.id.mRecyclerView);
    }

    /** The cards of the tab shown, in order: a title each, "#vote" and "#topics" for the pinned cards. */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // The LoadMoreAdapter wraps the real adapter; getOriginalAdapter unwraps it to reach the
        // data list, which is null before the first load and is then read as empty.
        List<RecommendFeedItemBean> items = ((HomeContentAdapter) ((LoadMoreAdapter) feed().getAdapter()).getOriginalAdapter()).datas;
        for (RecommendFeedItemBean item : items == null ? new ArrayList<RecommendFeedItemBean>() : items) {
            // Pinned cards are compared by marker: feedType 100 becomes "#vote" and 99 becomes
            // "#topics".
            out.add(item.feedType == 100 ? "#vote" : item.feedType == 99 ? "#topics" : item.title);
        }
        return out;
    }

    private void openTab(String tab) {
        HomeJobsTest.tap(AppDriver.findText(main.findViewById(R.id.tabLayout), tab));
        // getPageTitle returns a CharSequence, hence contentEquals. The wait also needs the new
        // tab to show more than one card, so it ends only after that tab has loaded.
        assertTrue(tab, AppDriver.waitFor(() -> tab.contentEquals(((HomeTabAdapter) ((ViewPager) main.findViewById(R.id.viewpager))
                .getAdapter()).getPageTitle(((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem())) && titles().size() > 1));
    }

    /** Scrolls the card with the title into view, as a user's swipe does, and returns its row. */
    private View card(String title) {
        RecyclerView rv = feed();
        // indexOf takes the first card with that title.
        int position = titles().indexOf(title);
        assertTrue(title + " in " + titles(), position >= 0);
        rv.scrollToPosition(position);
        // scrollToPosition only requests a scroll, so this waits until the layout manager has laid
        // out a row for the position.
        assertTrue(AppDriver.waitFor(() -> rv.getLayoutManager().findViewByPosition(position) != null));
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Swipes the feed up until its end is shown (or nothing more moves). */
    private void scrollToEnd() {
        RecyclerView rv = feed();
        // At most 40 swipes of 300 px (12000 px), so the loop ends even if load-more keeps adding
        // rows. canScrollVertically(1) turns false at the bottom.
        for (int i = 0; i < 40 && rv.canScrollVertically(1); i++) {
            rv.scrollBy(0, 300);
            AppDriver.settle(100);
        }
    }

    /** Pulls the list down by hand in the home screen's refresh layout. */
    private void pullToRefresh() {
        View layout = main.findViewById(R.id.srl_main);
        // A pull starts a refresh only when the list is at its top.
        feed().scrollToPosition(0);
        AppDriver.settle(300);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Down at y 300, then 15 moves from 340 to 900 in 40 px steps, then up at 900. That is a
        // 600 px pull. Event times t+y rise with each move.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 340; y <= 900; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
    }

    private boolean shown(String text) {
        // Searches the whole window, so notes outside the feed list are found too.
        return AppDriver.findText(main.getWindow().getDecorView(), text) != null;
    }

    /** 推荐 in 上海 (this machine's city): the newest ten of its eleven items, below the pinned vote and topics. */
    private static final List<String> FIRST_PAGE = Arrays.asList("#vote", "#topics", "2024年社保缴费基数调整，这些变化要知道",
            "一分钟看懂公积金提取", "晒晒我家的养老金账单", "重疾险怎么选？三分钟讲清楚", "办公室颈椎操", "新手买保险的五个误区",
            "今天的健走打卡", "异地就医直接结算怎么备案", "社保断缴有什么影响", "夏季饮食的三个建议");

    @Test
    public void feedPagesToItsEndAndARefreshWithNothingNewRepeatsNothing() throws Exception {
        launch();
        assertEquals(FIRST_PAGE, titles());
        // Taken after the first page, so the later difference counts only paging requests.
        int asked = BackendStandIn.requestCount(FEED);
        scrollToEnd();                                                     // the footer asks for the next page
        // 12 first-page entries plus the one remaining item makes 13, and index 12 is that last
        // item.
        assertTrue(AppDriver.waitFor(() -> titles().size() == 13));
        assertEquals("周末带孩子去公园", titles().get(12));
        feed().scrollToPosition(0);                                        // up and down again: it finds no more
        AppDriver.settle(300);
        scrollToEnd();
        TextView footer = (TextView) ((LoadMoreAdapter) feed().getAdapter()).getFooterView().findViewById(R.id.tv_content);
        assertTrue(AppDriver.waitFor(() -> "没有更多了".contentEquals(footer.getText())));
        // Two paging requests: one returned the eleventh item, and one found nothing more.
        assertEquals(asked + 2, BackendStandIn.requestCount(FEED));
        pullToRefresh();
        assertTrue(AppDriver.waitFor(() -> shown("暂无更新")));
        assertEquals(13, titles().size());
        // The distinct count equal to 13 shows the refresh inserted no duplicates.
        assertEquals(13, titles().stream().distinct().count());
    }

    @Test
    public void refreshPutsNewItemsBelowThePinnedCards() throws Exception {
        launch();
        pullToRefresh();
        assertTrue(AppDriver.waitFor(() -> shown("为您更新1条内容")));
        List<String> expected = new ArrayList<>(FIRST_PAGE);
        // The new item goes to index 2, right below the two pinned cards and above the previous
        // newest item, so 12 entries become 13.
        expected.add(2, "周末带孩子去公园");
        assertEquals(expected, titles());
    }

    @Test
    public void aRefreshWithNothingNewOnAnotherTabStopsWithItsNote() throws Exception {
        launch();
        openTab("社保+");
        pullToRefresh();
        assertTrue(AppDriver.waitFor(() -> shown("暂无更新")));
    }

    @Test
    public void eachCardKindOpensItsPage() throws Exception {
        HomeJobsTest.loggedInAs(HomeJobsTest.USER);
        launch();
        // Found inside the pinned topics card by its text, not through card().
        HomeJobsTest.tapOpens(AppDriver.findText(feed(), "# 你的社保交了几年"), "view/topicList.html?tid=1");
        HomeJobsTest.tapOpens(AppDriver.findText(feed(), "你会提前退休吗？"), "view/subscriber-vote.html?id=50");
        HomeJobsTest.tapOpens(card("2024年社保缴费基数调整，这些变化要知道"), "view/article.html?aid=1");
        HomeJobsTest.tapOpens(card("晒晒我家的养老金账单"), "view/minfo/minfo-video.html?mId=4");
        HomeJobsTest.tap(card("一分钟看懂公积金提取"));
        // This card starts a native ShortVideoActivity instead of asking the webview;
        // Robolectric's getNextStartedActivity returns that intent.
        Intent video = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("3", video.getStringExtra("id"));

        openTab("社保+");
        // This tab shows the vote card but no topics card.
        assertEquals(Arrays.asList("#vote", "2024年社保缴费基数调整，这些变化要知道", "异地就医直接结算怎么备案",
                "社保断缴有什么影响"), titles());
        openTab("生活");
        // Ad cards open through app.openUrl when their image view is tapped.
        HomeJobsTest.tapOpens(card("体检套餐限时优惠").findViewById(R.id.iv_ad_card_item),
                "app.openUrl('https://m.app.example/activity/tijian.html'");
        HomeJobsTest.tapOpens(card("周末带孩子去公园"), "view/minfo/minfo.html?mId=14");
        // The store name is compared percent-encoded, as it appears in the page address.
        HomeJobsTest.tapOpens(card("洁牙套餐 99元"),
                "view/o2o/pro_detail.html?proId=16&storeId=301&distance=800m&storeName=%E9%98%B3%E5%85%89%E5%8F%A3%E8%85%94&level2=5");
        // The tap goes to the text view inside the card rather than the whole row.
        HomeJobsTest.tapOpens(AppDriver.findText(card("说说你的退休计划"), "说说你的退休计划"), "view/topicList.html?tid=17");
        openTab("健康");
        HomeJobsTest.tapOpens(card("重疾险怎么选？三分钟讲清楚"), "view/article-video.html?aid=5");
        HomeJobsTest.tapOpens(card("社区体检中心"), "view/o2o/hospital.html?storeId=15&distance=1.2km&level2=4&dis=1.2km");
        HomeJobsTest.tapOpens(AppDriver.findText(card("你支持弹性退休吗？"), "你支持弹性退休吗？"), "view/subscriber-vote.html?id=18");
    }

    @Test
    public void pagesCityChoiceRelabelsTheCityAndReloadsTheFeed() throws Exception {
        launch();
        HomeJobsTest.tapOpens(main.findViewById(R.id.tv_city_home_fg), "view/pick-city.html?workType=0");
        // Icon-list requests so far, to detect the refetch that follows the city change.
        int icons = BackendStandIn.requestCount("online/icon/v1/locationlist");
        feed().scrollBy(0, 10000);                                         // the footer shows and asks for more,
        // Fires the page's changeCity event through the OverrideJs bridge. The third array element
        // is itself a JSON string holding cityCode and cityName.
        AppDriver.pageCall(HomeJobsTest.mainWebview(), "OverrideJs", "fire", "[\"solberix\",\"changeCity\",\"{\\\"cityCode\\\":\\\"440300\\\",\\\"cityName\\\":\\\"深圳\\\"}\"]");
        TextView city = main.findViewById(R.id.tv_city_home_fg);         // while the page picks Shenzhen
        assertTrue(AppDriver.waitFor(() -> "深圳".contentEquals(city.getText())));
        assertEquals("440300", GeoDataPool.getSelectCityCode());
        assertTrue(AppDriver.waitFor(() -> titles().contains("深圳灵活就业人员参保指南")));
        // No duplicates, even though a load-more request for the old city was pending.
        assertEquals(titles().size(), titles().stream().distinct().count());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("online/icon/v1/locationlist") > icons));
        assertTrue(AppDriver.waitFor(() -> !shown("养老金测算")));        // an icon for Beijing and Shanghai only
        scrollToEnd();                                                     // the city's feed pages on
        assertTrue(titles().toString(), AppDriver.waitFor(() -> titles().contains("周末带孩子去公园")));
    }

    /** The like count and state the backend gives for the content. */
    private static String backendLike(String id) throws Exception {
        // Asks the backend directly and synchronously with execute(), and returns "state/count",
        // for example "1/13" after one like.
        ArtDocumentContentBean c = NetWorkManager.requester().getDocumentContent(id).execute().body().data;
        return c.agreeStates + "/" + c.agreeCount;
    }

    @Test
    public void likeAndUndoChangeCardAndBackendAndAnExpiredLoginRevertsAndAsksToLogIn() throws Exception {
        HomeJobsTest.loggedInAs(HomeJobsTest.USER);
        launch();
        View article = card("2024年社保缴费基数调整，这些变化要知道");
        TextView count = article.findViewById(R.id.tv_praise_count_item_layout);
        assertEquals("12", count.getText().toString());
        HomeJobsTest.tap(article.findViewById(R.id.iv_praise_item_layout));
        // The count changes right after the tap, before the request is seen, so the card updates
        // without waiting for the backend.
        assertEquals("13", count.getText().toString());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/document/surportOrNotReview") == 1));
        // The backend agrees: state 1 and count 13.
        assertEquals("1/13", backendLike("1"));
        HomeJobsTest.tap(article.findViewById(R.id.iv_praise_item_layout));
        assertEquals("12", count.getText().toString());
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/document/canclesurportReview") == 1));
        // The undo takes the card and the backend back to state 0 and count 12.
        assertEquals("0/12", backendLike("1"));

        View minfo = card("晒晒我家的养老金账单");                                          // feedType 2: cons/minfo/likeMan
        HomeJobsTest.tap(minfo.findViewById(R.id.iv_praise_item_layout));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("cons/minfo/likeMan") == 1));
        assertEquals("6", ((TextView) minfo.findViewById(R.id.tv_praise_count_item_layout)).getText().toString());
        assertEquals("1/6", backendLike("4"));

        BackendStandIn.reset();                                          // the session is no longer known
        // Looked up again through card(), which also scrolls it back into view.
        article = card("2024年社保缴费基数调整，这些变化要知道");
        HomeJobsTest.tap(article.findViewById(R.id.iv_praise_item_layout));
        // The rejected like ends the login.
        assertTrue(AppDriver.waitFor(() -> !LoginUtil.isLogin()));
        assertEquals("12", ((TextView) article.findViewById(R.id.tv_praise_count_item_layout)).getText().toString());   // undone
        assertEquals("登录失效", AppDriver.lastToast());
        assertEquals(JOYLoginActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        int likes = BackendStandIn.requestCount("cons/document/surportOrNotReview");
        // As a guest, the tap asks for the login screen and sends no like.
        HomeJobsTest.tapAsksToLogIn(article.findViewById(R.id.iv_praise_item_layout));   // now a guest: login first
        assertEquals(likes, BackendStandIn.requestCount("cons/document/surportOrNotReview"));
        // tapAsksToLogIn took the login intent, so no further activity is left pending.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
