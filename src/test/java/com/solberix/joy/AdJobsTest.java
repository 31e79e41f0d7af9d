package com.solberix.joy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.ui.AdActivity;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.DialogManagerUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.download_apk.AdDownLoadAppInfo;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.Md5Util;
import com.solberix.sdk.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cold-start splash ad, hot-start ad, acting on the ad, home red packet, image ad slots,
 * third-party report URLs, analytics and crash reporting, ad images cached.
 */
@RunWith(AppTestRunner.class)
public class AdJobsTest {
    static final long MINUTE = 60_000;
    static final String SHOW = "track/show", CLICK = "track/click";
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() throws Exception {
        BackendStandIn.start();
        BackendStandIn.reset();
        newProcess();
    }

    @After
    public void close() throws Exception {
        driver.finishAll();
        BackendStandIn.reset();
        newProcess();
    }

    /** Each test is a new process on a phone: the app's process-wide ad and dialog state starts empty. */
    static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AdConfigUtil.class, AdDownLoadAppInfo.class, DialogManagerUtil.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    static int count(String path) {
        return BackendStandIn.requestCount(path);
    }

    /**
     * Lets the app run until the condition holds, running what is due on the main looper without moving its
     * clock, so a screen's timers (the ad's countdown and its 1.5 s wait for the ad) wait for the network as on a
     * phone that answers at once.
     */
    static boolean await(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** The first run, to the home page with its guide closed: from now on the app counts as launched before. */
    static Activity firstRun(AppDriver driver) throws Exception {
        Activity main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        return main;
    }

    /** The user leaves the app and comes back after this long: the hot-start ad screen if the app opens one. */
    static AdActivity backAfter(AppDriver driver, long millis) throws Exception {
        driver.background();
        UserDataService.getInstance().setBackGroundTime(System.currentTimeMillis() - millis);
        driver.foreground();
        Activity next = driver.followStarted();
        return next instanceof AdActivity ? (AdActivity) next : null;
    }

    /** Waits for the ad screen's picture, then lets half a second pass: the screen shows with its countdown from 5 s. */
    static void shown(Activity ad) {
        assertTrue(await(() -> ((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable() != null));
        AppDriver.settle(500);
        assertTrue(ad.findViewById(R.id.tv_jump).isShown());
        String jump = ((TextView) ad.findViewById(R.id.tv_jump)).getText().toString();
        assertTrue(jump, jump.matches("[45] 跳过"));                         // counting down from 5 s
    }

    /** The hot-start ad, shown. */
    static AdActivity hotStartAd(AppDriver driver) throws Exception {
        AdActivity ad = backAfter(driver, 20 * MINUTE);
        assertTrue(ad != null);
        shown(ad);
        return ad;
    }

    /** The user taps, a moment after the last tap (taps within 150 ms of the last are dropped). */
    static void tapLater(View view) throws InterruptedException {
        Thread.sleep(160);
        AppDriver.tap(view);
    }

    /** A finger's tap at (x, y) in the view: down, then up, as the touch screen reports it. */
    static void touch(View view, float x, float y) throws InterruptedException {
        Thread.sleep(160);                                                // the user's taps are more than 150 ms apart
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean mainWebviewGot(String js) {
        return AppDriver.evaluatedJs(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview()).contains(js);
    }

    static String openUrl(String url) {
        return "window.app.openUrl('" + url + "','titleUpdate');";
    }

    /** Where the app caches an ad's picture: its URL's MD5 under the slot's game id (.jpg unless the URL ends in .png). */
    static File cached(String gameId, String url) {
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppDriver.app().getPackageName()
                + "/images/" + gameId + "/" + Md5Util.md5(url) + ".jpg");
    }

    /** The ad the app showed last, as it stores it: the next launch shows the one after it. */
    static void lastShown(String gameId, String adInfoId) {
        SpUtil.put("gameId", gameId);
        SpUtil.put("adInfoId", adInfoId);
    }

    // ---- cold-start splash ad ----

    @Test
    public void aLaterLaunchShowsTheSplashAdWithItsCountdownThenTheHomePage() throws Exception {
        firstRun(driver);
        driver.finishAll();
        int shows = count(SHOW);
        driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        SDK_WebApp main = (SDK_WebApp) driver.followStarted();
        assertTrue(await(() -> main.adData != null));                     // mt/ad/getAdvGameAndInfo answered
        AppDriver.settle(300);                                            // the page is up: the ad screen opens
        Activity ad = driver.followStarted();
        assertTrue(ad instanceof AdActivity);
        shown(ad);
        assertTrue(AppDriver.waitFor(() -> count(SHOW) == shows + 1));
        AppDriver.settle(5000);
        assertTrue(ad.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(AdConfigUtil.getInstance().isInit());
    }

    // ---- hot-start ad, and the 20-minute rule ----

    @Test
    public void comingBackAfterTwentyMinutesShowsTheAdAgainButNotSooner() throws Exception {
        Activity main = firstRun(driver);
        assertNull(backAfter(driver, 20 * MINUTE - 1000));
        assertEquals(0, UserDataService.getInstance().getBackGroundTime());
        int requests = count("mt/ad/getAdvGameAndInfo");
        AdActivity ad = hotStartAd(driver);
        assertEquals(requests + 1, count("mt/ad/getAdvGameAndInfo"));
        AppDriver.settle(5000);
        assertTrue(ad.isFinishing());
        assertFalse(main.isFinishing());
    }

    // ---- acting on the ad ----

    @Test
    public void skippingTheAdReportsItsSkipUrlAndCloses() throws Exception {
        firstRun(driver);
        AdActivity ad = hotStartAd(driver);
        AppDriver.tap(ad.findViewById(R.id.tv_jump));
        assertTrue(ad.isFinishing());
        assertTrue(AppDriver.waitFor(() -> count("track/skip") == 1));
        assertEquals("/track/skip?ad=1001", BackendStandIn.lastRequest("track/skip"));
    }

    @Test
    public void tappingTheAdOpensItsPageAndReportsTheClickWhereTheFingerWas() throws Exception {
        firstRun(driver);
        AdActivity ad = hotStartAd(driver);
        touch(ad.findViewById(R.id.iv_ad), 120, 340);
        assertTrue(ad.isFinishing());
        assertTrue(mainWebviewGot(openUrl("https://m.app.example/activity/bill.html")));
        assertTrue(AppDriver.waitFor(() -> count(CLICK) == 1));
        assertTrue(BackendStandIn.lastRequest(CLICK), BackendStandIn.lastRequest(CLICK).matches("/track/click\\?ad=1001&x=120.0&y=340.0&t=\\d{13}"));
    }

    @Test
    public void theAdsDeepLinkOpensThePartnerAppWhereInstalledElseItsPage() throws Exception {
        firstRun(driver);
        lastShown("101", "1001");                                         // 1002 is next: it links into the partner app
        AdActivity ad = hotStartAd(driver);
        touch(ad.findViewById(R.id.iv_ad), 10, 10);
        assertTrue(mainWebviewGot(openUrl("https://m.app.example/activity/partner.html")));
        assertTrue(AppDriver.waitFor(() -> count("track/deeplinkfail") == 1 && count(CLICK) == 1));
        assertEquals("/track/deeplinkfail?ad=1002", BackendStandIn.lastRequest("track/deeplinkfail"));

        ComponentName partner = new ComponentName("com.partner.app", "com.partner.app.OpenActivity");
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("partnerapp");
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(partner, filter);
        lastShown("101", "1001");
        AdActivity again = hotStartAd(driver);
        touch(again.findViewById(R.id.iv_ad), 10, 10);
        Intent link = shadowOf(again).getNextStartedActivity();
        assertEquals("partnerapp://open?page=member", link.getDataString());
        assertEquals(partner, link.resolveActivity(AppDriver.app().getPackageManager()));
        assertTrue(AppDriver.waitFor(() -> count("track/deeplink") == 1));
        assertEquals("/track/deeplink?ad=1002", BackendStandIn.lastRequest("track/deeplink"));
        AppDriver.settle(5000);                                           // the ad below the partner app runs out
        assertTrue(again.isFinishing());
    }

    // ---- home red packet ----

    @Test
    public void aLoggedInUserGetsTheRedPacketPopupAndItsTapOpensTheActivity() throws Exception {
        driver.launchToMain(true, null);
        driver.finishAll();
        UserDataService.getInstance().putUserInfo(Utils.GSON.fromJson(StartSessionTest.smsLogin(),
                com.solberix.app.bean.LoginInfoBean.class));
        SDK_WebApp main = (SDK_WebApp) driver.launchToMain(true, null);
        assertTrue(AppDriver.waitFor(() -> main.ll_red.isShown()));
        assertTrue(AppDriver.waitFor(() -> count("track/red/show") == 1));
        AppDriver.tap(main.findViewById(R.id.iv_redpackage_popu));
        assertFalse(main.ll_red.isShown());
        assertTrue(mainWebviewGot(openUrl("https://m.app.example/activity/redpackage.html")));
        assertTrue(AppDriver.waitFor(() -> count("track/red/click") == 1));
        assertFalse(DialogManagerUtil.getInstance().isDialogShow());
    }

    // ---- image ad slots, analytics and crash reporting ----

    @Test
    public void aHomeAdSlotsTapIsCountedTrackedAndOpensItsPage() throws Exception {
        Activity main = firstRun(driver);
        ImageView slot = main.findViewById(R.id.iv_one_top_ad);
        assertTrue(AppDriver.waitFor(() -> slot.isShown() && slot.hasOnClickListeners()));
        int statistics = count("mt/ad/adTypeStatistics");
        AppDriver.tap(slot);
        assertTrue(mainWebviewGot(openUrl("https://m.app.example/shebao/index.html")));
        assertTrue(AppDriver.waitFor(() -> count("mt/ad/adTypeStatistics") == statistics + 1));
        assertTrue(tracked("track joyAdClick {\"jtrack_ad_gameid\":\"201\",\"jtrack_name\":\"一键查社保\",\"jtrack_ad_id\":\"2001\","
                + "\"jtrack_ad_url\":\"https:\\/\\/m.app.example\\/shebao\\/index.html\",\"jtrack_ad_posid\":\"index_ad\"}"));
    }

    static boolean tracked(String line) {
        return ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(item -> item.msg.equals(line));
    }

    @Test
    public void startWithConsentStartsAnalyticsAndCrashReportingAndTracksTaps() throws Exception {
        Activity main = driver.launchToMain(true, null);
        assertTrue(tracked("init https://sc.analytics-host.example:8106/sa?project=production DEBUG_OFF (stand-in: nothing is sent)"));
        assertTrue(tracked("trackInstallation AppInstall {\"DownloadChannel\":\"solberix\"}"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        AppDriver.tap(AppDriver.bottomBarItem(main, "我的"));
        assertTrue(tracked("track joyLinkClick {\"jtrack_name\":\"我的\"}"));
    }

    // ---- third-party report URLs ----

    @Test
    public void reportUrlsCarryThePlaceTimeAndScreenTheAppFillsIn() throws Exception {
        firstRun(driver);
        LocalDataPool.putString(GeoDataPool.GEO_LAT, "31.23");          // the phone's last fix
        LocalDataPool.putString(GeoDataPool.GEO_LON, "121.47");
        int shows = count(SHOW);
        hotStartAd(driver);
        assertTrue(AppDriver.waitFor(() -> count(SHOW) == shows + 1));
        String sent = BackendStandIn.lastRequest(SHOW);
        assertTrue(sent, sent.matches("/track/show\\?ad=1001&ts=\\d{13}&lat=31.23&lng=121.47&h=-?\\d+&t=\\d{13}"));
    }

    // ---- ad images cached ----

    @Test
    public void theAdsPicturesAreSavedUnderTheSlotsGameId() throws Exception {
        firstRun(driver);
        hotStartAd(driver);
        File first = cached("101", "https://app.service-host.example/static/img/guide1.png?w=720&h=1280&c=2F6FDE");
        File second = cached("101", "https://app.service-host.example/static/img/guide2.png?w=720&h=1280&c=E07B39");
        assertTrue(await(() -> first.length() > 0 && second.length() > 0));
        assertTrue(android.graphics.BitmapFactory.decodeFile(second.getPath()).getWidth() > 0);
    }
}
