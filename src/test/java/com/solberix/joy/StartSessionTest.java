/*
 * Robolectric tests start the app through AppDriver against BackendStandIn and check what happens
 * at start. They cover device activation and liveness logging, taking over, refreshing and
 * rejecting a stored login, picking the user's city by IP or by a device fix, hot search keywords,
 * and closing picker screens when the app goes to the background. Static helpers post straight to
 * the backend to create logins made outside the app. Other helpers read the scripts the main
 * webview evaluated to see what the app handed to the H5 page. Most checks take a backend request
 * count before an action and compare it after.
 */
package com.solberix.joy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.matisse.ui.MatisseActivity;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.NeedCloseActivityManager;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activation and liveness logging, session restore and refresh, the user's city, hot search keywords,
 * picker screens closed when the app goes to the background.
 */
@RunWith(AppTestRunner.class)
public class StartSessionTest {
    /**
     * smsLogin uses this number both to ask for a code and to log in, and BackendStandIn.smsCode
     * looks up the code by it.
     */
    private static final String MOBILE = "13900000009";
    /**
     * JUnit 4 makes a new test instance for every test, so each test gets its own driver and its
     * own set of launched screens.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        // Under Robolectric the application is created before this runs, which is why
        // OldVersionApp starts the backend itself in onCreate.
        BackendStandIn.start();
    }

    @After
    public void close() {
        // Finishes every screen the driver launched, so no activity from one test is still resumed
        // in the next.
        driver.finishAll();
    }

    private static int count(String path) {
        // Tests read this count as a baseline before acting and compare against it afterwards, so
        // none depends on the absolute count.
        return BackendStandIn.requestCount(path);
    }

    /** A call to the backend stand-in outside the app (an earlier run, another device); the reply's data. */
    static JsonObject post(String path, String json) throws Exception {
        // Every call goes to the same host with the path appended and a JSON body.
        Request request = new Request.Builder().url("https://app.service-host.example/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The call is synchronous and reads the whole reply body on the calling thread.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Callers get only the reply's data object, not the wrapper around it.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** The user's login by SMS code at the stand-in; the reply's data (user, user token, OAuth tokens). */
    static JsonObject smsLogin() throws Exception {
        // The code has to be requested first, because the next line reads it back from the backend
        // by mobile number.
        post("u/smsCode/safeSend", "{\"mobile\":\"" + MOBILE + "\",\"tplId\":\"LOGIN_AuthCode\"}");
        return post("u/user/authCodeLogin", "{\"mobile\":\"" + MOBILE + "\",\"rcode\":\"" + BackendStandIn.smsCode(MOBILE) + "\"}");
    }

    /** An earlier run (consent given, device activated) whose task is gone; then the user logged in, as the login page stores it. */
    private LoginInfoBean earlierRunThenLogin() throws Exception {
        // A full start to the main screen stores the consent and activation, and finishing all
        // screens leaves that stored state with no task.
        driver.launchToMain(true, null);
        driver.finishAll();
        // Converts the outside login's data into the bean the app's login page stores.
        LoginInfoBean info = Utils.GSON.fromJson(smsLogin(), LoginInfoBean.class);
        UserDataService.getInstance().putUserInfo(info);
        UserDataService.getInstance().putUserTokenStamp("0");   // its tokens were last refreshed long ago
        return info;
    }

    private static WebView mainWebview() {
        // Looks up the main page's webview in the pool under the app id "solberix".
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    private static boolean mainWebviewGot(String js) {
        // The null check comes first so that the lookup in mainWebview is never reached before the
        // main page exists. contains needs an evaluated script equal to js, not one that merely
        // includes it.
        return AppWebviewPool.getWebview("solberix") != null && AppDriver.evaluatedJs(mainWebview()).contains(js);
    }

    /** Whether the last `city` item the main webview was given names this city. */
    private static boolean cityGiven(String name, String code) {
        if (AppWebviewPool.getWebview("solberix") == null) return false;
        // The last matching script wins, so a later city overrides an earlier one, and "" (no
        // match) never contains the expected item.
        String last = "";
        for (String js : AppDriver.evaluatedJs(mainWebview())) {
            // Backslashes are stripped so that the escaped quotes inside the setItem argument
            // compare equal to the plain JSON built on the next line.
            if (js.startsWith("window.localStorage.setItem('city',")) last = js.replace("\\", "");
        }
        return last.contains("{\"data\":{\"cityName\":\"" + name + "\",\"cityCode\":\"" + code + "\"}}");
    }

    /** The user comes back from the app's settings page (opened for request 222), as the system returns. */
    private static void backFromSettings(Activity main) {
        // toPermissSetting starts the settings screen. The next started activity is that intent,
        // and RESULT_CANCELED is what the system returns when the user backs out.
        PermissionUtil.toPermissSetting(main);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    // ---- activation and liveness logging ----

    @Test
    public void startActivatesTheDeviceThenLogsItsLiveness() throws Exception {
        // Both baselines are read before the launch, so the checks below count only this start.
        int activations = count("u/user/userActiveLog"), liveness = count("u/user/userLivenessLog");
        driver.launchToMain(true, null);
        // Liveness is logged after activation, so waiting for it also waits for the activation.
        assertTrue(AppDriver.waitFor(() -> count("u/user/userLivenessLog") > liveness));
        // Exactly one activation comes from this start.
        assertEquals(activations + 1, count("u/user/userActiveLog"));
        assertTrue(SpUtil.getString("joyId", "").startsWith("JOY"));
        assertEquals(1, SpUtil.getInt("activeStatus", 0));                  // a new device
    }

    // ---- session restore and refresh ----

    /** An older version's login, left in its H5 storage (StatePlus) before this version's first start. */
    public static class OldVersionApp extends JoyApplication {
        /**
         * These are static because Robolectric creates the application before the test method
         * runs, and the test reads them from there.
         */
        static String userId, token;

        @Override
        public void onCreate() {
            try {
                // The backend must be up here because this onCreate runs before the test's
                // @Before.
                BackendStandIn.start();
                // An activation from another androidId gives the joyId that the older version
                // stored beside its login.
                String joyId = post("u/user/userActiveLog", "{\"androidId\":\"old-device\"}").get("joyId").getAsString();
                JsonObject login = smsLogin();
                userId = login.get("userId").getAsString();
                token = login.get("token").getAsString();
                login.remove("accessToken");                              // the older login had no OAuth tokens
                // Builds {"data":{"info":{...login}}}, the shape the app reads from the StatePlus
                // entry.
                JsonObject state = new JsonObject(), data = new JsonObject();
                data.add("info", login);
                state.add("data", data);
                // commit writes synchronously, so the old state is in the preferences before
                // super.onCreate reads it.
                getSharedPreferences("solberix_storages", MODE_PRIVATE).edit()
                        .putString("StatePlus", state.toString()).putString("joyId", joyId).commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The app's own start runs only after the old login is in place.
            super.onCreate();
        }
    }

    @Test
    @Config(application = OldVersionApp.class)
    public void anOlderVersionsLoginIsTakenOverAndExchangedForNewTokensAtStart() throws Exception {
        // The takeover has already happened during application creation, before any screen is
        // launched.
        assertEquals(OldVersionApp.userId, LoginUtil.getUserId());
        assertEquals(OldVersionApp.token, LoginUtil.getUserToken());
        int exchanges = count("u/oauth/changeV2Token");
        driver.launchToMain(true, null);
        // The refresh token is empty until the exchange has been answered, so its appearing marks
        // the exchange's end.
        assertTrue(AppDriver.waitFor(() -> !UserDataService.getInstance().getRefreshToken().isEmpty()));
        assertEquals(exchanges + 1, count("u/oauth/changeV2Token"));
        assertTrue(LoginUtil.isLogin());
        assertFalse(UserDataService.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void startRefreshesTheStoredSession() throws Exception {
        LoginInfoBean login = earlierRunThenLogin();
        int refreshes = count("u/oauth/refreshToken");
        driver.launchToMain(true, null);
        // Waits until the stored refresh token is no longer the one the login returned, which
        // means a refresh reply has been stored.
        assertTrue(AppDriver.waitFor(() -> !login.accessToken.refreshToken.equals(UserDataService.getInstance().getRefreshToken())));
        assertEquals(refreshes + 1, count("u/oauth/refreshToken"));
        assertNotEquals(login.accessToken.accessToken, UserDataService.getInstance().getAccessToken());
        assertTrue(LoginUtil.isLogin());
        // A successful refresh must not tell the page to remove the login.
        assertFalse(mainWebviewGot("app.removeLogin(1);"));
    }

    @Test
    public void aRejectedRefreshAtStartLogsOutAndOpensTheLoginPage() throws Exception {
        LoginInfoBean login = earlierRunThenLogin();
        // The test spends the token itself, so the app's refresh with the same token at start is
        // refused.
        post("u/oauth/refreshToken", "{\"refreshToken\":\"" + login.accessToken.refreshToken + "\"}");   // spent elsewhere
        driver.launchToMain(true, null);
        assertTrue(AppDriver.waitFor(() -> mainWebviewGot("app.removeLogin(1);")));
        assertFalse(LoginUtil.isLogin());
        // The toast shows the app's R.string.httpcode_401 text.
        assertEquals(AppDriver.app().getString(R.string.httpcode_401), AppDriver.lastToast());
        // Brings up the screens the app started, where the login screen is expected.
        driver.followStarted();
        assertTrue(driver.started.stream().anyMatch(c -> c.get().getClass().getSimpleName().equals("JOYLoginActivity")));
    }

    /** The app has been in the background this long: the stored times it compares with lie as far back. */
    private static void awayFor(long millis) {
        // Both the background start and the token stamp are set to the same past time, so either
        // comparison sees the same time away.
        long then = System.currentTimeMillis() - millis;
        // SDK_WebApp.backgroundTime is static and holds when the app left the foreground.
        SDK_WebApp.backgroundTime = then;
        UserDataService.getInstance().putUserTokenStamp(String.valueOf(then));
    }

    @Test
    public void comingBackAfterThreeMinutesInTheBackgroundRefreshesTheSession() throws Exception {
        earlierRunThenLogin();
        int refreshes = count("u/oauth/refreshToken") + 1;                // the one at start
        driver.launchToMain(true, null);
        // Waits for the start refresh to be stored and for isRefresh to be false, so a later
        // refresh cannot overlap the one from start.
        assertTrue(AppDriver.waitFor(() -> count("u/oauth/refreshToken") == refreshes && !UserDataService.getInstance().isRefresh()));
        driver.background();
        // 179000 ms away is below the threshold, so after a 1 s settle the count is unchanged.
        // 180000 ms below does trigger a refresh, which puts the limit between those two values.
        awayFor(179_000);                                                  // 2 min 59 s
        driver.foreground();
        AppDriver.settle(1000);
        assertEquals(refreshes, count("u/oauth/refreshToken"));
        driver.background();
        awayFor(180_000);                                                  // 3 min
        driver.foreground();
        assertTrue(AppDriver.waitFor(() -> count("u/oauth/refreshToken") == refreshes + 1));
        // Coming back resets backgroundTime to -1 once the refresh has started.
        assertEquals(-1, SDK_WebApp.backgroundTime);
    }

    // ---- the user's city ----

    @Test
    public void theCityLocatedByIpIsSelectedOnHomeAndInTheMainWebview() throws Exception {
        Activity main = driver.launchToMain(true, null);
        TextView city = main.findViewById(R.id.tv_city_home_fg);
        // The home label shows the city name from the IP lookup.
        assertTrue(AppDriver.waitFor(() -> "上海".contentEquals(city.getText())));
        // The main webview gets the same city, paired with code 310000, as its city item.
        assertTrue(AppDriver.waitFor(() -> cityGiven("上海", "310000")));
        assertEquals("310000", GeoDataPool.getSelectCityCode());
    }

    @Test
    public void whenTheIpLookupFailsAStaleSelectionFallsBackToBeijing() throws Exception {
        Activity main = driver.launchToMain(true, null);
        // The IP city has to be selected first, so the fallback replaces a stored selection rather
        // than filling an empty one.
        assertTrue(AppDriver.waitFor(() -> "310000".equals(GeoDataPool.getSelectCityCode())));
        GeoDataPool.putStopAppTime(System.currentTimeMillis() - 181_000);  // left more than 3 min ago
        // With the backend down the IP lookup fails.
        BackendStandIn.shutdown();
        try {
            // Coming back from settings makes the app look for the city again, now with a
            // selection older than the limit.
            backFromSettings(main);
            assertTrue(AppDriver.waitFor(() -> cityGiven("北京", "110000")));
        } finally {
            // Restarted in finally because @After does not start the backend again and a failed
            // assert would otherwise leave it down.
            BackendStandIn.start();
        }
        // The home label follows the fallback too.
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_city_home_fg)).getText().toString());
    }

    /** The phone's geocoder service: names the place of any fix with the address it was given. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Static, so a test sets the answer before the app asks. The default empty list means the
         * geocoder names nothing.
         */
        static List<Address> named = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder on the device, so the app asks it for a name.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max, returning whatever the test put in named.
            return named;
        }
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void aDeviceFixReplacesAStaleSelectionWithTheLocatedCity() throws Exception {
        Activity main = driver.launchToMain(true, null);
        assertTrue(AppDriver.waitFor(() -> "310000".equals(GeoDataPool.getSelectCityCode())));
        // 181000 ms ago puts the stored selection past the 3 minute limit the previous test also
        // uses.
        GeoDataPool.putStopAppTime(System.currentTimeMillis() - 181_000);
        // the user allows location in the settings page; the phone has a fix in Shenzhen and its geocoder names it
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        // The fix is given to the GPS provider as its last known location, with the current time
        // so it counts as recent.
        shadowOf((LocationManager) main.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        // The geocoder answers 深圳市 in 广东省. The app shows 深圳, without the trailing 市, and selects
        // code 440300.
        PhoneGeocoder.named = Collections.singletonList(address);
        int supplements = count("u/user/userActiveSupplement");
        // The return from settings is what makes the app read the fix.
        backFromSettings(main);
        TextView city = main.findViewById(R.id.tv_city_home_fg);
        assertTrue(AppDriver.waitFor(() -> "深圳".contentEquals(city.getText())));
        assertTrue(cityGiven("深圳", "440300"));
        assertEquals("440300", GeoDataPool.getSelectCityCode());
        // A located fix also leads to a supplementary activation report.
        assertTrue(AppDriver.waitFor(() -> count("u/user/userActiveSupplement") > supplements));
    }

    // ---- hot search keywords ----

    @Test
    public void theBackendsHotKeywordsFillTheSearchHintAndTheMainWebview() throws Exception {
        Activity main = driver.launchToMain(true, null);
        TextView search = main.findViewById(R.id.et_top1_fg);
        // The hint joins the backend's keywords with " | ", in the order the backend lists them.
        String hint = "社保查询 | 公积金提取 | 医保报销 | 养老金计算 | 异地就医 | 商业保险";
        assertTrue(AppDriver.waitFor(() -> hint.contentEquals(search.getText())));
        // JSONObject.quote produces the quoted, escaped string literal the app passes as setItem's
        // second argument.
        assertTrue(mainWebviewGot("window.localStorage.setItem('hotKeys'," + org.json.JSONObject.quote(
                "{\"data\":[\"社保查询\",\"公积金提取\",\"医保报销\",\"养老金计算\",\"异地就医\",\"商业保险\"]}") + ");"));
    }

    // ---- picker screens closed in the background ----

    @Test
    public void goingToTheBackgroundClosesAnOpenPickerAndRecordsTheTime() throws Exception {
        Activity main = driver.launchToMain(true, null);
        Activity picker = driver.start(new Intent(main, MatisseActivity.class));
        // The picker's controller is the last one the driver started.
        ActivityController<? extends Activity> controller = driver.started.get(driver.started.size() - 1);
        controller.pause().resume();                                      // a system dialog came and went
        // Taken just before going to the background, so the stored background time must be at or
        // after it.
        long before = System.currentTimeMillis();
        driver.background();
        // Only the picker is finished and the main screen stays.
        assertTrue(picker.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(UserDataService.getInstance().getBackGroundTime() >= before);
        // Login is blocked while the app is in the background and allowed again once it is back.
        assertFalse(UserDataService.getInstance().isCanLogin());
        controller.destroy();                                             // the system removes the finished screen
        // Once the finished picker is destroyed, NeedCloseActivityManager no longer lists it.
        assertTrue(NeedCloseActivityManager.getInstance().getList().isEmpty());
        driver.foreground();
        assertTrue(UserDataService.getInstance().isCanLogin());
    }
}
