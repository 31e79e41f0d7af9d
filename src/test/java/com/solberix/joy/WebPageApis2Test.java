package com.solberix.joy;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.solberix.app.data.GeoDataPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.sdk.AspectApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

import static com.solberix.joy.WebPageApisTest.answer;
import static com.solberix.joy.WebPageApisTest.call;
import static com.solberix.joy.WebPageApisTest.mainWeb;
import static com.solberix.joy.WebPageApisTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page APIs: device and utility values, runtime permissions, pictures for the page. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageApis2Test {
    final AppDriver driver = new AppDriver();
    SDK_WebApp main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        main = (SDK_WebApp) driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    static Object service(String name) {
        return AppDriver.app().getSystemService(name);
    }

    @Test
    public void deviceApisAnswerThePageFromTheDevice() {
        WebView web = mainWeb();
        call(web, "NativeJsOverride", "copyText", "保单号 A-1");
        ClipboardManager clipboard = (ClipboardManager) service(Context.CLIPBOARD_SERVICE);
        assertEquals("保单号 A-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call(web, "NativeJsOverride", "openSoftKeyboard");
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) service(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // a phone hands the moved key over from System to Secure; Robolectric keeps the tables apart
        Settings.System.putString(AppDriver.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("\"a1b2c3d4\"", call(web, "NativeJsOverride", "getAndroidID"));
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("\"\"", call(web, "NativeJsOverride", "getAdrDeviceId"));    // without READ_PHONE_STATE
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("\"860000000000001\"", call(web, "NativeJsOverride", "getAdrDeviceId"));
        assertEquals("\"solberix\"", call(web, "NativeJsOverride", "getAndroidAppMeta", "UMENG_CHANNEL"));

        LocationManager location = (LocationManager) service(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("\"false\"", call(web, "NativeJsOverride", "getAndroidGPStatus"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("\"true\"", call(web, "NativeJsOverride", "getAndroidGPStatus"));

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        call(web, "NativeJsOverride", "openAndroidSettings", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void utilityApisAnswerThePageFromTheAppState() throws Exception {
        WebView web = mainWeb();
        call(web, "OverrideJs", "getCurrentPosition", "g1");
        JSONObject address = new JSONObject(answer(web, "g1").substring(2)).getJSONObject("address");
        assertEquals(GeoDataPool.getCurrentCityName(), address.getString("city"));
        assertEquals(GeoDataPool.getCurrentCityCode(), address.getString("cityCode"));
        assertEquals(GeoDataPool.getCurrentProvinceName(), address.getString("province"));

        assertEquals("true", call(web, "OverrideJs", "isHaveWebview", "solberix"));
        assertEquals("false", call(web, "OverrideJs", "isHaveWebview", "nothing"));
        assertEquals("360", call(web, "OverrideJs", "getViewPortWidth"));
        assertEquals("true", call(web, "OverrideJs", "isVisible"));

        assertEquals("{\"微信\":false,\"支付宝\":false,\"QQ\":false,\"apple\":false}", call(web, "OverrideJs", "getOtherApp"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(qq);
        assertEquals(true, new JSONObject(call(web, "OverrideJs", "getOtherApp")).getBoolean("QQ"));

        ActivityManager am = (ActivityManager) service(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(AppDriver.app(), SDK_WebApp.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertEquals("false", call(web, "OverrideJs", "isBackground"));
        shadowOf(am).setTasks(Collections.emptyList());
        assertEquals("true", call(web, "OverrideJs", "isBackground"));

        call(web, "OverrideJs", "show", "已保存", 2000);
        assertEquals("已保存", AppDriver.lastToast());

        WebViewContainerActivity page = openPage(driver, "view/news/detail.html");
        WebView pageWeb = page.webView.obtainWebview();
        assertEquals("false", call(web, "OverrideJs", "isVisible"));
        call(pageWeb, "OverrideJs", "setStatusbarStyle", "dark");
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        call(pageWeb, "OverrideJs", "setStatusbarStyle", "light");
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The user comes back from the settings page the app opened for a result. */
    static void backFromSettings(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppDriver.settle(300);
    }

    static void request(WebView web, String callbackId, String... permissions) {
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        call(web, "PermissionUtil", "requestPermissions", callbackId, new JSONArray(Arrays.asList(permissions)));
        AppDriver.settle(300);
    }

    @Test
    public void theMainPageAsksForPermissionsAndTheUserAnswers() {
        WebView web = mainWeb();
        assertEquals("\"undetermined\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.CAMERA));
        request(web, "p1", Manifest.permission.CAMERA);
        AppDriver.grantRequested(main);
        assertEquals("1 {\"ok\":true}", answer(web, "p1"));
        assertEquals("\"authorized\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.CAMERA));

        request(web, "p2", Manifest.permission.READ_CALENDAR);
        AppDriver.denyRequested(main);
        assertEquals("9 {\"code\":1,\"message\":\"用户拒绝且不再询问\"}", answer(web, "p2"));
        shadowOf(AppDriver.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        request(web, "p3", Manifest.permission.READ_CONTACTS);
        AppDriver.denyRequested(main);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "p3"));
        assertEquals("\"notdeny\"", call(web, "PermissionUtil", "permissionState", Manifest.permission.READ_CONTACTS));

        request(web, "p4", Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR);
        assertEquals("9 {\"code\":0,\"message\":\"最多请求两种权限\"}", answer(web, "p4"));

        call(web, "PermissionUtil", "requestSetting", "p5", "");
        backFromSettings(main);
        assertEquals("1 ", answer(web, "p5"));
    }

    @Test
    public void aPageInItsOwnScreenAsksForPermissionsAndTheUserAnswers() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/user/auth.html");
        WebView web = page.webView.obtainWebview();
        request(web, "c1", Manifest.permission.CAMERA);
        AppDriver.grantRequested(page);
        assertEquals("1 {\"code\":0,\"message\":\"用户同意\"}", answer(web, "c1"));
        request(web, "c2", Manifest.permission.READ_CALENDAR);
        AppDriver.denyRequested(page);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "c2"));
        request(web, "c3", Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.denyRequested(page);
        assertEquals("9 {\"code\":0,\"message\":\"用户拒绝\"}", answer(web, "c3"));

        call(web, "PermissionUtil", "requestSetting", "c4", "");
        backFromSettings(page);
        assertEquals("1 ", answer(web, "c4"));
    }

    /**
     * As the system would: runs each app screen the caller started for a result (granting what it asks) and hands
     * its result back; an outside app's intent (picker, camera) gets the host's answer.
     */
    void answerStarted(Activity caller, Function<Intent, Intent> host) throws Exception {
        for (ShadowActivity.IntentForResult s; (s = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (s.requestCode < 0 || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) continue;
            if (s.intent.getComponent() == null) {
                shadowOf(caller).receiveResult(s.intent, Activity.RESULT_OK, host.apply(s.intent));
            } else {
                Activity screen = driver.start(s.intent);
                AppDriver.grantRequested(screen);
                answerStarted(screen, host);
                assertTrue(screen.isFinishing());
                shadowOf(caller).receiveResult(s.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            AppDriver.settle(300);
        }
        shadowOf(AppDriver.app()).clearNextStartedActivities();
    }

    static File image(int width, int height) throws Exception {
        File file = File.createTempFile("gallery", ".png", AppDriver.app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The host's gallery picker (the user picks these images) and camera (it takes a 30x20 photo). */
    static Function<Intent, Intent> gallery(File... picked) {
        return intent -> {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                ByteArrayOutputStream photo = new ByteArrayOutputStream();
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                shadowOf(AppDriver.app().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo.toByteArray()));
                return new Intent();
            }
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(picked[0]));
            for (int i = 1; i < picked.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picked[i])));
            Intent data = new Intent();
            data.setClipData(clip);
            return data;
        };
    }

    @Test
    public void aPageGetsPickedTakenAndCroppedPictures() throws Exception {
        WebViewContainerActivity page = openPage(driver, "view/user/avatar.html");
        WebView web = page.webView.obtainWebview();
        File a = image(60, 40), b = image(50, 50), c = image(10, 10);

        call(web, "OverrideJs", "captureImage", "i2");
        answerStarted(page, gallery());
        String photo = answer(web, "i2").substring(2);
        assertEquals(30, BitmapFactory.decodeFile(photo).getWidth());

        call(web, "OverrideJs", "pick", "i1", "{\"multiple\":true,\"maxImagesCount\":2}");
        answerStarted(page, gallery(a, b, c));
        JSONArray files = new JSONObject(answer(web, "i1").substring(2)).getJSONArray("files");
        assertEquals(2, files.length());
        assertEquals(a.length(), new File(files.getString(0)).length());
        assertEquals(b.length(), new File(files.getString(1)).length());
        call(web, "OverrideJs", "captureImage", "i4");                       // a photo after a multiple pick is still one path
        answerStarted(page, gallery());
        assertEquals(30, BitmapFactory.decodeFile(answer(web, "i4").substring(2)).getWidth());

        call(web, "OverrideJs", "avatarPick", "i3");
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(0);
        android.widget.PopupWindow chooser = shadowOf(AppDriver.app()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.tv_takealumb).performClick();
        AppDriver.grantRequested(page);                                  // camera and storage, asked under 10008
        answerStarted(page, gallery(a));
        String b64 = new JSONObject(answer(web, "i3").substring(2)).getJSONObject("detail").getString("b64");
        byte[] jpeg = Base64.decode(b64.substring(b64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, avatar.getWidth());                            // 60x40 cropped to 40x40, read at half size
        assertEquals(20, avatar.getHeight());
    }
}
