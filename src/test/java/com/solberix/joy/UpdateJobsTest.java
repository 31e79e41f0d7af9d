/*
 * Robolectric tests for app updates and ad downloads. A published release is offered from the
 * profile's version row or from a page's showUpdateToast call, and downloaded through the system
 * DownloadManager at once on Wi-Fi or after a yes on mobile data. The test's helpers then act as
 * the download manager and the package installer, checking that the app installs the file through
 * a FileProvider content URI. An APK ad's download start, finish and package install are reported
 * to its tracking URLs with their placeholders filled in. The backend and AdJobsTest.newProcess
 * are reset before and after every test, so published releases and ads do not carry over.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberix.app.ui.AdActivity;
import com.solberix.app.view.ApkUpdatePopuWindow;
import com.solberix.backend.BackendStandIn;
import com.solberix.sdk.utils.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.solberix.joy.AdJobsTest.count;
import static com.solberix.joy.AdJobsTest.tapLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update from the profile page, the update popup a page asks for, an ad's APK download, its install. */
@RunWith(AppTestRunner.class)
public class UpdateJobsTest {
    /**
     * The release's downloadAddress; the tests compare the download request's URI with it.
     */
    static final String APK = "https://app.service-host.example/static/apk/solberix-3.9.0.apk";
    /**
     * The ad's adTargetPath, which the ad download must request.
     */
    static final String PARTNER_APK = "https://app.service-host.example/static/apk/partner.apk";
    /** A newer release, as the operator publishes it. */
    static final String RELEASE = "{\"appid\":\"solberix\",\"system\":\"Android\",\"id\":\"2\",\"appId\":\"solberix\",\"os\":\"Android\","
            + "\"baseVersion\":\"3.9.0\",\"appVersion\":\"3.9.0\",\"lowestVersion\":\"3.0.0\",\"hash\":\"\",\"downloadAddress\":\"" + APK + "\","
            + "\"versionDescribe\":\"1.新增账单提醒\",\"releaseDate\":\"2024-09-01 00:00:00\",\"updateForce\":0}";
    /** A splash ad that downloads a partner's app, as the operator publishes it. */
    static final String APK_AD = "{\"guide\":{\"gameId\":102,\"showTime\":5,\"showRule\":1,\"adType\":1,\"action\":\"2\","
            + "\"app\":{\"package\":\"com.partner.app\",\"name\":\"伙伴应用\",\"version\":\"2.1.0\",\"size\":1024,\"md5\":\"\",\"icon\":\"\"},"
            + "\"adInfoList\":[{\"adInfoId\":1101,\"adTitle\":\"下载伙伴应用\",\"adTargetPath\":\"" + PARTNER_APK + "\","
            + "\"adImgPath\":\"https://app.service-host.example/static/img/guide3.png?w=720&h=1280&c=8064A2\"}],"
            + "\"report\":{\"show\":[\"http://ad-track.example/track/show?ad=1101\"],\"click\":[\"http://ad-track.example/track/click?ad=1101\"],"
            + "\"start_dod_urls\":[\"http://ad-track.example/track/download/start?ad=1101&a=__ACTION_ID__\"],"
            + "\"finish_dod_urls\":[\"http://ad-track.example/track/download/finish?ad=1101&a=__ACTION_ID__\"],"
            + "\"finish_install_urls\":[\"http://ad-track.example/track/install?pkg=__DAPPNAME__&a=__ACTION_ID__\"]}}}";
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() throws Exception {
        // start and then reset, so data published by an earlier test is cleared even if the
        // backend was already running.
        BackendStandIn.start();
        BackendStandIn.reset();
        // Called both before and after, so every test begins and ends with the same process state.
        AdJobsTest.newProcess();
    }

    @After
    public void close() throws Exception {
        driver.finishAll();
        BackendStandIn.reset();
        AdJobsTest.newProcess();
    }

    /** The phone is on Wi-Fi, or on mobile data. */
    static void network(int type) {
        // type is a ConnectivityManager TYPE_ constant, and the network is reported as connected
        // and available.
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    static ApkUpdatePopuWindow updatePopup() {
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // Returns null unless the latest popup is the update popup and is still showing, so null
        // means no popup is on screen.
        return popup instanceof ApkUpdatePopuWindow && popup.isShowing() ? (ApkUpdatePopuWindow) popup : null;
    }

    static String text(View root, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static DownloadManager downloads() {
        return (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The app's last request to the phone's download manager, or null. */
    static ShadowDownloadManager.ShadowRequest lastDownload() {
        // Requests are indexed from 0, so n - 1 is the latest; with none made the result is null.
        int n = shadowOf(downloads()).getRequestCount();
        return n == 0 ? null : shadowOf(shadowOf(downloads()).getRequest(n - 1));
    }

    /** The phone's download manager finishes the app's last download: the file where asked, status done, the broadcast. */
    static void completeDownload() throws Exception {
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        // Fetches the requested URI itself, which reaches BackendStandIn over HTTP, because the
        // shadow download manager only records requests.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // Writes to the destination the app chose, replacing any file left there.
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast, so an app that queries its download on receipt
        // sees success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Carries the request's id so the app can match the broadcast to its own download.
        AppDriver.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Gives the app's receiver time to run before the caller checks for an installer.
        AppDriver.settle(100);
    }

    /** The system's package installer, as the app last asked for it; null if it did not. */
    static Intent installer() {
        Intent found = null;
        // Drains the whole started-activity queue, so later calls see only activities started
        // after this one.
        for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; ) {
            // Keeps the last intent with the APK mime type, and other started activities are
            // skipped.
            if ("application/vnd.android.package-archive".equals(i.getType())) found = i;
        }
        return found;
    }

    static void assertInstalls(String fileName) {
        Intent install = installer();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is handed over as a content URI from the app's file provider, not a file path,
        // with read permission granted.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.solberix.joy.fileprovider", install.getData().getAuthority());
        // The APK sits in the Download directory under the provider's external_files root, named
        // by fileName.
        assertEquals("/external_files/Download/" + fileName, install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The profile tab's version row, shown. */
    private View versionRow(Activity main) {
        // Opens the profile tab, where the version row is.
        AppDriver.tap(AppDriver.bottomBarItem(main, "我的"));
        View row = main.findViewById(R.id.ll_version_mine_fg);
        // The row exists before it is shown, so the test waits for it to be visible before
        // tapping.
        assertTrue(AppDriver.waitFor(row::isShown));
        return row;
    }

    // ---- app update from the profile page ----

    @Test
    public void aNewerVersionIsOfferedAndOnWifiDownloadedThenInstalled() throws Exception {
        Activity main = AdJobsTest.firstRun(driver);
        View row = versionRow(main);
        // Baseline so the check below sees exactly one version request from the tap.
        int checks = count("u/system/versionInfoNew");
        tapLater(row);                                                    // the published version is the app's own
        assertTrue(AppDriver.waitFor(() -> count("u/system/versionInfoNew") == checks + 1));
        // Leaves a second for a popup that must not appear when the published version is the app's
        // own.
        AppDriver.settle(1000);
        assertNull(updatePopup());
        // Publishes 3.9.0, which compareVersions ranks above the app's version, so the next tap
        // offers it.
        BackendStandIn.publish("versions", RELEASE);
        // On Wi-Fi the confirm button starts the download without asking.
        network(ConnectivityManager.TYPE_WIFI);
        tapLater(row);
        assertTrue(AppDriver.waitFor(() -> updatePopup() != null));
        View popup = updatePopup().getContentView();
        // The title is 发现新版本V followed by the release's appVersion, and the description is its
        // versionDescribe.
        assertEquals("发现新版本V3.9.0", text(popup, R.id.tv_title_updateapk));
        assertEquals("1.新增账单提醒", text(popup, R.id.tv_desc_updateapk));
        tapLater(popup.findViewById(R.id.tv_confirm_updateapk));
        // Confirming closes the popup before the download request is made.
        assertNull(updatePopup());
        assertEquals("后台更新中,请查看通知栏", AppDriver.lastToast());
        assertEquals(APK, lastDownload().getUri().toString());
        // The download is titled with the app's name.
        assertEquals("查悦社保", lastDownload().getTitle().toString());
        completeDownload();
        // An update download is saved as update.apk.
        assertInstalls("update.apk");
    }

    @Test
    public void onMobileDataTheDownloadWaitsForTheUsersYes() throws Exception {
        Activity main = AdJobsTest.firstRun(driver);
        View row = versionRow(main);
        BackendStandIn.publish("versions", RELEASE);
        // On mobile data confirming must ask first.
        network(ConnectivityManager.TYPE_MOBILE);
        tapLater(row);
        assertTrue(AppDriver.waitFor(() -> updatePopup() != null));
        tapLater(updatePopup().getContentView().findViewById(R.id.tv_confirm_updateapk));
        // The question is a dialog, and no download is requested while it is open.
        android.app.Dialog ask = AppDriver.latestDialog();
        assertEquals("当前不是WIFI网络,是否继续下载？", text(ask.getWindow().getDecorView(), R.id.tv_dialog_context));
        assertNull(lastDownload());
        tapLater(ask.findViewById(R.id.tv_confirm));
        // Only the dialog's confirm starts the download.
        assertFalse(ask.isShowing());
        assertEquals(APK, lastDownload().getUri().toString());
    }

    /** The rule behind the popup: a release is newer by its numbers, part by part. */
    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers, left to right. 3.9.0 beats 3.8.4 at the second part (9 > 8),
        // and 3.8.10 beats 3.8.4 because 10 > 4 numerically, although "10" < "4" as text.
        assertTrue(Utils.compareVersions("3.9.0", "3.8.4"));
        assertTrue(Utils.compareVersions("3.8.10", "3.8.4"));
        assertTrue(Utils.compareVersions("V3.8.4.1", "3.8.4"));
        // Equal versions are not newer, and a shorter version whose parts match is not newer
        // either.
        assertFalse(Utils.compareVersions("3.8.4", "3.8.4"));
        assertFalse(Utils.compareVersions("3.8", "3.8.4"));
        // The first part decides: 3 < 4, so the larger second part 10 never counts.
        assertFalse(Utils.compareVersions("3.10.0", "4.0"));
        // An empty version is never newer.
        assertFalse(Utils.compareVersions("", "3.8.4"));
    }

    // ---- the update popup a page asks for ----

    @Test
    public void aPageAsksForTheUpdatePopupWithItsVersionAndText() throws Exception {
        AdJobsTest.firstRun(driver);
        WebWindowsTest.open(WebWindowsTest.WWW + "view/mine/setting.html", "setting", null);
        // The setting page's screen, once the driver has brought it up.
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        // The arguments are description, detail, APK URL and version. The popup shows the first as
        // its description and builds its title from the version.
        AppDriver.pageCall(page.webView.obtainWebview(), "OverrideJs", "showUpdateToast",
                new JSONArray().put("账单提醒上线").put("1.新增账单提醒").put(APK).put("3.9.0").toString());
        View popup = updatePopup().getContentView();
        assertEquals("发现新版本V3.9.0", text(popup, R.id.tv_title_updateapk));
        assertEquals("账单提醒上线", text(popup, R.id.tv_desc_updateapk));
        // Set before the tap so the download starts without the mobile-data question.
        network(ConnectivityManager.TYPE_WIFI);
        tapLater(popup.findViewById(R.id.tv_confirm_updateapk));
        assertEquals("后台更新中,请查看通知栏", AppDriver.lastToast());
        assertEquals(APK, lastDownload().getUri().toString());
    }

    // ---- an ad's APK download and its install ----

    /** The first run, then the app comes back to the published APK ad, and the user taps it. */
    private AdActivity tapTheApkAd() throws Exception {
        // A first run is needed before hotStartAd can bring the app back to the published ad.
        AdJobsTest.firstRun(driver);
        BackendStandIn.publish("ads", APK_AD);
        AdActivity ad = AdJobsTest.hotStartAd(driver);
        // Touches inside the ad image, which starts the partner APK download.
        AdJobsTest.touch(ad.findViewById(R.id.iv_ad), 10, 10);
        return ad;
    }

    @Test
    public void anAdsAppIsDownloadedReportedAndInstalled() throws Exception {
        tapTheApkAd();
        // The ad's adTargetPath is downloaded, titled with the app name from the ad's app block.
        assertEquals(PARTNER_APK, lastDownload().getUri().toString());
        assertEquals("伙伴应用", lastDownload().getTitle().toString());
        // Both the click and the download start are reported once for the tap.
        assertTrue(AppDriver.waitFor(() -> count("track/download/start") == 1 && count("track/click") == 1));
        // The app fills __ACTION_ID__ with 5 in the download-start URL; the finish and install
        // reports below carry 7 and 6.
        assertEquals("/track/download/start?ad=1101&a=5", BackendStandIn.lastRequest("track/download/start"));
        completeDownload();
        // The ad's APK is saved under the ad app's name, and installed the same way as an update.
        assertInstalls("伙伴应用.apk");
        assertTrue(AppDriver.waitFor(() -> count("track/download/finish") == 1));
        assertEquals("/track/download/finish?ad=1101&a=7", BackendStandIn.lastRequest("track/download/finish"));
    }

    @Test
    public void theInstallOfTheAdsPackageIsReported() throws Exception {
        tapTheApkAd();
        // A package other than the ad's must not be reported; the half second settle gives a
        // report the chance to appear.
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        AppDriver.settle(500);
        assertEquals(0, count("track/install"));
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.partner.app")));
        assertTrue(AppDriver.waitFor(() -> count("track/install") == 1));
        // __DAPPNAME__ becomes the installed package name.
        assertEquals("/track/install?pkg=com.partner.app&a=6", BackendStandIn.lastRequest("track/install"));
    }
}
