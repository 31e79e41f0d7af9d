package com.solberix.joy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.backend.BackendStandIn;
import com.solberix.bdcertification_lib.BDCertificationActivity;
import com.solberix.bdcertification_lib.BDLaunchFaceActivity;
import com.solberix.bdcertification_lib.BDLaunchSDKActivity;
import com.solberix.bdcertification_lib.JOYCertification;
import com.solberix.bdcertification_lib.ui.OfflineFaceLivenessActivity;
import com.solberix.bdcertification_lib.utils.ResultUtil;
import com.solberix.certification_core.base.BaseConfig;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.AESEncryptUtil;
import com.solberix.certification_core.utils.DataUtil;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1 ID-card OCR for a page, K2 detectImg, K3 real-name certification, K4 the other OCR modes and TestActivity. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationJobsTest {
    /** Pictures the seed's idCards table knows (by colour), and one it does not. */
    static final int FRONT = 0x3060A0, BACK = 0xA06030, BAD_NUMBER_FRONT = 0x606090, NOT_A_CARD = 0x50A050, CANCEL = -1;
    /**
     * Backend paths whose request counts are read before and after an action, proving that exactly
     * one recognition or verification request was sent, or none.
     */
    static final String DISCERN = "open-api/realBusiness/ocr/discern", VERIFY = "open-api/realBusiness/ocr/verify";
    /**
     * JUnit makes a new instance for each test, so each test records its started activities in its
     * own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void backend() {
        BackendStandIn.start();
        BaseConfig.isSelectAlbum = false;       // as in a new process: the camera, until the user picks the album
    }

    @After
    public void close() {
        // Finishes the activities this test's driver started, so none of them carry over to the
        // next test.
        driver.finishAll();
    }

    Activity main() throws Exception {
        // Gives consent and passes no screenshot callback, since these tests only need the main
        // page.
        Activity main = driver.launchToMain(true, null);
        // The guide would otherwise cover the main page that later bridge calls and launches start
        // from.
        AppDriver.closeGuide(main);
        return main;
    }

    /** A page the main webview opens (plus.webview.open), shown in WebViewContainerActivity. */
    WebViewContainerActivity openPage() throws Exception {
        main();
        // Calls the main webview's webview.open bridge with a JSON argument array: the asset URL,
        // then the new page's id.
        AppDriver.pageCall(AppWebviewPool.getWebview("solberix").iWebview.obtainWebview(), "webview", "open",
                new JSONArray().put("file:///android_asset/apps/solberix/www/view/mine/auth.html").put("auth").toString());
        // The open call starts the container activity; followStarted creates it so it can be used
        // here.
        WebViewContainerActivity page = (WebViewContainerActivity) driver.followStarted();
        // The page's webView field may still be null right after creation; scan() would fail on it
        // without this wait.
        assertTrue(AppDriver.waitFor(() -> page.webView != null));
        return page;
    }

    /** Taps as a user does, not within AspectApp's 150 ms click guard (real time) of the last guarded click. */
    static void tap(View view) {
        // Waits in real time until at least 150 ms have passed since the guard's last recorded
        // click. For example, a last click at 1000 ms lets the tap go through at 1150 ms or later;
        // otherwise the guard would swallow it.
        AppDriver.waitFor(() -> System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150);
        AppDriver.tap(view);
    }

    /** The open (not finishing) activity of that class the app has started last, waiting until there is one. */
    <T extends Activity> T current(Class<T> cls) {
        // A one-element array lets the lambda hand its find back to this method.
        Activity[] found = new Activity[1];
        assertTrue(cls.getSimpleName(), AppDriver.waitFor(() -> {
            try {
                // Creates any activities started since the last check, so the search below also
                // sees new ones.
                driver.followStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Searches newest first and skips finishing activities, so an OCR screen left from an
            // earlier capture is not chosen.
            for (int i = driver.started.size() - 1; i >= 0 && found[0] == null; i--) {
                Activity a = driver.started.get(i).get();
                if (cls.isInstance(a) && !a.isFinishing()) found[0] = a;
            }
            return found[0] != null;
        }));
        return cls.cast(found[0]);
    }

    /**
     * The host's part for the OCR screen: the camera app writes a one-colour JPEG where it was asked, or the gallery
     * hands over such a picture, and answers OK (or the user backs out, CANCEL); the OCR screen's result then goes
     * to the caller, if given.
     */
    void capture(Activity caller, int rgb) throws Exception {
        BDLaunchSDKActivity ocr = current(BDLaunchSDKActivity.class);
        CameraActivity camera = current(CameraActivity.class);
        // The camera screen's own request for a result; its action tells whether the user chose
        // the gallery or the camera.
        Intent asked = shadowOf(camera).getNextStartedActivityForResult().intent;
        boolean gallery = Intent.ACTION_PICK.equals(asked.getAction());
        assertEquals(gallery ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // For the gallery the test picks its own cache file and returns it as data. For the camera
        // it writes to the EXTRA_OUTPUT Uri that the app supplied.
        Uri picture = gallery ? Uri.fromFile(new File(AppDriver.app().getCacheDir(), "gallery.jpg")) : asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (rgb != CANCEL) {
            Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | rgb);
            try (OutputStream o = AppDriver.app().getContentResolver().openOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        }
        // Only the gallery answer carries the picture's Uri; the camera answer has no data because
        // the file is already where the app asked for it.
        shadowOf(camera).receiveResult(asked, rgb == CANCEL ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                gallery ? new Intent().setData(picture) : null);
        // Results travel back one step at a time, camera to OCR screen, then the OCR screen to the
        // caller. With a null caller, the launch-mode tests read the stored result instead.
        driver.returnResult(camera, ocr);
        if (caller != null) driver.returnResult(ocr, caller);
    }

    /** The page's answer: the callback's message (JSON) with its status added; null while none. */
    static JSONObject answer(WebView web, String callbackId) {
        JSONObject callback = AppDriver.callback(web, callbackId);
        try {
            // Merges the callback's status into its JSON message, so a cancel reads as status 9
            // beside its message text.
            return callback == null ? null : new JSONObject(callback.getString("message")).put("status", callback.getInt("status"));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's IDCardOCR.scanIDCard({type}), answered by the camera with a picture of that colour. */
    JSONObject scan(WebViewContainerActivity page, String callbackId, int type, int rgb) throws Exception {
        WebView web = page.webView.obtainWebview();
        // The bridge arguments are the callback id, then options whose type is a string: "1" for
        // the front, "2" for the back.
        AppDriver.pageCall(web, "IDCardOCR", "scanIDCard", new JSONArray().put(callbackId).put(new JSONObject().put("type", "" + type)).toString());
        capture(page, rgb);
        assertTrue(AppDriver.waitFor(() -> answer(web, callbackId) != null));
        // Called again after the wait, since the wait only tests for a non-null answer and does
        // not return it.
        return answer(web, callbackId);
    }

    @Test
    public void aPageScansBothSidesOfAnIdCardAndGetsTheirFields() throws Exception {
        WebViewContainerActivity page = openPage();
        // The front answer carries name and number fields, plus the saved image path and its
        // base64.
        JSONObject front = scan(page, "front", 1, FRONT);
        assertEquals(1, front.getInt("status"));
        assertEquals("王小明", front.getString("userName"));
        assertEquals("110101199003071233", front.getString("cardNo"));
        assertEquals(1, front.getInt("type"));
        assertTrue(front.getString("path").endsWith("img_front_idcard.jpg"));
        assertFalse(front.getString("base64").isEmpty());

        JSONObject back = scan(page, "back", 2, BACK);
        assertEquals("北京市公安局东城分局", back.getString("papersOrgan"));
        assertEquals("20350610", back.getString("validityDate"));
        assertEquals(2, back.getInt("type"));
        // A back-side answer has only the back's fields, so no name is present.
        assertFalse(back.has("userName"));

        WebView web = page.webView.obtainWebview();                   // options without a type: the front
        AppDriver.pageCall(web, "IDCardOCR", "scanIDCard", new JSONArray().put("plain").put("{}").toString());
        capture(page, FRONT);
        assertTrue(AppDriver.waitFor(() -> answer(web, "plain") != null));
        assertEquals(1, answer(web, "plain").getInt("type"));
    }

    @Test
    public void aCancelledCaptureAnswersUserCancelAndAnUnknownPictureOnlyItsImage() throws Exception {
        WebViewContainerActivity page = openPage();
        JSONObject cancelled = scan(page, "c1", 1, CANCEL);
        assertEquals(9, cancelled.getInt("status"));
        assertEquals("用户取消", cancelled.getString("message"));

        // The unknown picture still costs one recognition request; the answer keeps its type and
        // image but gets no card fields.
        int discern = BackendStandIn.requestCount(DISCERN);
        JSONObject unknown = scan(page, "c2", 1, NOT_A_CARD);       // the service: not an ID card
        assertEquals(discern + 1, BackendStandIn.requestCount(DISCERN));
        assertEquals(1, unknown.getInt("status"));
        assertEquals(1, unknown.getInt("type"));
        assertFalse(unknown.getString("base64").isEmpty());
        assertFalse(unknown.has("userName"));
    }

    @Test
    public void detectImgOnlyKeepsTheCallback() throws Exception {
        WebViewContainerActivity page = openPage();
        WebView web = page.webView.obtainWebview();
        // detectImg gets a type and a file path but no capture follows, so no OCR screen is
        // started and no answer arrives.
        AppDriver.pageCall(web, "IDCardOCR", "detectImg", new JSONArray().put("d1").put(new JSONObject().put("type", "1").put("path", "/sdcard/a.jpg")).toString());
        AppDriver.settle(1000);
        assertNull(driver.followStarted());                       // nothing answers request code 10003
        assertNull(answer(web, "d1"));
    }

    @Test
    public void fullCertificationReadsAndVerifiesBothSidesThenStopsAtTheFaceLicence() throws Exception {
        // Starts the full flow from the main page with the licence values from Config and request
        // code 7.
        JOYCertification.launchWholeActivity(main(), Config.licenseID, Config.licenseFileName, 7);
        BDCertificationActivity cer = current(BDCertificationActivity.class);
        tap(cer.findViewById(R.id.iv_img_front));
        // The hint cover appears the first time a side is tapped and must be dismissed before the
        // source choice.
        tap(cer.findViewById(R.id.tv_btn_toast_cover));     // the hint, shown once
        tap(cer.findViewById(R.id.tv_camera_select));
        capture(cer, FRONT);
        tap(cer.findViewById(R.id.iv_img_back));
        tap(cer.findViewById(R.id.tv_album_select));                // this side from the gallery
        capture(cer, BACK);
        TextView next = cer.findViewById(R.id.tv_bottom_btn);
        assertEquals("下一步", next.getText().toString());
        assertTrue(next.isEnabled());

        // Tapping the enabled next button sends exactly one verification request, then opens the
        // face screen with the verified number and the licence id as extras.
        int verify = BackendStandIn.requestCount(VERIFY);
        tap(next);
        BDLaunchFaceActivity face = current(BDLaunchFaceActivity.class);
        assertEquals(verify + 1, BackendStandIn.requestCount(VERIFY));
        assertEquals("110101199003071233", face.getIntent().getStringExtra("cardNo"));
        assertEquals(Config.licenseID, face.getIntent().getStringExtra("ID"));
        driver.returnResult(lastStarted(OfflineFaceLivenessActivity.class), face);  // no licence, no face engine: nothing captured
        // The face screen's failed result reaches the certification screen, which shows the toast
        // and finishes.
        driver.returnResult(face, cer);
        assertEquals("数据采集失败", AppDriver.lastToast());
        assertTrue(cer.isFinishing());
        // The outcome is saved as JSON in private preferences; the card pair inside it is itself a
        // JSON string and must be parsed again.
        JSONObject result = new JSONObject(cer.getSharedPreferences("joy_certification", Context.MODE_PRIVATE).getString("certification_result", "{}"));
        assertFalse(result.getBoolean("isfaceVeritfy"));
        JSONObject cards = new JSONObject(result.getString("idCardResultBean"));
        assertEquals("王小明", cards.getJSONObject("frontBean").getString("name"));
        assertEquals("北京市公安局东城分局", cards.getJSONObject("backBean").getString("issueAuthority"));
    }

    <T extends Activity> T lastStarted(Class<T> cls) throws Exception {
        // Unlike current(), this takes the last recorded activity without searching and requires
        // it to be of the given class.
        driver.followStarted();
        Activity a = driver.started.get(driver.started.size() - 1).get();
        assertTrue(cls.isInstance(a));
        return cls.cast(a);
    }

    @Test
    public void infoModesRecogniseTheirSideAndRs01WaitsForTheOtherSide() throws Exception {
        Activity main = main();
        // Info mode writes its result where ResultUtil reads it, so the test polls that stored
        // bean instead of a returned intent.
        JOYCertification.launchOCRInfoFront(main, 7);
        capture(null, FRONT);
        assertTrue(AppDriver.waitFor(() -> ResultUtil.getJoyIDCardBean(main).isFrontVaild));
        IDCardResultBean front = ResultUtil.getJoyIDCardBean(main);
        assertTrue(front.isFrontVaild);
        assertEquals("男", front.frontBean.gender);
        assertFalse(front.isBackVaild);

        // The RS01 front capture alone sends no recognition request; the request goes out only
        // once the back completes the pair, and then only one.
        int discern = BackendStandIn.requestCount(DISCERN);
        JOYCertification.launchOCRInfoFrontRS01(main, 7);
        capture(null, FRONT);
        assertEquals(discern, BackendStandIn.requestCount(DISCERN));   // the pair is not complete yet
        JOYCertification.launchOCRInfoBackRS01(main, 8);
        capture(null, BACK);
        assertTrue(AppDriver.waitFor(() -> ResultUtil.getJoyIDCardBean(main).isBackVaild));
        IDCardResultBean pair = ResultUtil.getJoyIDCardBean(main);
        assertEquals(discern + 1, BackendStandIn.requestCount(DISCERN));
        assertEquals("110101199003071233", pair.frontBean.idNumber);
        assertEquals("20150610", pair.backBean.signDate);
        assertTrue(pair.imgFront.endsWith("img_front_idcard.jpg"));
    }

    @Test
    public void onlineModeCapturesBothSidesInOneLaunchAndVerifiesThem() throws Exception {
        Activity main = main();
        int verify = BackendStandIn.requestCount(VERIFY);
        JOYCertification.launchOnlineOCR(main, 7);
        // One launch asks for both sides, so capture runs twice; the second waits in current() for
        // the camera that opens after the front.
        capture(null, FRONT);
        capture(null, BACK);                                        // its camera opens a second later
        assertTrue(AppDriver.waitFor(() -> ResultUtil.getJoyIDCardBean(main).isBackVaild));
        // One verification request covers both sides.
        assertEquals(verify + 1, BackendStandIn.requestCount(VERIFY));
        assertEquals("王小明", ResultUtil.getJoyIDCardBean(main).frontBean.name);
    }

    @Test
    public void onlineModeStillVerifiesTheFrontWhenTheBackIsCancelled() throws Exception {
        Activity main = main();
        JOYCertification.launchOnlineOCR(main, 7);
        capture(null, FRONT);
        // Cancelling the back still leaves a verified front in the stored bean.
        capture(null, CANCEL);
        assertTrue(AppDriver.waitFor(() -> ResultUtil.getJoyIDCardBean(main).isFrontVaild));
        assertEquals("王小明", ResultUtil.getJoyIDCardBean(main).frontBean.name);
    }

    @Test
    public void verificationRefusesACardNumberWithAWrongCheckDigit() throws Exception {
        Activity main = main();
        JOYCertification.launchOnlineOCRFront(main, 7);
        capture(null, BAD_NUMBER_FRONT);
        assertTrue(AppDriver.waitFor(() -> ResultUtil.getJoyIDCardBean(main).errorDataFront != null));
        IDCardResultBean result = ResultUtil.getJoyIDCardBean(main);
        assertFalse(result.isFrontVaild);
        assertEquals("rb0004", result.errorDataFront.code);
        assertEquals("身份证号码校验不通过", AppDriver.lastToast());
    }

    @Test
    public void testActivitySendsTheCapturedFrontForRecognition() throws Exception {
        // TestActivity is started directly; its client token arrives asynchronously and is needed
        // before bt1 can start an OCR request.
        TestActivity test = (TestActivity) driver.start(new Intent(AppDriver.app(), TestActivity.class));
        assertTrue(AppDriver.waitFor(() -> test.token != null));        // its client token
        tap(test.findViewById(R.id.bt1));
        capture(test, FRONT);
        // The activity's progress dialog closes once recognition answers; its log line under tag
        // CJT then holds the recognised name.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.latestDialog().isShowing()));
        assertTrue(ShadowLog.getLogsForTag("CJT").stream().anyMatch(l -> l.msg.startsWith("idcard-info--") && l.msg.contains("王小明")));
    }

    /** The OCR body: fields signed by DataUtil.buildSign, then AES-encrypted with the client secret. */
    @Test
    public void theOcrBodyIsSignedOverItsSortedNonEmptyFieldsAndEncryptedWithTheSecret() throws Exception {
        // The empty idcardBack and the gateSign field are left out of the signature, and the rest
        // are sorted by name, giving idcardFront before platId with the key appended last.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("platId", 12);
        fields.put("idcardFront", "QUJD");
        fields.put("idcardBack", "");
        fields.put("gateSign", "old");
        // Formatting with %032x zero-pads the digest to 32 hex digits. The sign is compared in
        // upper case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("idcardFront=QUJD&platId=12&key=CLIENT_SECRET_16".getBytes("UTF-8"))));
        assertEquals(md5.toUpperCase(), DataUtil.buildSign(fields, "CLIENT_SECRET_16"));
        String json = new JSONObject(fields).toString();
        // The body is the same fields as JSON, AES-encrypted with the same secret. It must decrypt
        // to the same text, and its base64-decoded length must be a whole number of 16-byte
        // blocks.
        String sealed = AESEncryptUtil.encryptString(json, "CLIENT_SECRET_16");
        assertEquals(json, AESEncryptUtil.decryptString(sealed, "CLIENT_SECRET_16"));
        assertEquals(0, android.util.Base64.decode(sealed, android.util.Base64.NO_WRAP).length % 16);
    }
}
