/*
 * Drives screens the app reaches only through its main page's JS bridge or through an explicit
 * intent, under Robolectric with AppTestRunner. Each test starts BackendStandIn and goes to the
 * main screen. It then reaches its screen with route (the bridge call openNativePage) or open (an
 * intent with string extras), waits for texts with text, and checks with opens that a tap asked
 * the main page to open a given page. The AppDriver field keeps the controllers of the activities
 * it starts. followStarted, recreate and the @After finishAll all work on that list, so a test's
 * screens are ended before the next test launches again.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.solberix.app.data.GeoDataPool;
import com.solberix.app.ui.GoodsListActivity;
import com.solberix.app.ui.HealthFgActivity;
import com.solberix.app.ui.ServiceFgActivity;
import com.solberix.app.ui.TBStoreActivity;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health / O2O page, service center, goods list and Taobao store, the screens nothing in the code starts. */
@RunWith(AppTestRunner.class)
public class SecondaryScreensTest {
    /**
     * One driver per test instance. The recreate test reads its started list directly, where the
     * last entry is the screen route has just followed.
     */
    private final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void launch() throws Exception {
        // Started before launchToMain, so it is already up for whatever requests the launch and
        // the later screens make.
        BackendStandIn.start();
        main = driver.launchToMain(true, null);
        // Every test here starts from the main screen with its guide closed.
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /** The main page opens a native route through its JS bridge (OverrideJs.openNativePage), as the page does. */
    private Activity route(String url) throws Exception {
        AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "OverrideJs", "openNativePage",
                new JSONArray().put(new JSONObject().put("url", url).toString()).toString());
        // The settle gives the started activity time to be recorded before followStarted picks it
        // up; a null result fails with the url as the message.
        AppDriver.settle(300);
        Activity screen = driver.followStarted();
        assertNotNull(url, screen);
        return screen;
    }

    private static View text(Activity screen, String text) {
        // waitFor only returns whether the view appeared, so the view is looked up once more to
        // return it; a timeout fails with the text itself as the message.
        assertTrue(text, AppDriver.waitFor(() -> AppDriver.findText(screen.getWindow().getDecorView(), text) != null));
        return AppDriver.findText(screen.getWindow().getDecorView(), text);
    }

    /** Taps the view; the main page is asked to open the page. */
    private static void opens(View view, String page) {
        // mark is called before the tap and opened(page) is polled after it; page doubles as the
        // failure message.
        mark();
        tap(view);
        assertTrue(page, AppDriver.waitFor(() -> opened(page)));
    }

    @Test
    public void healthPageShowsItsStoresAndAdsAndOpensTheirPages() throws Exception {
        Activity health = route("solberix://health");
        assertTrue(health instanceof HealthFgActivity);
        opens(text(health, "申康口腔（徐汇店）"), "view/o2o/hospital.html?storeId=301&distance=1.2km&level2=4");
        opens(text(health, "洗牙套餐"), "view/o2o/pro_detail.html?proId=3011&storeId=301");
        // The ad area and its small image must both be shown before the big ad is tapped.
        assertTrue(AppDriver.waitFor(() -> health.findViewById(R.id.ll_ad_health).isShown() && health.findViewById(R.id.iv_ad_small2).isShown()));
        // For an ad, the expected request is the start of a JS app.openUrl call with the ad link
        // rather than a page path.
        opens(health.findViewById(R.id.iv_ad_big), "app.openUrl('https://m.app.example/o2o/tooth.html'");
        opens(health.findViewById(R.id.ll_head1_3_health), "view/o2o/dingdian_list.html?levelId=14&name=定点医院");
        opens(health.findViewById(R.id.ll_head2_2_health), "view/o2o/storelist.html?level2=6");
        // A plain tap, not opens: switching to this tab only shows its stores, and it is the store
        // under the tab that asks for a page.
        tap(text(health, "体检中心"));
        opens(text(health, "慈安体检中心"), "view/o2o/tijian_store.html?storeId=311");
    }

    /** The system recreates the health page (e.g. on a change of the phone's settings): it shows once and follows the city. */
    @Test
    public void aRecreatedHealthPageShowsOnceAndFollowsTheCity() throws Exception {
        Activity health = route("solberix://health");
        text(health, "申康口腔（徐汇店）");
        // The newest controller is the health screen, since route has just followed it, and
        // recreate goes through that controller.
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = driver.started.get(driver.started.size() - 1);
        screen.recreate();
        Activity again = screen.get();
        text(again, "申康口腔（徐汇店）");
        // After recreation the container holds exactly one child; two would mean the page was
        // added again beside the restored one.
        assertEquals(1, ((android.view.ViewGroup) again.findViewById(R.id.fl_fg_container)).getChildCount());
        // Fires changeCity on the main page with city code 440300. The argument array holds the
        // page id, the event name, and the event data as a JSON string.
        AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "OverrideJs", "fire",
                "[\"solberix\",\"changeCity\",\"{\\\"cityCode\\\":\\\"440300\\\",\\\"cityName\\\":\\\"深圳\\\"}\"]");
        // The first city's store must disappear from the recreated screen, which shows that this
        // screen follows the city.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(again.getWindow().getDecorView(), "申康口腔（徐汇店）") == null));
    }

    @Test
    public void serviceCenterListsItsIconsAndOpensTheirPages() throws Exception {
        Activity service = route("solberix://service");
        assertTrue(service instanceof ServiceFgActivity);
        text(service, "公积金办事");
        opens(text(service, "社保办事"), "view/service/shebao.html");
    }

    @Test
    public void taobaoStoreShowsAdsGroupsAndGoodsAndItsGroupsOpenTheirLists() throws Exception {
        Activity store = route("solberix://taobao_store");
        assertTrue(store instanceof TBStoreActivity);
        text(store, "婴儿纸尿裤 L码 60片");
        // The null check keeps waitFor polling, instead of throwing, while the ad view is not yet
        // found.
        assertTrue(AppDriver.waitFor(() -> store.findViewById(R.id.iv_leftbig_ad_item) != null && store.findViewById(R.id.iv_leftbig_ad_item).isShown()));
        opens(store.findViewById(R.id.iv_right_bottom_ad_item), "app.openUrl('https://m.app.example/store/home.html'");
        tap(store.findViewById(R.id.iv_share));
        // The share sheet is the latest popup the application shadow recorded; it must exist and
        // be showing.
        PopupWindow share = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing());
        // Dismissed so that the group tap below starts with no sheet open.
        share.dismiss();
        // Tapping a group starts GoodsListActivity for it. The wipes item, which the next test
        // finds in another group's list, must not appear in this one.
        tap(text(store, "家居日用"));
        Activity goods = driver.followStarted();
        assertTrue(goods instanceof GoodsListActivity);
        text(goods, "不锈钢保温杯 500ml");
        assertFalse(AppDriver.findText(goods.getWindow().getDecorView(), "宝宝湿巾 80抽×6包") != null);
    }

    @Test
    public void aGoodOpensOnceAndASecondTapWithinASecondWaits() throws Exception {
        // The name is URL-encoded because it rides in the route's query, and the title view must
        // show it decoded.
        Activity goods = route("solberix://goods_list?type=FV1&name=" + java.net.URLEncoder.encode("母婴用品", "UTF-8"));
        assertTrue(goods instanceof GoodsListActivity);
        assertEquals("母婴用品", ((android.widget.TextView) goods.findViewById(R.id.tv_title)).getText().toString());
        View good = text(goods, "宝宝湿巾 80抽×6包");
        // The list shows only this type's goods, so an item from another group must be absent.
        assertFalse(AppDriver.findText(goods.getWindow().getDecorView(), "加厚抽纸 24包整箱") != null);
        // Two taps back to back: the first opens the good without the wait toast, and the second
        // comes too soon after it and gets the toast.
        tap(good);
        assertFalse("请稍后".equals(AppDriver.lastToast()));
        tap(good);
        assertEquals("请稍后", AppDriver.lastToast());
    }

    /** The page's health_store route brings the running main screen back (singleTask), which opens the health store. */
    private Activity healthStore() throws Exception {
        Activity store = route("solberix://health_store");
        // Using String.valueOf(store) as the message names whatever activity came up instead, or
        // null.
        assertTrue(String.valueOf(store), store instanceof HealthFgActivity);
        return store;
    }

    @Test
    public void healthStoreShowsTheCityStoresItsAdsAndShares() throws Exception {
        Activity store = healthStore();
        text(store, "申康口腔（徐汇店）");
        tap(text(store, "体检中心"));
        text(store, "慈安体检中心");
        // Waits until the big ad shows, then checks that tapping it asks for an app.openUrl call.
        assertTrue(AppDriver.waitFor(() -> store.findViewById(R.id.iv_ad_big).isShown()));
        opens(store.findViewById(R.id.iv_ad_big), "app.openUrl('https://m.app.example/mall/new.html'");
        tap(store.findViewById(R.id.iv_share));
        // Sharing here shows a popup, as on the store screen.
        assertTrue(shadowOf(AppDriver.app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void healthStoreShowsTheGoodsMallWhereTheCityHasNoStores() throws Exception {
        // Selecting city 440300 before the screen opens is what makes it show the goods mall, as
        // the mall texts checked below confirm.
        GeoDataPool.putSelectCityCode("440300");
        Activity store = healthStore();
        text(store, "婴儿纸尿裤 L码 60片");
        assertTrue(store.findViewById(R.id.fl_store_container).isShown());
        // The mall request count before the refresh; waiting for it to grow proves the refresh
        // asked again.
        int asked = BackendStandIn.requestCount("o2o/mall/getHeathMallDataList");
        ((com.solberix.app.ui.fragment.NewHealthStoreFragment) ((android.support.v4.app.FragmentActivity) store).getSupportFragmentManager()
                .findFragmentById(R.id.fl_fg_container)).onRefresh();       // the user pulls the page down: the mall shows again, once
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("o2o/mall/getHeathMallDataList") > asked));
        // Gives the answer time to be shown before counting children; one child means the
        // refreshed mall replaced the old one instead of being added beside it.
        AppDriver.settle(500);
        assertEquals(1, ((android.view.ViewGroup) store.findViewById(R.id.fl_store_container)).getChildCount());
    }

    /** A screen nothing in the code starts, opened by an explicit intent with the extras its code reads. */
    private Activity open(Class<?> screen, String... extras) throws Exception {
        // Extras come as key, value pairs: open(X, "url", u, "title", t) puts two string extras,
        // and an odd count would throw at extras[i + 1].
        Intent intent = new Intent().setClass(AppDriver.app(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity a = driver.start(intent);
        // A fixed settle rather than a wait for a condition, since screens opened this way differ
        // in what they show.
        AppDriver.settle(1000);
        return a;
    }

    static String loaded(Activity screen) {
        // Returns the last URL loaded into the first WebView found in the screen's view tree,
        // searching depth first.
        return shadowOf((WebView) find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static View find(View root, Class<?> type) {
        // A pre-order search: the root itself is returned when it matches, then each child subtree
        // is searched in order, and the result is null when nothing in the tree is of the type.
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchShowsTheResultViewForAQueryAndTheNormalViewWithout() throws Exception {
        Activity search = open(com.solberix.app.ui.SearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.et_common_top)).setText("医保");
        // With a query the result view shows; after the field is cleared and searched again, the
        // normal view shows instead.
        tap(text(search, "搜索"));
        assertTrue(search.findViewById(R.id.ll_search_result_search).isShown());
        ((android.widget.EditText) search.findViewById(R.id.et_common_top)).setText("");
        tap(text(search, "搜索"));
        assertTrue(search.findViewById(R.id.ll_normal_view_search).isShown());
    }

    @Test
    public void pageAndVideoScreensShowWhatTheyAreGiven() throws Exception {
        Activity web = open(com.solberix.app.ui.WebViewActivity.class, "url", "https://m.app.example/activity/bill.html", "title", "社保年度账单");
        text(web, "社保年度账单");
        assertEquals("https://m.app.example/activity/bill.html", loaded(web));
        Activity video = open(com.solberix.app.ui.VideoDetailActivity.class, "url", "https://app.service-host.example/static/video/v1.mp4", "title", "公积金提取");
        // The VideoView is searched for inside video_player rather than taken by id.
        android.widget.VideoView player = (android.widget.VideoView) find(video.findViewById(R.id.video_player), android.widget.VideoView.class);
        assertEquals("https://app.service-host.example/static/video/v1.mp4", shadowOf(player).getVideoPath());
        assertTrue(open(com.solberix.app.ui.WellcomGuideActivity.class).findViewById(R.id.vp_wellcom_guide).isShown());
        Activity article = open(SDK_WebViewVideo.class, "url", "file:///android_asset/apps/solberix/www/view/article-video.html?aid=5",
                "video_url", "https://app.service-host.example/static/video/v5.mp4");
        assertEquals("file:///android_asset/apps/solberix/www/view/article-video.html?aid=5", loaded(article));
        // The id extra registers this screen's webview in AppWebviewPool under "setting", which
        // the assertion below checks.
        Activity setting = open(SDK_WebViewSettingSingTask.class, "url", "file:///android_asset/apps/solberix/www/view/setting.html", "extraJson", "{}", "id", "setting");
        assertEquals("file:///android_asset/apps/solberix/www/view/setting.html", loaded(setting));
        assertTrue(AppWebviewPool.isHasWebviewById("setting"));
        // The url extra is not what loads; this screen loads main.html.
        assertEquals("file:///android_asset/apps/solberix/www/view/main.html", loaded(open(SDK_WebViewMainAppBG.class, "url", "file:///x.html")));
        // TestActivity is only checked for showing its label.
        text(open(TestActivity.class), "识别身份证正面");
    }

    @Test
    public void runtimeEntryOpensTheCameraOnTheMenuKey() throws Exception {
        Activity runtime = open(com.solberix.sdk.SDK_Runtime.class);
        // Pressing the menu key starts the camera for a result; the next started-for-result intent
        // must carry the capture action and request code 110.
        runtime.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(runtime).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals(110, camera.requestCode);
    }

    @Test
    public void advertisementServiceDownloadsTheAdImageOnceThenKeepsItsId() throws Exception {
        Intent ad = new Intent(AppDriver.app(), com.solberix.download_adv.AdvertisementService.class)
                .putExtra("id", "ad7").putExtra("jsonUrl", "https://app.service-host.example/ad7.json")
                .putExtra("downLoadUrl", "https://app.service-host.example/static/img/adv7.png");
        // The file the download is expected to write, under external storage.
        java.io.File image = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "solberix/adv/adv7.png");
        // The first start command, with start id 1, downloads the image, and waitFor polls until
        // the file has bytes.
        org.robolectric.Robolectric.buildService(com.solberix.download_adv.AdvertisementService.class, ad).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> image.length() > 0));
        // After the first command, no id has been saved in the adv preferences yet.
        assertEquals("", AppDriver.app().getSharedPreferences("adv", 0).getString("id", ""));
        // A second start command with the same intent (start id 2) then saves ad7 as the id.
        org.robolectric.Robolectric.buildService(com.solberix.download_adv.AdvertisementService.class, ad).create().startCommand(0, 2);
        assertEquals("ad7", AppDriver.app().getSharedPreferences("adv", 0).getString("id", ""));
    }
}
