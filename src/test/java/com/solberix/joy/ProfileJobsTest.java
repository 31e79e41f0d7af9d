/*
 * Tests the rows of the profile tab. Before each test the tab is opened, and the test waits until
 * the card count and a click listener on the card row exist. A page counts as opened when
 * JavaScript evaluated in the main page since mark contains its path. Rows that need a login go
 * through gate: the first tap must open nothing, and logIn then walks the login screen. After that
 * rowsOpen checks that each row opens its page. The phone number that logs in decides the card
 * counts the backend returns: …001 has none, …002 one of each, …003 three and two. tap resets the
 * app's click throttle so that rapid test taps are not dropped.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.ui.JOYLoginActivity;
import com.solberix.sdk.AspectApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's rows: cards, orders, content lists, settings / contact / rate the app. */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {
    private final AppDriver driver = new AppDriver();
    private Activity main;

    /**
     * marked is the list instance read at mark time and mark is its size then. Both are static so
     * that the static helpers share them.
     */
    private static List<String> marked;
    private static int mark;

    private static List<String> mainPageJs() {
        AppWebviewPool.WebviewWrapper main = AppWebviewPool.getWebview("solberix");
        // With no main webview in the pool the list is empty, so opened finds nothing.
        return main == null ? new ArrayList<>() : AppDriver.evaluatedJs(main.iWebview.obtainWebview());
    }

    /** From now on, what the app evaluates in the main page counts. */
    static void mark() {
        marked = mainPageJs();
        mark = marked.size();
    }

    /** Whether the app asked the main page, since the mark, to open (or otherwise named) the page. */
    static boolean opened(String page) {
        List<String> js = mainPageJs();
        // When the list is the same object as at mark time, only scripts from index mark onward
        // are searched. For example, with mark 5 and seven scripts now, indices 5 and 6 are
        // searched. A different list is searched from 0.
        for (int i = js == marked ? mark : 0; i < js.size(); i++) if (js.get(i).contains(page)) return true;
        return false;
    }

    /** A user's tap, well after the last one: the app drops taps that come within 150 ms of the last handled one. */
    static void tap(View view) {
        // Setting the aspect's last click time to 0 makes every tap land well past the 150 ms
        // window.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0L);
        AppDriver.tap(view);
    }

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
        tap(AppDriver.bottomBarItem(main, "我的"));
        // The tests tap the card row at once, so both the count view and the row's listener must
        // be in place.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.tv_count_shebao_card) != null
                && main.findViewById(R.id.ll_my_shebao_card).hasOnClickListeners()));
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /**
     * The login page the gate opened: the user types the phone, asks for the SMS code, types it, logs in and agrees to
     * the terms; the screen below pauses meanwhile and resumes when the login page closes, as on a phone.
     */
    static void logIn(AppDriver driver, Activity below, String phone) throws Exception {
        // The activity the gate's tap started must be the login screen.
        Activity login = driver.followStarted();
        assertTrue(String.valueOf(login), login instanceof JOYLoginActivity);
        ActivityController<? extends Activity> under = null;
        // The controller that started the screen below is looked up among the driver's started
        // ones, so it can be paused and later resumed.
        for (ActivityController<? extends Activity> c : driver.started) if (c.get() == below) under = c;
        under.pause();
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);   // the user's own phone, whose IMEI the app reads
        // The device id is "86", then the phone, then "00"; 13800000001 gives "861380000000100".
        shadowOf(AppDriver.app().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("86" + phone + "00");
        // The SMS count is read before the request, so the wait needs a new safeSend call as well
        // as the sent toast.
        int sent = BackendStandIn.requestCount("u/smsCode/safeSend");
        ((EditText) login.findViewById(R.id.et_phone_login)).setText(phone);
        tap(login.findViewById(R.id.tv_getcode_login));
        assertTrue(AppDriver.waitFor(() -> BackendStandIn.requestCount("u/smsCode/safeSend") > sent && "验证码已发送".equals(AppDriver.lastToast())));
        ((EditText) login.findViewById(R.id.et_code_login)).setText(BackendStandIn.smsCode(phone));
        // The code typed above is the one BackendStandIn gives for this phone.
        tap(login.findViewById(R.id.tv_btn_login));
        PopupWindow terms = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // The terms popup is agreed to only if it is showing.
        if (terms != null && terms.isShowing()) tap(terms.getContentView().findViewById(R.id.tv_ok));
        assertTrue(AppDriver.waitFor(login::isFinishing));
        // The screen below is resumed only after the login screen is finishing, in the order a
        // phone would use.
        under.resume();
    }

    /** Taps a row that needs a login: the login page opens instead of the row's page, and the user logs in there. */
    private void gate(int row, String page, String phone) throws Exception {
        mark();
        tap(main.findViewById(row));
        // The check comes right after the tap: the gated row must not open its page before the
        // login.
        assertFalse(opened(page));
        logIn(driver, main, phone);
    }

    /** Each row (id, page, id, page...) opens its page. */
    private void rowsOpen(Object... rowsAndPages) {
        // The arguments come in pairs, so the loop steps by two; the row id is at i and its page
        // at i + 1.
        for (int i = 0; i < rowsAndPages.length; i += 2) {
            String page = (String) rowsAndPages[i + 1];
            mark();
            tap(main.findViewById((Integer) rowsAndPages[i]));
            assertTrue(page, AppDriver.waitFor(() -> opened(page)));
        }
    }

    private void countsShown(String cards, String funds) {
        TextView sb = main.findViewById(R.id.tv_count_shebao_card), gjj = main.findViewById(R.id.tv_count_gjj_card);
        // getText returns a CharSequence, so contentEquals compares it with the expected string.
        assertTrue(AppDriver.waitFor(() -> cards.contentEquals(sb.getText()) && funds.contentEquals(gjj.getText())));
    }

    @Test
    public void cardRowsNeedALoginAndOpenTheBindPagesWithoutCards() throws Exception {
        // The …001 user has no cards, so after the login both counts read 0张 and the rows open the
        // bind pages.
        gate(R.id.ll_my_shebao_card, "view/shebaobind.html", "13800000001");
        countsShown("0张", "0张");
        rowsOpen(R.id.ll_my_shebao_card, "view/shebaobind.html", R.id.ll_my_gjj_card, "view/gjj-bind.html");
    }

    @Test
    public void oneCardOpensItsDetailFromHomeAndTheListFromTheProfile() throws Exception {
        // With one card of each kind, the profile rows open the lists, while the home icons open
        // the detail pages.
        gate(R.id.ll_my_gjj_card, "view/gjj-list.html", "13800000002");
        countsShown("1张", "1张");
        rowsOpen(R.id.ll_my_shebao_card, "view/sbk-list.html", R.id.ll_my_gjj_card, "view/gjj-list.html");
        tap(AppDriver.bottomBarItem(main, "社保"));
        for (String[] icon : new String[][]{{"我的社保卡", "view/sbk-info.html"}, {"公积金", "view/gjj-info.html"}}) {
            mark();
            assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.getWindow().getDecorView(), icon[0]) != null));
            tap(AppDriver.findText(main.getWindow().getDecorView(), icon[0]));
            assertTrue(icon[1], AppDriver.waitFor(() -> opened(icon[1])));
        }
    }

    @Test
    public void severalCardsOpenTheListEvenFromHome() throws Exception {
        gate(R.id.ll_my_shebao_card, "view/sbk-list.html", "13800000003");
        countsShown("3张", "2张");
        rowsOpen(R.id.ll_my_shebao_card, "view/sbk-list.html");
        tap(AppDriver.bottomBarItem(main, "社保"));
        mark();
        // With three social-security cards the home icon opens the list too, and no detail page is
        // asked for.
        tap(AppDriver.findText(main.getWindow().getDecorView(), "我的社保卡"));
        assertTrue(AppDriver.waitFor(() -> opened("view/sbk-list.html")));
        assertFalse(opened("sbk-info"));
    }

    @Test
    public void orderRowsNeedALoginAndOpenTheirLists() throws Exception {
        gate(R.id.ll_head1_1_health, "view/order-list.html", "13800000001");
        rowsOpen(R.id.ll_head1_1_health, "view/order-list.html", R.id.ll_head1_2_health, "view/o2o/order/order-list.html", R.id.ll_head1_3_health, "view/bx-order-list.html");
    }

    @Test
    public void contentRowsNeedALoginAndOpenTheirLists() throws Exception {
        gate(R.id.ll_head2_1_health, "view/favorites.html", "13800000001");
        rowsOpen(R.id.ll_head1_4_health, "my-course.html", R.id.ll_head2_1_health, "view/favorites.html",
                R.id.ll_head2_2_health, "view/footPrint.html", R.id.ll_head2_3_health, "view/minfo/person.html",
                R.id.ll_head2_4_health, "view/cardTicket/myCoupon.html", R.id.tv_myzixun_mine_fg, "view/zixun.html");
    }

    @Test
    public void settingsContactAndRatingOpenWithoutALogin() throws Exception {
        // These two rows are tapped without any gate, so they open their pages without a login.
        for (Object[] row : new Object[][]{{R.id.tv_setting_mine_fg, "view/setting.html"}, {R.id.tv_contact_mine_fg, "view/order-contact.html"}}) {
            mark();
            tap(main.findViewById((Integer) row[0]));
            assertTrue(opened((String) row[1]));
        }
        tap(main.findViewById(R.id.tv_mark_mine_fg));
        // The rating row starts an intent to view the app's market page, not a page in the web
        // view.
        Intent market = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solberix.joy", market.getDataString());
    }
}
