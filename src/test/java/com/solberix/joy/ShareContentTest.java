/*
 * Checks, per share type and target, what the app sends and what it answers the page, using
 * ShareJobsTest's helpers. pageCall makes the bridge call, tapInSheet taps a target in the sheet
 * that opens, and answer waits for the JS the app evaluated for a callback id, which is then
 * compared against result(code, message). The system-sheet cases read the chooser's wrapped intent
 * and hand a result back through receiveResult. The WeChat cases install a package the SDK accepts
 * and decode the thumbnail it handed over. Each test starts BackendStandIn, goes to the main
 * screen, and ends its activities in close.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.solberix.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.solberix.joy.ShareJobsTest.THUMB;
import static com.solberix.joy.ShareJobsTest.answer;
import static com.solberix.joy.ShareJobsTest.chooser;
import static com.solberix.joy.ShareJobsTest.pageCall;
import static com.solberix.joy.ShareJobsTest.popup;
import static com.solberix.joy.ShareJobsTest.result;
import static com.solberix.joy.ShareJobsTest.shared;
import static com.solberix.joy.ShareJobsTest.tapInSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of a share's content: what each type sends, which targets a sheet offers, what is refused. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures decode as on a phone (a missing one is none)
public class ShareContentTest {
    private final AppDriver driver = new AppDriver();
    private Activity main;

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

    /**
     * Builds the argument of joyShareShow and joyToShare, {"completeCallbackId": id, "message":
     * message}; the id is what answer later searches for.
     */
    private static JSONObject options(String callbackId, JSONObject message) throws Exception {
        return new JSONObject().put("completeCallbackId", callbackId).put("message", message);
    }

    @Test
    public void theSystemSheetSharesTheTextOrThePicture() throws Exception {
        JSONObject text = new JSONObject().put("type", "text").put("content", "社保新规").put("href", ShareJobsTest.HREF);
        pageCall("OverrideJs", "joyShareShow", options("text", text).toString());
        tapInSheet(R.id.fp_more);
        Intent sheet = chooser();
        assertEquals("text/plain", shared(sheet).getType());
        assertEquals("社保新规", shared(sheet).getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK for the chooser to main stands for the user finishing the share,
        // after which the page is answered with code 0.
        shadowOf(main).receiveResult(sheet, Activity.RESULT_OK, null);
        assertTrue(answer("text").contains(result(0, "分享成功")));

        // a picture share sends the picture itself (fetched, then offered through the app's file provider)
        JSONObject image = text.put("type", "image").put("pictures", new JSONArray().put(THUMB)).put("thumbs", new JSONArray().put(THUMB));
        pageCall("OverrideJs", "joyShareShow", options("image", image).toString());
        tapInSheet(R.id.fp_more);
        // The picture is fetched before the sheet starts, so the chooser is waited for rather than
        // read at once.
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        Intent picture = shared(chooser());
        assertEquals("image/*", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.solberix.joy.fileprovider/cache/joy_share_image.jpg", stream.toString());
        Bitmap sent;
        // Reads the file behind the content URI from the cache directory and decodes it, to check
        // what was actually sent.
        try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(main.getCacheDir(), "joy_share_image.jpg"))) {
            sent = BitmapFactory.decodeStream(in);
        }
        // 120 is the w in THUMB's query, and the centre pixel, with alpha masked off, is compared
        // with THUMB's c colour.
        assertEquals(120, sent.getWidth());
        assertEquals(0x3A7BD5, sent.getPixel(60, 60) & 0xFFFFFF, 0x030303);
    }

    @Test
    public void aPictureWithoutThumbsGoesToQqAndWechat() throws Exception {
        JSONObject picture = new JSONObject().put("pictures", new JSONArray().put(THUMB));
        // Without thumbs, QQ answers code 1 with its failure message and WeChat answers code 1
        // with its not-installed message.
        pageCall("OverrideJs", "joyShareShow", options("qq", picture).toString());
        tapInSheet(R.id.fp_linear_sharetoQQ);
        assertTrue(answer("qq").contains(result(1, "分享失败")));
        pageCall("OverrideJs", "joyShareShow", options("wx", picture).toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        assertTrue(answer("wx").contains(result(1, "您还未安装微信客户端")));
    }

    @Test
    public void qqSharesTextOrALinkWhoseMessageHasPicturesButNoThumbs() throws Exception {
        // pictures (for the other targets) keep the sheet from adding its logo thumb; QQ (not installed here) answers
        JSONObject words = new JSONObject().put("content", "社保新规").put("pictures", new JSONArray().put(THUMB))
                .put("qq", new JSONObject().put("type", "text"));
        pageCall("OverrideJs", "joyShareShow", options("text", words).toString());
        tapInSheet(R.id.fp_linear_sharetoQQ);
        // The text share here and the link share below both end in QQ's code 1 failure.
        assertTrue(answer("text").contains(result(1, "分享失败")));
        JSONObject link = new JSONObject().put("title", "社保新规").put("content", "今年起施行").put("href", ShareJobsTest.HREF)
                .put("pictures", new JSONArray().put(THUMB));
        pageCall("OverrideJs", "joyShareShow", options("link", link).toString());
        tapInSheet(R.id.fp_linear_sharetoQQ);
        assertTrue(answer("link").contains(result(1, "分享失败")));
    }

    @Test
    public void wechatSharesGoWithoutThumbsAndAMiniProgramSendsItsLocalOrShrunkThumb() throws Exception {
        // WeChat not installed: a link and a mini program without thumbs both get that answer
        JSONObject link = new JSONObject().put("title", "养老金上调").put("content", "今年养老金上调3%").put("href", ShareJobsTest.HREF);
        // sendShare takes the callback id and the message string as two separate arguments, unlike
        // joyShareShow's single options object.
        pageCall("OverrideJs", "sendShare", "link", link.toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        assertTrue(answer("link").contains("WeChat not installed"));
        // put changes link itself, so the mini program share keeps the link's title, content and
        // href.
        JSONObject mini = link.put("type", "miniProgram").put("flag", 0).put("miniProgram", new JSONObject().put("id", "gh_0a1b2c3d4e5f")
                .put("path", "/pages/index/index").put("type", 0).put("webUrl", ShareJobsTest.HREF));
        pageCall("OverrideJs", "sendShare", "mini", mini.toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        // For the mini program, the not-installed result is seen as a toast.
        ShareJobsTest.waitToast("您还未安装微信客户端");

        // WeChat installed: a mini program's thumb saved on the phone is the thumbnail WeChat gets
        PackageInfo wechat = new PackageInfo();
        // The package name WeChat installs under; with the SDK's own certificate as its signature,
        // the SDK treats it as installed.
        wechat.packageName = "com.tencent.mm";
        // Reflection reads the SDK's private field, and get(null) works because the field is
        // static.
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);   // WeChat's signing certificate, which the SDK checks the installed app against
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(AppDriver.app().getPackageManager()).installPackage(wechat);
        // A 100 by 100 green PNG in the app's files, whose path goes in as the mini program's
        // thumb.
        File thumb = new File(main.getFilesDir(), "mini_thumb.png");
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // mini.put replaces thumbs on each call, so this call carries only the local file.
        pageCall("OverrideJs", "sendShare", "local", mini.put("thumbs", new JSONArray().put(thumb.getPath())).toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        // Pixel (50, 50), the middle of the 100 by 100 image, must still be green in the thumbnail
        // WeChat received.
        assertEquals(0x00FF00, thumbSentToWechat().getPixel(50, 50) & 0xFFFFFF, 0x030303);
        // a large picture from the web is shrunk to a thumbnail
        String large = "https://app.service-host.example/static/img/share.png?w=600&h=600&c=3A7BD5";
        pageCall("OverrideJs", "sendShare", "large", mini.put("thumbs", new JSONArray().put(large)).toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        // 128 * 1024 is 131072 bytes, while a 600 by 600 ARGB_8888 bitmap at 4 bytes a pixel takes
        // 1440000, so passing requires the picture to have been shrunk.
        assertTrue(thumbSentToWechat().getByteCount() <= 128 * 1024);
    }

    /** The thumbnail of the share the WeChat SDK handed to WeChat last. */
    private static Bitmap thumbSentToWechat() {
        // A one-element array so the lambda can keep the intent it found.
        Intent[] sent = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> {
            // Each poll drains every started intent and keeps the last one whose component is in
            // the WeChat package; all other started intents are discarded.
            for (Intent next; (next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; ) {
                if ("com.tencent.mm".equals(next.getComponent().getPackageName())) sent[0] = next;
            }
            return sent[0] != null;
        }));
        // The thumbnail travels as encoded image bytes in this extra and is decoded back into a
        // bitmap.
        byte[] data = sent[0].getByteArrayExtra("_wxobject_thumbdata");
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void weiboSendsTextOrAPictureAndRefusesAShareWithNeither() throws Exception {
        // a sheet offers the targets the page names; without a link there is nothing to copy
        JSONObject words = new JSONObject().put("content", "只有文字");
        // channels lists only sinaweibo, so the WeChat target and copy are hidden.
        pageCall("OverrideJs", "joyShareShow", options("words", words).put("channels", new JSONArray().put("sinaweibo")).toString());
        assertFalse(popup().findViewById(R.id.fp_linear_sharetoWeixin).isShown());
        assertFalse(popup().findViewById(R.id.fp_copy).isShown());
        tapInSheet(R.id.fp_linear_sharetoSina);
        // Weibo's result must be delivered back to the sharing screen before the page gets its
        // answer.
        ShareJobsTest.deliverWeiboResult(driver);
        assertTrue(answer("words").contains(result(1, "分享失败")));

        JSONObject picture = new JSONObject().put("pictures", new JSONArray().put(THUMB));
        // joyToShare with a channel goes to Weibo directly, with no sheet.
        pageCall("OverrideJs", "joyToShare", options("picture", picture).put("channel", "sinaweibo").toString());
        ShareJobsTest.deliverWeiboResult(driver);
        assertTrue(answer("picture").contains(result(1, "分享失败")));

        JSONObject lost = new JSONObject().put("pictures", new JSONArray().put("https://app.service-host.example/missing.png"));
        // A picture that cannot be fetched is refused with the code 1 parameter-error answer.
        pageCall("OverrideJs", "joyToShare", options("lost", lost).put("channel", "sinaweibo").toString());
        assertTrue(answer("lost").contains(result(1, "分享参数异常")));

        pageCall("OverrideJs", "joyToShare", options("empty", new JSONObject().put("title", "无内容")).put("channel", "sinaweibo").toString());
        // A share with only a title is refused the same way, and neither refused share started any
        // activity.
        assertTrue(answer("empty").contains(result(1, "分享参数异常")));
        assertEquals(null, shadowOf(AppDriver.app()).peekNextStartedActivity());
    }
}
