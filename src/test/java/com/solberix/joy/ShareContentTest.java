package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solberix.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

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
        shadowOf(main).receiveResult(sheet, Activity.RESULT_OK, null);
        assertTrue(answer("text").contains(result(0, "分享成功")));

        // a picture share sends the picture itself (fetched, then offered through the app's file provider)
        JSONObject image = text.put("type", "image").put("pictures", new JSONArray().put(THUMB)).put("thumbs", new JSONArray().put(THUMB));
        pageCall("OverrideJs", "joyShareShow", options("image", image).toString());
        tapInSheet(R.id.fp_more);
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        Intent picture = shared(chooser());
        assertEquals("image/*", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.solberix.joy.fileprovider/cache/joy_share_image.jpg", stream.toString());
        Bitmap sent;
        try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(main.getCacheDir(), "joy_share_image.jpg"))) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, sent.getWidth());
        assertEquals(0x3A7BD5, sent.getPixel(60, 60) & 0xFFFFFF, 0x030303);
    }

    @Test
    public void aPictureWithoutThumbsGoesToQqAndWechat() throws Exception {
        JSONObject picture = new JSONObject().put("pictures", new JSONArray().put(THUMB));
        pageCall("OverrideJs", "joyShareShow", options("qq", picture).toString());
        tapInSheet(R.id.fp_linear_sharetoQQ);
        assertTrue(answer("qq").contains(result(1, "分享失败")));
        pageCall("OverrideJs", "joyShareShow", options("wx", picture).toString());
        tapInSheet(R.id.fp_linear_sharetoWeixin);
        assertTrue(answer("wx").contains(result(1, "您还未安装微信客户端")));
    }

    @Test
    public void weiboSendsTextOrAPictureAndRefusesAShareWithNeither() throws Exception {
        // a sheet offers the targets the page names; without a link there is nothing to copy
        JSONObject words = new JSONObject().put("content", "只有文字");
        pageCall("OverrideJs", "joyShareShow", options("words", words).put("channels", new JSONArray().put("sinaweibo")).toString());
        assertFalse(popup().findViewById(R.id.fp_linear_sharetoWeixin).isShown());
        assertFalse(popup().findViewById(R.id.fp_copy).isShown());
        tapInSheet(R.id.fp_linear_sharetoSina);
        ShareJobsTest.deliverWeiboResult(driver);
        assertTrue(answer("words").contains(result(1, "分享失败")));

        JSONObject picture = new JSONObject().put("pictures", new JSONArray().put(THUMB));
        pageCall("OverrideJs", "joyToShare", options("picture", picture).put("channel", "sinaweibo").toString());
        ShareJobsTest.deliverWeiboResult(driver);
        assertTrue(answer("picture").contains(result(1, "分享失败")));

        JSONObject lost = new JSONObject().put("pictures", new JSONArray().put("https://app.service-host.example/missing.png"));
        pageCall("OverrideJs", "joyToShare", options("lost", lost).put("channel", "sinaweibo").toString());
        assertTrue(answer("lost").contains(result(1, "分享参数异常")));

        pageCall("OverrideJs", "joyToShare", options("empty", new JSONObject().put("title", "无内容")).put("channel", "sinaweibo").toString());
        assertTrue(answer("empty").contains(result(1, "分享参数异常")));
        assertEquals(null, shadowOf(AppDriver.app()).peekNextStartedActivity());
    }
}
