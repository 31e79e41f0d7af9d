/*
 * Covers app start: the launcher hand-off, privacy consent, the permission page, the first-run
 * guide and exiting with the back key. The backend is started before each test but not reset, so
 * request counts are read before a launch and compared afterwards. Results are checked through
 * SpUtil preferences, backend request counts and the views of the activity the driver ends on.
 * launchToMain's first argument decides whether consent is given.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.sdk.AspectApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cold start, privacy consent and first-run permissions, guide pages, exit. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    @Test
    public void coldStartOpensTheMainScreenWithItsTabBarAndClosesTheLauncher() throws Exception {
        // Read before launching because the counter carries over from earlier tests.
        int activations = BackendStandIn.requestCount("u/user/userActiveLog");
        Activity main = driver.launchToMain(true, null);
        assertTrue(main instanceof SDK_WebApp);
        assertTrue(driver.started.get(0).get().isFinishing());          // FinishLauncherEvent closed LaunchEmptyActivity
        assertNotNull(AppDriver.bottomBarItem(main, "我的"));
        TextView city = main.findViewById(R.id.tv_city_home_fg);
        assertTrue(AppDriver.waitFor(() -> "上海".contentEquals(city.getText())));   // from online/area/parse/ip
        assertTrue(BackendStandIn.requestCount("u/user/userActiveLog") > activations);
        // A non-empty joyId is stored during a successful start.
        assertFalse(SpUtil.getString("joyId", "").isEmpty());
    }

    @Test
    public void declinedPrivacyTermsStartNothing() throws Exception {
        Activity main = driver.launchToMain(false, null);
        Dialog dialog = AppDriver.latestDialog();
        // Declining dismisses the consent dialog, and the isAgreePrivacy flag stays false.
        assertFalse(dialog.isShowing());
        assertFalse(SpUtil.getBoolean("isAgreePrivacy", false));
        assertNull(main.findViewById(R.id.navi_main));                   // no runtime, no tab bar
        assertTrue(main.findViewById(R.id.tv_go_permiss).isShown());    // the permission page waits
    }

    @Test
    public void oneBackPressOnThePrivacyDialogOnlyAsksForASecond() throws Exception {
        // Starts from the launch intent directly rather than through launchToMain, so the consent
        // dialog stays up untouched.
        driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        assertTrue(AppDriver.waitFor(() -> {
            try {
                // followStarted throws a checked exception, which the lambda passed to waitFor
                // rethrows as an AssertionError.
                driver.followStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing();
        }));
        Dialog consent = AppDriver.latestDialog();
        // Both halves of the key press are sent, as a real back press delivers them.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", AppDriver.lastToast());
        assertTrue(driver.top() instanceof SDK_WebApp);                  // the app is still open
    }

    @Test
    public void consentLeadsThroughThePermissionPageToTheApp() throws Exception {
        Activity main = driver.launchToMain(true, null);
        assertTrue(SpUtil.getBoolean("isAgreePrivacy", false));
        assertTrue(SpUtil.getBoolean("is_complete_request_permissions", false));
        assertFalse(main.findViewById(R.id.fl_premission_container).isShown());
    }

    @Test
    public void guideShowsOnFirstLaunchAndItsStartButtonClosesIt() throws Exception {
        Activity main = driver.launchToMain(true, null);
        ViewPager guide = main.findViewById(R.id.vp_wellcom_guide);
        assertTrue(guide.isShown());
        AppDriver.closeGuide(main);
        assertFalse(main.findViewById(R.id.fl_guide_container).isShown());
        assertTrue(SpUtil.getBoolean("is_launched", false));
    }

    /** The guide closed at once, before the profile tab has set itself up: one version check, once it has. */
    @Test
    public void aGuideClosedAtOnceLeavesTheVersionCheckToTheProfileTab() throws Exception {
        // These flags skip consent and the permission page, so the start goes straight on to the
        // guide.
        SpUtil.put("isAgreePrivacy", true);                      // agreed and allowed on a start that ended in the guide
        SpUtil.put("is_complete_request_permissions", true);
        int checks = BackendStandIn.requestCount("u/system/versionInfoNew");
        driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        Activity[] main = new Activity[1];
        // Polls up to 100 times until the top activity holds both the guide and the profile tab's
        // version row.
        for (int i = 0; i < 100 && (main[0] == null || main[0].findViewById(R.id.vp_wellcom_guide) == null
                || main[0].findViewById(R.id.ll_version_mine_fg) == null); i++) {
            AppDriver.settle(0);                                    // up to the guide, in steps of 100 ms
            driver.followStarted();
            main[0] = driver.top();
        }
        // At this point the version row has no click listener yet, which shows that the profile
        // tab has not finished setting itself up.
        assertFalse(main[0].findViewById(R.id.ll_version_mine_fg).hasOnClickListeners());   // the profile tab waits its second
        ViewPager guide = main[0].findViewById(R.id.vp_wellcom_guide);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);  // the user swipes to the end and taps the button
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0L);
        AppDriver.findText(guide, "立即体验").performClick();
        // Runs the main looper 50 times, with 20 ms of real time between runs and no virtual time
        // passing, so network answers are handled before any delayed work.
        for (int i = 0; i < 50; i++) {                                   // a quick network: answers come while the clock stands still
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AppDriver.settle(1000);
        assertTrue(main[0].findViewById(R.id.ll_version_mine_fg).hasOnClickListeners());
        // Waits for one more version check, then settles again to confirm that a second check
        // never follows.
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("u/system/versionInfoNew") == checks + 1));
        AppDriver.settle(500);
        assertEquals(checks + 1, BackendStandIn.requestCount("u/system/versionInfoNew"));
    }

    @Test
    public void backTwiceExitsTheApp() throws Exception {
        Activity main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        main.onBackPressed();
        assertEquals("再按一次退出应用", AppDriver.lastToast());
        assertFalse(main.isFinishing());
        // The first back press shows only the toast; the second finishes the main activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
