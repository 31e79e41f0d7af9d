/*
 * Exercises login and account flows from the outside: each test drives screens through AppDriver
 * and the main webview's JS bridge through page(), then checks the backend's request counts, SMS
 * and image codes, toasts, the scripts the app evaluates back into the page, and the login state
 * held by LoginUtil and UserDataService. Before each test the backend is started and reset, so
 * exact request counts begin there; after it every started activity is finished. Third-party apps
 * are played at the host level: packages installed in the shadow package manager, QQ's answer
 * delivered as an activity result, and a proxy bound as Alipay's service. Taps go through tap(),
 * which keeps them at least 150 ms of real time apart.
 */
package com.solberix.joy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.android.app.IAlixPay;
import com.solberix.app.ui.AdActivity;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.login.ui.JOYBindPhoneActivity;
import com.solberix.moudle.login.ui.JOYLoginActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.List;

import okhttp3.tls.HeldCertificate;

import static com.solberix.joy.AppDriver.app;
import static com.solberix.joy.AppDriver.lastToast;
import static com.solberix.joy.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and account: gate, one-key fallback, SMS login (captcha), third-party logins, phone binding,
 * pending target, token refresh, logout, third-party binding, other-device notice, Alipay auth.
 */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    /**
     * Default phone for the logins; its last four digits make the display name 用户5678 that one
     * test looks for.
     */
    private static final String PHONE = "13912345678";
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
        // Returns the backend to its seeded state, so counts asserted exactly, such as no
        // one-click login or one third-party registration, are this test's alone.
        BackendStandIn.reset();
    }

    @After
    public void close() {
        driver.finishAll();
    }

    // ---- helpers ----

    private Activity main() throws Exception {
        Activity main = driver.launchToMain(true, null);
        // Closes the guide first so taps reach the main screen.
        AppDriver.closeGuide(main);
        return main;
    }

    /** The host's part: a phone whose IMEI the app may read (Robolectric's default has none). */
    private static void readableImei() {
        // Both are needed for the app to read an IMEI; without them the SMS request asks for an
        // image captcha first.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** A call of the main page through its JS bridge, as the page makes it; returns what the call returns. */
    private static String page(String feature, String action, Object... args) {
        // The arguments go as a JSON array string, the way the page passes them:
        // page("OverrideJs", "refreshToken", stamp, "cbRefresh") sends ["<stamp>","cbRefresh"].
        return AppDriver.pageCall(mainWebview(), feature, action, new JSONArray(Arrays.asList(args)).toString());
    }

    private static WebView mainWebview() {
        // The main page's webview is kept in the pool under the key "solberix".
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    /** The last script containing the text that the app evaluated in the main page, or null. */
    private static String evaluated(String text) {
        List<String> scripts = AppDriver.evaluatedJs(mainWebview());
        // Searched newest first, so a later script with the same text wins over an earlier one.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).contains(text)) return scripts.get(i);
        }
        return null;
    }

    private static String callback(String id) {
        // Matches a script that starts a native callback to the page for this id, e.g.
        // callbackFromNative("cbLogin" for callback("cbLogin").
        return evaluated("callbackFromNative(\"" + id + "\"");
    }

    /** The shown view with the id in the most recent window (popups included), or null. */
    private static View shown(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Window views are walked from the last one back, so a popup is found before the activity
        // window under it; hidden matches are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Static, so it outlasts a single test; starting at 0, the very first tap never waits.
     */
    private static long lastTap;

    /** A finger's tap, a person's pause after the last: JOYBindPhoneActivity drops taps within 150 ms (real time) too. */
    private static void tap(View view) {
        // Measured in real time, not the test clock: a tap 40 ms after the last waits about 110 ms
        // more.
        waitFor(() -> System.currentTimeMillis() - lastTap >= 150);
        AppDriver.tap(view);
        lastTap = System.currentTimeMillis();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the phone and taps 获取验证码; waits for the code the backend sent. */
    private static void requestCode(Activity screen, String phone) {
        // Sends before the tap, so the wait below needs a new send as well as the toast.
        int sends = BackendStandIn.requestCount("u/smsCode/safeSend");
        type(screen, R.id.et_phone_login, phone);
        tap(screen.findViewById(R.id.tv_getcode_login));
        assertTrue(waitFor(() -> BackendStandIn.requestCount("u/smsCode/safeSend") > sends && "验证码已发送".equals(lastToast())));
    }

    /** On the login screen: phone, its SMS code, 登录, the agreement's OK; waits until logged in. */
    private static void logIn(Activity login, String phone) {
        requestCode(login, phone);
        // The code is read from the backend, as the user would read it from the SMS.
        type(login, R.id.et_code_login, BackendStandIn.smsCode(phone));
        tap(login.findViewById(R.id.tv_btn_login));
        agreeToTerms();
        // Logged in and the login screen finishing: later steps can count on both.
        assertTrue(waitFor(LoginUtil::isLogin));
        assertTrue(waitFor(login::isFinishing));
    }

    /** The agreement popup shown before a login until one has succeeded: OK. */
    private static void agreeToTerms() {
        View ok = shown(R.id.tv_ok);
        // Optional, since the popup is not shown once a login has succeeded.
        if (ok != null) tap(ok);
    }

    private Activity openLoginFromPage(String callbackId) throws Exception {
        page("OverrideJs", "openNativePage", "{\"url\":\"solberix://login\",\"callbackId\":\"" + callbackId + "\"}");
        return driver.followStarted();
    }

    private Activity loggedInMain(String phone) throws Exception {
        // Logs in through the page's own request, so the main webview is the one told of the
        // login.
        Activity main = main();
        readableImei();
        logIn(openLoginFromPage("cbLogin"), phone);
        return main;
    }

    // ---- login gate, one-key login ----

    @Test
    public void loginGatedRowOpensTheLoginScreen() throws Exception {
        Activity main = main();
        tap(AppDriver.bottomBarItem(main, "我的"));
        tap(AppDriver.findText(main.getWindow().getDecorView(), "未登录"));
        assertTrue(driver.followStarted() instanceof JOYLoginActivity);
    }

    @Test
    public void oneKeyLoginUnavailableFallsBackToTheSmsScreen() throws Exception {
        Activity main = main();
        SpUtil.put("tips_agreed", true);                                   // a former login agreed to the terms
        // No number was prefetched, so the one-key path is skipped and the plain SMS screen opens
        // with no one-click request.
        assertFalse(UserDataService.getInstance().isInitPhoneNum());       // ShanYan: no number prefetched
        tap(AppDriver.bottomBarItem(main, "我的"));
        tap(AppDriver.findText(main.getWindow().getDecorView(), "未登录"));
        assertTrue(driver.followStarted() instanceof JOYLoginActivity);
        assertEquals(0, BackendStandIn.requestCount("u/user/oneClickLogin"));
    }

    @Test
    public void loginGateWaitsUntilTheSplashAdEnds() throws Exception {
        // These three flags make this a later launch, on which the splash ad is shown.
        SpUtil.put("isAgreePrivacy", true);                               // a second launch: the splash ad shows
        SpUtil.put("is_complete_request_permissions", true);
        SpUtil.put("is_launched", true);
        driver.launchToMain(true, null);
        Activity ad = driver.top();
        assertTrue(ad instanceof AdActivity);
        page("OverrideJs", "openNativePage", "{\"url\":\"solberix://login\"}");
        // Nothing starts while the ad shows; the request is held until the ad is skipped.
        assertNull(driver.followStarted());                               // deferred while the ad shows
        tap(ad.findViewById(R.id.tv_jump));
        assertTrue(driver.followStarted() instanceof JOYLoginActivity);
    }

    // ---- SMS login ----

    @Test
    public void smsLoginOpenedByThePageLogsInAndTellsTheMainWebview() throws Exception {
        Activity main = main();
        readableImei();
        Activity login = openLoginFromPage("cbLogin");
        assertTrue(login instanceof JOYLoginActivity);
        // The callback reports status 1 as soon as the login screen opens, before any login.
        assertTrue(callback("cbLogin").contains("status:1"));            // the page learns its login screen opened
        logIn(login, PHONE);
        assertEquals(PHONE, LoginUtil.getUserInfo().mobile);
        assertTrue(waitFor(() -> evaluated("loginSuccessAsynUserInfo") != null));
        // the token is accepted by later calls: the profile's own token check lets the person page open
        tap(AppDriver.bottomBarItem(main, "我的"));
        // Opening the person page goes through the profile's own token check, so its evaluated URL
        // shows that the new token is accepted.
        tap(main.findViewById(R.id.ll_head_mine_fg));
        assertTrue(waitFor(() -> evaluated("view/minfo/person.html") != null));
    }

    @Test
    public void withoutAReadableImeiTheImageCaptchaComesFirst() throws Exception {
        // No readableImei() here, so the backend issues an image code and sends no SMS.
        Activity login = driver.start(new Intent(app(), JOYLoginActivity.class));
        type(login, R.id.et_phone_login, PHONE);
        tap(login.findViewById(R.id.tv_getcode_login));
        assertTrue(waitFor(() -> BackendStandIn.imageCode(PHONE) != null));
        assertEquals(0, BackendStandIn.requestCount("u/smsCode/safeSend"));
        answerCaptcha(login, PHONE);
    }

    /** In the captcha popup: a wrong answer shows the error and a new image; the right one sends the SMS code. */
    private static void answerCaptcha(Activity screen, String phone) {
        String first = BackendStandIn.imageCode(phone), sms = BackendStandIn.smsCode(phone);
        EditText answer = (EditText) shown(R.id.et_code);
        // The first answer is made wrong on purpose: "1111" if the image code is "0000", otherwise
        // "0000", so it never matches.
        answer.setText(first.equals("0000") ? "1111" : "0000");
        tap(shown(R.id.tv_ok));
        // A refused answer replaces the image code, and the SMS code stays as it was.
        assertTrue(waitFor(() -> !first.equals(BackendStandIn.imageCode(phone))));   // refused: a new image
        assertEquals(sms, BackendStandIn.smsCode(phone));
        answer.setText(BackendStandIn.imageCode(phone));
        tap(shown(R.id.tv_ok));
        // Right answer: an SMS code exists and the captcha popup is gone.
        assertTrue(waitFor(() -> BackendStandIn.smsCode(phone) != null && shown(R.id.et_code) == null));
        assertFalse(screen.findViewById(R.id.tv_getcode_login).isEnabled());          // the countdown runs
    }

    @Test
    public void aSecondPhoneFromTheSameDeviceNeedsTheCaptcha() throws Exception {
        readableImei();
        Activity login = driver.start(new Intent(app(), JOYLoginActivity.class));
        requestCode(login, PHONE);
        login.finish();
        String other = "13912345679";
        Activity again = driver.start(new Intent(app(), JOYLoginActivity.class));
        // Same device, a second phone: the backend refuses the send and an image captcha shows
        // instead.
        type(again, R.id.et_phone_login, other);
        tap(again.findViewById(R.id.tv_getcode_login));
        assertTrue(waitFor(() -> shown(R.id.iv_safe_code) != null && BackendStandIn.imageCode(other) != null));
        assertNull(BackendStandIn.smsCode(other));                            // the send was refused: risk
        answerCaptcha(again, other);
    }

    @Test
    public void phoneAndCodeAreCheckedOnTheScreenAndByTheBackend() throws Exception {
        readableImei();
        Activity login = driver.start(new Intent(app(), JOYLoginActivity.class));
        // Ten digits and not starting with 1: refused on the screen with a toast, before any
        // request.
        type(login, R.id.et_phone_login, "2391234567");
        tap(login.findViewById(R.id.tv_getcode_login));
        assertEquals("请输入正确手机号", lastToast());
        requestCode(login, PHONE);
        // Two digits are refused on the screen, which wants four.
        type(login, R.id.et_code_login, "12");
        tap(login.findViewById(R.id.tv_btn_login));
        assertEquals("请输入四位验证码", lastToast());
        String code = BackendStandIn.smsCode(PHONE);
        // A well-formed but wrong code reaches the backend, made different from the sent one as in
        // answerCaptcha.
        type(login, R.id.et_code_login, code.equals("0000") ? "1111" : "0000");
        tap(login.findViewById(R.id.tv_btn_login));
        agreeToTerms();
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertFalse(LoginUtil.isLogin());
        // A failed login leaves the user logged out and the screen open for another try.
        assertFalse(login.isFinishing());
    }

    // ---- WeChat, QQ, Alipay ----

    private void thirdPartyLogin(int button, String answer) throws Exception {
        Activity login = driver.start(new Intent(app(), JOYLoginActivity.class));
        // Each button's failure ends in a toast and no login; the toasts differ by button.
        tap(login.findViewById(button));
        assertTrue(waitFor(() -> answer.equals(lastToast())));
        assertFalse(LoginUtil.isLogin());
    }

    @Test
    public void weChatLoginEndsWithoutTheWeChatApp() throws Exception {
        thirdPartyLogin(R.id.iv_wx_login, "未安装微信客户端");
    }

    @Test
    public void qqLoginEndsWithoutTheQqApp() throws Exception {
        thirdPartyLogin(R.id.iv_qq_login, "第三方登录异常，请重试");
    }

    @Test
    public void alipayLoginEndsWithoutTheAlipayApp() throws Exception {
        thirdPartyLogin(R.id.iv_ali_login, "未安装支付宝客户端");
        // The missing app is noticed before any sign request goes to the backend.
        assertEquals(0, BackendStandIn.requestCount("u/thirdLogin/getSign"));
    }

    /** The modulus of Alipay's signing key, by which the Alipay SDK knows the Alipay app. */
    private static final String ALIPAY_KEY = "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca7715"
            + "6ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649";

    /**
     * Alipay's part on this phone: the app is installed (signed with Alipay's key), and its service, which the Alipay
     * SDK binds, answers the authorization: the user agreed, with this auth code.
     */
    private static void installAlipay(String authCode) throws Exception {
        // A public key from the modulus above and exponent 65537.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(ALIPAY_KEY, 16), BigInteger.valueOf(65537)));
        // The certificate only has to carry that public key; its private half comes from a freshly
        // generated pair.
        HeldCertificate cert = new HeldCertificate.Builder().keyPair(key, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate()).build();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 200;
        // The package's signature is the encoded certificate, so the installed app shows that
        // public key.
        alipay.signatures = new Signature[]{new Signature(cert.certificate().getEncoded())};
        shadowOf(app().getPackageManager()).installPackage(alipay);
        // resultStatus 9000 with success=true and the given auth_code, as handed back from the Pay
        // call below.
        String answer = "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=" + authCode + "}";
        IAlixPay service = (IAlixPay) Proxy.newProxyInstance(IAlixPay.class.getClassLoader(), new Class<?>[]{IAlixPay.class},
                (proxy, method, args) -> method.getName().equals("Pay") ? answer
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? (Object) false : null);
        Binder binder = new Binder();
        // With the interface attached, a bind client gets this proxy through the binder's local
        // interface.
        binder.attachInterface(service, IAlixPay.class.getName());
        // Any bind to the service action for that package is answered with this binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(alipay.packageName + ".IAlixPay").setPackage(alipay.packageName),
                new ComponentName(alipay.packageName, "com.alipay.android.app.MspService"), binder);
    }

    @Test
    public void alipayLoginAnsweredByAServerErrorEndsTheWaitAndCanBeTriedAgain() throws Exception {
        installAlipay("ali-20001");
        // Every third-party quick-login request is answered with 502 until failPath is called
        // again with 0.
        BackendStandIn.failPath("u/thirdLogin/thirdQiuckLogin", 502);
        Activity login = driver.start(new Intent(app(), JOYLoginActivity.class));
        tap(login.findViewById(R.id.iv_ali_login));
        assertNotNull(shown(R.id.tv_info));                                     // 第三方登录中
        // Exactly one request: the failure is not retried automatically.
        assertTrue(waitFor(() -> BackendStandIn.requestCount("u/thirdLogin/thirdQiuckLogin") == 1));
        AppDriver.settle(300);
        assertNull("the waiting dialog is closed", shown(R.id.tv_info));
        assertEquals("数据有误，请重试", lastToast());
        assertFalse(LoginUtil.isLogin());
        // 0 makes the path answer normally again.
        BackendStandIn.failPath("u/thirdLogin/thirdQiuckLogin", 0);           // the server answers again
        tap(login.findViewById(R.id.iv_ali_login));
        // The auth code is unknown to the backend, so the second try goes to binding a phone.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));   // cu0003: bind a phone
        assertTrue(driver.followStarted() instanceof JOYBindPhoneActivity);
    }

    // ---- bind a phone ----

    /** QQ's part on this phone: QQ is installed. */
    private static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(qq);
    }

    /** QQ's part: its login screen, started for a result by the screen, signs in the QQ user with that open id. */
    private static void qqSignsIn(Activity screen, String openId) throws Exception {
        // The QQ login is started for a result; its package shows it targets the QQ app.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, started.intent.getPackage());
        // A fresh access token on each sign-in from System.nanoTime(), with the open id that the
        // backend matches against.
        String answer = new JSONObject().put("openid", openId).put("access_token", "qq-token-" + System.nanoTime())
                .put("expires_in", "7776000").toString();
        // Delivered as the activity result the screen waits for, with RESULT_OK and the JSON under
        // the SDK's response key.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, answer));
        AppDriver.settle(300);
    }

    /** 我的 → 未登录 → the login screen's QQ button, and QQ signs in; the login screen. */
    private Activity qqLoginFromMine(Activity main, String openId) throws Exception {
        tap(AppDriver.bottomBarItem(main, "我的"));
        tap(AppDriver.findText(main.getWindow().getDecorView(), "未登录"));
        Activity login = driver.followStarted();
        tap(login.findViewById(R.id.iv_qq_login));
        qqSignsIn(login, openId);
        return login;
    }

    /** As the system does when the screens over the main one finish: they go away and the main screen is resumed. */
    private void backTo(Activity main) {
        for (ActivityController<? extends Activity> c : driver.started) {
            // Every screen over main that is finishing is taken down, as the system would remove
            // it.
            if (c.get() != main && c.get().isFinishing()) AppDriver.takeDown(c, true);
        }
        // A pause and resume of main lets it show the new login state, such as the display name
        // checked after it.
        controller(main).pause().resume();
        AppDriver.settle(300);
    }

    @Test
    public void anUnknownQqIdBindsAPhoneThenLogsStraightIn() throws Exception {
        Activity main = main();
        readableImei();
        installQq();
        Activity login = qqLoginFromMine(main, "qq-20001");
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));   // cu0003: bind a phone
        Activity bind = driver.followStarted();
        assertTrue(bind instanceof JOYBindPhoneActivity);
        // The bind screen checks the number locally, just as the login screen does.
        type(bind, R.id.et_phone_login, "2391234567");
        tap(bind.findViewById(R.id.tv_getcode_login));
        assertEquals("请输入正确手机号", lastToast());
        requestCode(bind, PHONE);
        type(bind, R.id.et_code_login, BackendStandIn.smsCode(PHONE));
        tap(bind.findViewById(R.id.tv_btn_login));
        agreeToTerms();
        // A successful binding logs in and finishes both the bind screen and the login screen
        // under it.
        assertTrue(waitFor(() -> LoginUtil.isLogin() && bind.isFinishing() && login.isFinishing()));
        assertEquals(PHONE, LoginUtil.getUserInfo().mobile);
        backTo(main);
        assertNotNull(AppDriver.findText(main.getWindow().getDecorView(), "用户5678"));
        // The page's logout followed by its sign-out script, as the page sends them.
        page("OverrideJs", "logout");
        page("OverrideJs", "launchWebviewEvalJS", "app.siginOut()");
        AppDriver.settle(300);
        // The same open id is now bound to the phone, so no bind screen follows.
        qqLoginFromMine(main, "qq-20001");                                      // the same QQ user again
        assertTrue(waitFor(LoginUtil::isLogin));
        assertEquals(PHONE, LoginUtil.getUserInfo().mobile);
        assertNull(driver.followStarted());                                     // no bind screen this time
        // Only one registration request over both QQ logins: the second was a plain login.
        assertEquals(1, BackendStandIn.requestCount("u/thirdLogin/thirdRegisteLogin"));
    }

    @Test
    public void aFailedCodeRequestOnTheBindScreenOffersTheButtonAgain() throws Exception {
        Activity main = main();
        readableImei();
        installQq();
        qqLoginFromMine(main, "qq-20001");
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));   // cu0003: bind a phone
        Activity bind = driver.followStarted();
        type(bind, R.id.et_phone_login, PHONE);
        // The finally block restarts the backend even when the assertion fails, so close() and
        // later tests still have it.
        BackendStandIn.shutdown();                                              // offline: the code request fails
        try {
            tap(bind.findViewById(R.id.tv_getcode_login));
            assertTrue(waitFor(() -> app().getString(R.string.httpcode_timeout).equals(lastToast())));
        } finally {
            BackendStandIn.start();
        }
        // After the failure the code button is shown again, so the request can be repeated.
        assertTrue(bind.findViewById(R.id.tv_getcode_login).isShown());       // to be asked again
    }

    // ---- pending target ----

    @Test
    public void anOrderLinkWaitsForTheLoginThenOpens() throws Exception {
        Activity main = main();
        readableImei();
        String order = "https://app.service-host.example/view/order/list.html";
        // A push intent for SDK_WebApp whose pushMsg JSON carries the order link under domain
        // joyurl.
        Intent push = new Intent(app(), SDK_WebApp.class).putExtra("pushMsg", "{\"domain\":\"joyurl\",\"url\":\"" + order + "\"}");
        driver.start(push);                                                     // the push's intent reaches the running main screen
        AppDriver.settle(500);
        Activity login = driver.followStarted();
        assertTrue(login instanceof JOYLoginActivity);
        // The order page is not opened before the login.
        assertNull(evaluated("window.app.openUrl("));
        logIn(login, PHONE);
        // After the login the link is opened, quoted as a JSON string inside the openUrl call.
        assertTrue(waitFor(() -> evaluated("window.app.openUrl(" + JSONObject.quote(order)) != null));
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        // Finds the activity's controller among the driver's started ones, or fails the test with
        // an AssertionError.
        for (ActivityController<? extends Activity> c : driver.started) {
            if (c.get() == activity) return c;
        }
        throw new AssertionError(activity + " was not started");
    }

    // ---- token refresh ----

    @Test
    public void pageRefreshRotatesTheTokensAndAnswersThePage() throws Exception {
        loggedInMain(PHONE);
        String access = UserDataService.getInstance().getAccessToken();
        // A stamp one minute old makes the page's token stale enough to be refreshed.
        String stamp = String.valueOf(System.currentTimeMillis() - 60_000);
        UserDataService.getInstance().putUserTokenStamp(stamp);                 // the token was issued a minute ago
        page("OverrideJs", "refreshToken", stamp, "cbRefresh");
        assertTrue(waitFor(() -> evaluated("refreshTokenSuccess") != null));
        assertNotEquals(access, UserDataService.getInstance().getAccessToken());
        // refreshTokenEnd waits until the page has called getUserInfo.
        assertNull(evaluated("refreshTokenEnd"));                               // until the page has read the new user
        page("OverrideJs", "getUserInfo");
        assertTrue(waitFor(() -> evaluated("refreshTokenEnd',{\"status\":\"1\"}") != null));
        // getToken returns the rotated token.
        assertEquals(UserDataService.getInstance().getAccessToken(), page("OverrideJs", "getToken"));
    }

    @Test
    public void aRefreshRightAfterOneIsAnsweredWithoutARequest() throws Exception {
        loggedInMain(PHONE);
        // The stamp set at the login, under two seconds old, so the refresh is answered at once.
        String stamp = UserDataService.getInstance().getUserTokenStamp();        // set at the login, under 2 s ago
        // Neither refresh below may add a refresh request to this count.
        int refreshes = BackendStandIn.requestCount("u/oauth/refreshToken");
        page("OverrideJs", "refreshToken", stamp, "cbRefresh");
        assertTrue(waitFor(() -> evaluated("refreshTokenEnd',{\"status\":\"1\"}") != null));
        // The script log is cleared so the check below finds only this call's answer.
        AppDriver.evaluatedJs(mainWebview()).clear();
        // A stamp one millisecond older than the stored one is answered at once, without a
        // request.
        page("OverrideJs", "refreshToken", String.valueOf(Long.parseLong(stamp) - 1), "cbOlder");   // the page's token is older
        assertNotNull(evaluated("refreshTokenEnd',{\"status\":\"1\"}"));
        assertEquals(refreshes, BackendStandIn.requestCount("u/oauth/refreshToken"));
        AppDriver.evaluatedJs(mainWebview()).clear();
        // With a fresh stamp, the next call must be answered by exactly one refreshTokenEnd
        // script.
        UserDataService.getInstance().putUserTokenStamp(String.valueOf(System.currentTimeMillis()));
        page("OverrideJs", "refreshToken", UserDataService.getInstance().getUserTokenStamp(), "cbNext");   // the next call is answered once
        assertTrue(waitFor(() -> evaluated("refreshTokenEnd") != null));
        assertEquals(1, AppDriver.evaluatedJs(mainWebview()).stream().filter(js -> js.contains("refreshTokenEnd")).count());
    }

    // ---- logout ----

    @Test
    public void pageLogoutClearsTheUser() throws Exception {
        Activity main = loggedInMain(PHONE);
        tap(AppDriver.bottomBarItem(main, "我的"));
        page("OverrideJs", "logout");
        page("OverrideJs", "launchWebviewEvalJS", "app.siginOut()");
        AppDriver.settle(300);
        assertNotNull(evaluated("window.app.siginOut()"));                     // the main page is told
        assertFalse(LoginUtil.isLogin());
        // After the logout the bridge gives an empty user, as the quoted empty string "", and
        // isLogin answers "false".
        assertEquals("\"\"", page("OverrideJs", "getUserInfo"));
        assertEquals("false", page("OverrideJs", "isLogin"));
        assertNotNull(AppDriver.findText(main.getWindow().getDecorView(), "未登录"));
    }

    @Test
    public void aRejectedRefreshForcesANewLogin() throws Exception {
        loggedInMain(PHONE);
        // The reset drops the session, so the refresh token is rejected.
        BackendStandIn.reset();                                                 // the server no longer knows the session
        String stamp = String.valueOf(System.currentTimeMillis() - 60_000);
        UserDataService.getInstance().putUserTokenStamp(stamp);
        page("OverrideJs", "refreshToken", stamp, "cbRefresh");
        // A rejected refresh ends with status 0, logs out, shows the 401 toast and opens the login
        // screen.
        assertTrue(waitFor(() -> evaluated("refreshTokenEnd',{\"status\":\"0\"}") != null));
        assertFalse(LoginUtil.isLogin());
        assertEquals(app().getString(R.string.httpcode_401), lastToast());
        assertTrue(driver.followStarted() instanceof JOYLoginActivity);
    }

    // ---- third-party binding ----

    @Test
    public void qqBindingFromThePageBindsAFreeIdAndRefusesOneBoundElsewhere() throws Exception {
        Activity main = loggedInMain("13800000001");
        // Back on main, since the page's binding answers the QQ result through main.
        backTo(main);
        installQq();
        page("OverrideJs", "bindThird", "{\"thirdType\":\"qq\",\"callbackId\":\"cbTaken\"}");
        // This open id is bound to another seeded user, so the callback carries status 9 and the
        // refusal message.
        qqSignsIn(main, "qq-10003");                                            // the seed's 13800000003 has it bound
        assertTrue(waitFor(() -> callback("cbTaken") != null));
        assertTrue(callback("cbTaken").contains("status:9") && callback("cbTaken").contains("该第三方账号已绑定其他账号"));
        page("OverrideJs", "bindThird", "{\"thirdType\":\"qq\",\"callbackId\":\"cbBind\"}");
        // An open id bound to no user is bound, and the callback carries status 1 and an empty
        // message.
        qqSignsIn(main, "qq-20002");
        assertTrue(waitFor(() -> callback("cbBind") != null));
        assertTrue(callback("cbBind").contains("{status:1,message:\"{}\""));
    }

    @Test
    public void unbindingAnswersThePage() throws Exception {
        loggedInMain("13800000001");                                            // the seeded user, WeChat bound
        page("OverrideJs", "unBindThird", "{\"thirdType\":\"weixin\",\"callbackId\":\"cbUnbind\"}");
        assertTrue(waitFor(() -> callback("cbUnbind") != null));
        assertTrue(callback("cbUnbind").contains("{status:1,message:\"{}\""));
        // A second unbind of the same type is refused as not bound.
        page("OverrideJs", "unBindThird", "{\"thirdType\":\"weixin\",\"callbackId\":\"cbAgain\"}");
        assertTrue(waitFor(() -> callback("cbAgain") != null));
        assertTrue(callback("cbAgain").contains("未绑定该第三方账号"));
        page("OverrideJs", "bindThird", "{\"thirdType\":\"weixin\",\"callbackId\":\"cbBind\"}");
        assertTrue(waitFor(() -> callback("cbBind") != null));
        // Binding WeChat goes no further than the missing-app check.
        assertTrue(callback("cbBind").contains("status:9") && callback("cbBind").contains("未安装微信客户端"));
    }

    // ---- other-device notice ----

    @Test
    public void otherDeviceNoticeResetsTheMainScreen() throws Exception {
        Activity main = main();
        tap(AppDriver.bottomBarItem(main, "我的"));
        // The tab pager is the first child of the bottom navigation view.
        ViewPager tabs = (ViewPager) ((ViewGroup) main.findViewById(R.id.navi_main)).getChildAt(0);
        // The dialog shows only while the top screen has window focus.
        controller(main).windowFocusChanged(true);                              // the host: the screen on top has the focus
        page("OverrideJs", "showPushSignOut", "2024-05-01 10:00", "Pixel 8");
        AppDriver.settle(1000);
        AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
        assertTrue(dialog.isShowing());
        // The message is built from the time and device the page passed in.
        assertEquals("当前帐号于2024-05-01 10:00在Pixel 8设备上登录", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming restarts main through a new intent, and the page is told to drop its login
        // and clear the other webviews.
        assertEquals(main, driver.followStarted());                             // SDK_WebApp.startMeWithInit: a new intent
        assertNotNull(evaluated("app.removeLogin();"));
        assertNotNull(evaluated("plus.OverrideJs.clearOtherWebview();"));
        assertEquals(0, tabs.getCurrentItem());                                  // back on the home tab
    }

    // ---- Alipay authorization for the page ----

    @Test
    public void alipayAuthorizationAnswersThePage() throws Exception {
        main();
        page("AlipayLoginUtil", "requestAlipayLogin", "cbAlipay", "apiname=com.alipay.account.auth&app_id=2021000000000000");
        assertTrue(waitFor(() -> callback("cbAlipay") != null));
        // Alipay is not installed in this test, so the SDK answers code 4000, passed on to the
        // page with status 9.
        assertTrue(callback("cbAlipay"), callback("cbAlipay").contains("status:9,message:\"{\\\"code\\\":\\\"4000\\\""));   // the SDK: no Alipay app
    }
}
