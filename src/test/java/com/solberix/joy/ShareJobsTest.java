/*
 * Drives sharing from the app's main webview and its native share buttons, and holds the helpers
 * ShareContentTest imports. Page calls go through pageCall, which spaces them a second apart using
 * the static lastCall. The sheet is the latest popup and is tapped through tapOnce, which waits
 * out the click gate's 150 ms. What the page is told is read back by answer from the JS evaluated
 * in the main webview. Weibo's answer comes back as an intent that deliverWeiboResult hands to the
 * running activity it names, and MediaImages with takeScreenshot add images to MediaStore for the
 * screenshot share.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share sheets from a page, native share buttons, share a screenshot, share results, plus.share.
 * WeChat, QQ and Weibo are not installed here: each share ends in the app's handling of that answer.
 */
@RunWith(AppTestRunner.class)
public class ShareJobsTest {
    /**
     * The link the shares carry; the copy, QR code and system text cases check that it comes back
     * unchanged.
     */
    static final String HREF = "https://m.share-app.example/news/1.html";
    /**
     * A picture URL whose query gives width, height and colour; ShareContentTest decodes the
     * shared picture and checks it is 120 wide and of that colour.
     */
    static final String THUMB = "https://app.service-host.example/static/img/share.png?w=120&h=120&c=3A7BD5";
    private final AppDriver driver = new AppDriver();
    Activity main;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        main = driver.launchToMain(true, null);
        AppDriver.closeGuide(main);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    static WebView mainWeb() {
        return AppWebviewPool.getWebview("solberix").iWebview.obtainWebview();
    }

    /**
     * The wall-clock time of the last pageCall. Being static, the one-second spacing also holds
     * between tests in the same JVM, and since it starts at 0 the first call does not wait.
     */
    private static long lastCall;

    /** A page's call from the main webview; the app takes one share call a second (by the wall clock). */
    static void pageCall(String feature, String action, Object... args) {
        // Waits until more than 1000 ms have passed since lastCall, so after a call at t the next
        // one goes only after t + 1000.
        assertTrue(AppDriver.waitFor(() -> System.currentTimeMillis() - lastCall > 1000));
        AppDriver.pageCall(mainWeb(), feature, action, new JSONArray(java.util.Arrays.asList(args)).toString());
        // Recorded after the call, so the spacing counts from when the call was made.
        lastCall = System.currentTimeMillis();
        AppDriver.settle(300);
    }

    /** What the app answered to the page's callback, once it has. */
    static String answer(String callbackId) {
        // JSONObject.quote wraps the id in double quotes, so answer("qq") searches for "qq" with
        // its quotes and does not match inside "toqq".
        String key = JSONObject.quote(callbackId);
        assertTrue(callbackId, AppDriver.waitFor(() -> answered(key) != null));
        return answered(key);
    }

    private static String answered(String key) {
        // Returns the first evaluated script, in evaluatedJs order, that contains the quoted id,
        // or null while none does.
        for (String js : AppDriver.evaluatedJs(mainWeb())) {
            if (js.contains(key)) return js;
        }
        return null;
    }

    /** The content of the popup shown last (a share sheet, the QR code). */
    static View popup() {
        PopupWindow window = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // Fails unless the latest popup exists and is showing, so a closed sheet is never read.
        assertTrue(window != null && window.isShowing());
        return window.getContentView();
    }

    /** A tap as a finger makes it: not within the 150 ms after the last one, which the app's click gate drops. */
    static void tapOnce(View view) {
        // Waits until 150 ms have passed since AspectApp's clickLastTime, read through its field
        // accessor, before tapping.
        assertTrue(AppDriver.waitFor(() -> System.currentTimeMillis() - com.solberix.sdk.AspectApp
                .ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150));
        AppDriver.tap(view);
    }

    static void tapInSheet(int id) {
        // The id is looked up in the content of the latest showing popup.
        tapOnce(popup().findViewById(id));
    }

    /** The system share sheet (chooser) started last. */
    static Intent chooser() {
        // getNextStartedActivity takes the next started intent off the queue, so each chooser is
        // read only once, and it must be a chooser.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        return next;
    }

    /** The share a system sheet offers. */
    static Intent shared(Intent chooser) {
        // The intent the chooser wraps, which holds the share's type, text or stream.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the primary clip's first item.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void waitToast(String text) {
        // The failure message holds both the awaited toast and the last toast.
        assertTrue(text + " / " + AppDriver.lastToast(), AppDriver.waitFor(() -> text.equals(AppDriver.lastToast())));
    }

    /** The text of the QR code shown, read back from its pixels. */
    static String qrText() throws Exception {
        // The QR image must be the first ImageView in the popup and hold a BitmapDrawable. Its
        // ARGB pixels go through ZXing's luminance source and hybrid binarizer to QRCodeReader,
        // which throws if it finds no code.
        Bitmap code = ((BitmapDrawable) findImage(popup()).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static ImageView findImage(View v) {
        // A depth-first, pre-order search that returns null when the tree has no ImageView.
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The Weibo SDK brings the sharing screen back with its result; as the system does for a screen on top (or a
     * singleTask one), it reaches the running activity as a new intent.
     */
    static void deliverWeiboResult(AppDriver driver) {
        Intent[] result = new Intent[1];
        // Drains started intents until one carries the Weibo response code extra, discarding the
        // others; the array lets the lambda keep the one found.
        assertTrue(AppDriver.waitFor(() -> {
            for (Intent next; (next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; ) {
                if (next.hasExtra("_weibo_resp_errcode")) return (result[0] = next) != null;
            }
            return false;
        }));
        // The test expects response code 2 in that intent.
        assertEquals(2, result[0].getIntExtra("_weibo_resp_errcode", -1));
        // Searching newest first, the first controller whose activity is of the intent's class and
        // is not finishing receives the intent through newIntent; if none is running, the test
        // fails.
        for (int i = driver.started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = driver.started.get(i);
            if (c.get().getClass().getName().equals(result[0].getComponent().getClassName()) && !c.get().isFinishing()) {
                c.newIntent(result[0]);
                AppDriver.settle(300);
                return;
            }
        }
        throw new AssertionError("no running " + result[0].getComponent());
    }

    /** A share sheet's result as the page gets it: {code, message} as text. */
    static String result(int code, String message) {
        // Quoted like answer's key, so it matches the result as it appears inside evaluated JS:
        // result(1, "x") gives "{\"code\":1,\"message\":\"x\"}", including the outer quotes.
        return JSONObject.quote("{\"code\":" + code + ",\"message\":\"" + message + "\"}");
    }

    static JSONObject message() throws Exception {
        // A link message with title, content, href, and THUMB as its only thumb.
        return new JSONObject().put("title", "养老金上调").put("content", "今年养老金上调3%").put("href", HREF)
                .put("thumbs", new JSONArray().put(THUMB));
    }

    @Test
    public void h1PageSheetAnswersEachTargetCopiesAndShowsTheQrCode() throws Exception {
        String msg = message().toString();
        // sendShare takes the callback id, then the message as a string; WeChat and QQ answer that
        // they are not installed.
        pageCall("OverrideJs", "sendShare", "wx", msg);
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        assertTrue(answer("wx").contains("WeChat not installed"));

        pageCall("OverrideJs", "sendShare", "qq", msg);
        tapInSheet(R.id.fp_linear_sharetoQQ);
        assertTrue(answer("qq").contains("QQ not installed"));

        pageCall("OverrideJs", "sendShare", "sys", msg);
        tapInSheet(R.id.fp_more);
        // The sendShare system share text is the content, two spaces, then the href.
        assertEquals("今年养老金上调3%  " + HREF, shared(chooser()).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(answer("sys").contains("status:1"));

        pageCall("OverrideJs", "sendShare", "copy", msg);
        tapInSheet(R.id.fp_copy);
        // Copy puts only the href on the clipboard, and the QR code below encodes the same href.
        assertEquals(HREF, clipboard());
        assertEquals("复制成功", AppDriver.lastToast());

        pageCall("OverrideJs", "sendShare", "qr", msg);
        tapInSheet(R.id.fp_code);
        assertEquals(HREF, qrText());
    }

    @Test
    public void h1h4JoyShareSheetsAnswerThePageForEachResult() throws Exception {
        JSONObject options = new JSONObject().put("message", message()).put("completeCallbackId", "wx");
        pageCall("OverrideJs", "joyShareShow", options.toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        assertTrue(answer("wx").contains(result(1, "您还未安装微信客户端")));

        // options.put changes the one object, so each later call carries the same message with a
        // new callback id.
        pageCall("OverrideJs", "joyShareShow", options.put("completeCallbackId", "wb").toString());
        tapInSheet(R.id.fp_linear_sharetoSina);
        deliverWeiboResult(driver);
        assertTrue(answer("wb").contains(result(1, "分享失败")));
        assertEquals("分享失败", AppDriver.lastToast());

        // the system sheet, closed without sharing, then shared
        pageCall("OverrideJs", "joyShareShow", options.put("completeCallbackId", "cancel").toString());
        tapInSheet(R.id.fp_more);
        // RESULT_CANCELED from the chooser is answered with code 2.
        shadowOf(main).receiveResult(chooser(), Activity.RESULT_CANCELED, null);
        assertTrue(answer("cancel").contains(result(2, "分享取消")));
        pageCall("OverrideJs", "joyShareShow", options.put("completeCallbackId", "done").toString());
        tapInSheet(R.id.fp_more);
        Intent sheet = chooser();
        // joyShareShow joins content and href with no space, unlike sendShare above.
        assertEquals("今年养老金上调3%" + HREF, shared(sheet).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).receiveResult(sheet, Activity.RESULT_OK, null);
        assertTrue(answer("done").contains(result(0, "分享成功")));

        // straight to a target, without the sheet
        pageCall("OverrideJs", "joyToShare", options.put("completeCallbackId", "toqq").put("channel", "qq").toString());
        assertTrue(answer("toqq").contains(result(1, "分享失败")));
    }

    @Test
    public void h2NativeShareButtonsShowTheirSheetsAndEachTargetsAnswer() throws Exception {
        // The share button on the tab labelled 我的; each sheet target is tried in turn, from a
        // fresh tap each time.
        AppDriver.tap(AppDriver.bottomBarItem(main, "我的"));
        View share = main.findViewById(R.id.tv_share_mine_fg);
        tapOnce(share);
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        waitToast("WeChat not installed");
        tapOnce(share);
        tapInSheet(R.id.fp_linear_sharetoQQ);
        waitToast("分享错误");
        tapOnce(share);
        tapInSheet(R.id.fp_linear_sharetoSina);
        // The in-progress toast shows before Weibo's result comes back, and after delivery it
        // becomes the failure toast.
        assertEquals("分享中", AppDriver.lastToast());
        deliverWeiboResult(driver);
        assertEquals("分享失败", AppDriver.lastToast());
        tapOnce(share);
        tapInSheet(R.id.fp_copy);
        // This sheet's copy puts the app's download link on the clipboard.
        assertEquals("https://m.share-app.example/download.html", clipboard());

        // 商保: the sheet of the backend's share config (no link: no copy, QR code or system share)
        AppDriver.tap(AppDriver.bottomBarItem(main, "商保"));
        View insure = main.findViewById(R.id.iv_share);
        // Waits for the share icon to be shown before tapping it.
        assertTrue(AppDriver.waitFor(insure::isShown));
        tapOnce(insure);
        // This sheet hides copy, since the share config it is built from has no link.
        assertFalse(popup().findViewById(R.id.fp_copy).isShown());
        tapInSheet(R.id.fp_linear_sharetoSina);
        deliverWeiboResult(driver);
        waitToast("分享失败");

        // a short video's sheet: the system share sends its text and page link
        AppDriver.tap(AppDriver.bottomBarItem(main, "社保"));
        View home = main.getWindow().getDecorView();
        // Tapping the video title on the home tab opens the video screen, which followStarted
        // picks up.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home, "一分钟看懂公积金提取") != null));
        AppDriver.tap(AppDriver.findText(home, "一分钟看懂公积金提取"));
        Activity video = driver.followStarted();
        // Waits for a text from the video's data before using the share icon.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(video.getWindow().getDecorView(), "健康生活家") != null));
        tapOnce(video.findViewById(R.id.iv_share));
        tapInSheet(R.id.fp_more);
        String text = shared(chooser()).getStringExtra(Intent.EXTRA_TEXT);
        // The system share text must contain the video's page link with its visualId.
        assertTrue(text, text.contains("https://m.shortvideo.example/visual.html?visualId=3&showType="));

        // a link the page opens in its titled screen: its share icon's sheet copies that link
        pageCall("OverrideJs", "openWindow", new JSONObject().put("url", "openUrl.html")
                .put("extras", new JSONObject().put("url", HREF).put("title", "养老金上调")));
        Activity titled = driver.followStarted();
        assertTrue(titled instanceof SDK_WebViewWithTitle);
        View icon = titled.findViewById(R.id.iv_share);
        assertTrue(AppDriver.waitFor(icon::isShown));
        tapOnce(icon);
        tapInSheet(R.id.fp_copy);
        assertEquals(HREF, clipboard());
    }

    /** MediaStore's images as the phone has them (newest first): the rows a screenshot adds, and their files. */
    public static class MediaImages extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserted at index 0 so queries return newest first. The id is the row count after
            // adding, so the first insert gets id 1 and URI …/1, and the second gets id 2.
            rows.add(0, new Object[]{rows.size() + 1L, values.getAsString(MediaStore.Images.ImageColumns.DATA),
                    values.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME), values.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED)});
            Uri row = Uri.withAppendedPath(uri, String.valueOf(rows.size()));
            File file = new File(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            // Registers the file as the row URI's input stream, so opening the row through the
            // content resolver reads the written picture.
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            // notifyChange on the row lets content observers registered on the images see the new
            // row.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> columns = java.util.Arrays.asList(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED);
            // Columns follow the requested projection, and each value is taken by that column's
            // index among the four stored ones.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new picture (a screenshot the user takes): the system writes it and adds its row to MediaStore. */
    static void takeScreenshot(String name) throws Exception {
        // The picture goes under Pictures in the app's external files dir; name may include a
        // folder, such as Screenshots/, which mkdirs creates.
        File file = new File(AppDriver.app().getExternalFilesDir(null), "Pictures/" + name);
        file.getParentFile().mkdirs();
        // A 360 by 640 solid red PNG, red being the colour the preview is checked for.
        Bitmap picture = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // DATE_ADDED is in seconds, as MediaStore keeps it.
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Inserting at the external images URI reaches MediaImages once it is set up for
        // MediaStore's authority.
        AppDriver.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void h3CapturedScreenOpensItsSheetAndIsShared() throws Exception {
        // MediaImages must be registered for MediaStore's authority before any picture is added.
        org.robolectric.Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        takeScreenshot("Camera/IMG_20260101_101000.jpg");   // a new picture that is no screenshot
        // After a second no popup has appeared, so a camera picture is not taken as a screenshot.
        AppDriver.settle(1000);
        assertEquals(null, shadowOf(AppDriver.app()).getLatestPopupWindow());
        // A file under Screenshots/ opens the capture sheet, and its preview must show the red
        // picture.
        takeScreenshot("Screenshots/Screenshot_20260101_101010.png");
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).getLatestPopupWindow() != null));
        ImageView preview = popup().findViewById(R.id.iv_preview_screen);
        assertTrue(AppDriver.waitFor(() -> preview.getDrawable() != null));
        assertEquals(Color.RED, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(10, 10));
        tapInSheet(R.id.fp_linear_sharetoQQ);
        waitToast("分享错误");

        // A later screenshot shows the sheet again; its system share sends the app's subject and a
        // text ending in the download link.
        takeScreenshot("Screenshots/Screenshot_20260101_101020.png");
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).getLatestPopupWindow().isShowing()));
        tapInSheet(R.id.fp_more);
        Intent shared = shared(chooser());
        assertEquals("查悦社保 一键查询身边的社保福利", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("  https://m.share-app.example/download.html"));
    }

    @Test
    public void h5PlusShareGoesThroughTheAppsManagers() throws Exception {
        WebView web = mainWeb();
        // getServices answers synchronously with the three service ids.
        assertEquals("[{\"id\":\"weixin\"},{\"id\":\"qq\"},{\"id\":\"sinaweibo\"}]",
                AppDriver.pageCall(web, "Share", "getServices", "[]"));
        // Share.send takes the callback id, the service id and the message.
        AppDriver.pageCall(web, "Share", "send", new JSONArray().put("wx").put("weixin").put(message()).toString());
        assertTrue(answer("wx").contains("{status:9,message:{\"code\":-5,\"message\":\"WeChat not installed\"}"));
        JSONObject mini = message().put("type", "miniProgram").put("flag", 0).put("miniProgram", new JSONObject()
                .put("id", "gh_0a1b2c3d4e5f").put("path", "/pages/index/index").put("type", 0).put("webUrl", HREF));
        AppDriver.pageCall(web, "Share", "send", new JSONArray().put("mini").put("weixin").put(mini).toString());
        // The mini program's not-installed result is seen as a toast, as on the sheet path.
        waitToast("您还未安装微信客户端");
        AppDriver.pageCall(web, "Share", "send", new JSONArray().put("qq").put("qq").put(message()).toString());
        assertTrue(answer("qq").contains("QQ not installed"));
        AppDriver.pageCall(web, "Share", "send", new JSONArray().put("wb").put("sinaweibo").put(message()).toString());
        assertTrue(answer("wb").contains("Weibo not installed"));
    }
}
