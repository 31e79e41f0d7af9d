/*
 * Captures ID card sides with the OCR SDK camera and sends the pictures for server recognition.
 * Each capture first checks for an access token; if there is none, it fetches one and restarts the
 * same capture from that callback. Camera results go through delOCRResult to delRecIDCard, which
 * stores the side's path and then finishes, starts the back capture, or posts the images with
 * JoyRequest.requestJoyOcr. The request callbacks fill or clear the parsed sides and error codes,
 * which buildOCRResultJson reports. In RS01 mode the static fields keep one side's image from one
 * launch to the next.
 */
package com.solberix.bdcertification_lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.solberix.bdcertification_lib.utils.BaiDuOCRUtil;
import com.solberix.bdcertification_lib.utils.FileUtil;
import com.solberix.certification_core.api.JoyRequest;
import com.solberix.certification_core.api.bean.JoyOCRBean;
import com.solberix.certification_core.base.BaseConfig;
import com.solberix.certification_core.bean.ErrorBean;
import com.solberix.certification_core.bean.IDCardBean;
import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.ui.LaunchSDKActivity;
import com.solberix.certification_core.utils.DataUtil;
import com.solberix.certification_core.utils.ToastUtil;

public class BDLaunchSDKActivity extends LaunchSDKActivity implements JoyRequest.JoyOCRListener {

    // 识别身份证正面
    private IDCardBean.FrontBean idCardResultFront;
    // 识别身份证背面
    private IDCardBean.BackBean idCardResultBack;

    /**
     * Last captured image path per side. An empty string records a cancelled or untyped capture;
     * null means that side was never attempted.
     */
    private String filePathFront;
    private String filePathBack;

    /**
     * These are static so an image captured in one RS01 launch survives until a later launch
     * captures the other side. onCreate clears them outside RS01 mode, and both request callbacks
     * clear them after an RS01 submission.
     */
    static String staticPathFront;
    static String staticPathBack;

    static Drawable staticdrawableFront;
    static Drawable staticdrawableBack;

    /**
     * Request code for the camera screen; onActivityResult accepts only this code.
     */
    public static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Positional flags: both sides, verify, start with front, server parsing (info), image. The
     * RS01 variant below differs only by adding is_rs01.
     */
    static void startMeForResult(Activity activity, int requestCode, boolean isBoth, boolean isVerify, boolean isTypeFront, boolean isInfo,boolean isImg) {
        Intent intent = new Intent(activity, BDLaunchSDKActivity.class);
        intent.putExtra("is_both", isBoth);
        intent.putExtra("is_verify", isVerify);
        intent.putExtra("is_type_front", isTypeFront);
        intent.putExtra("is_info", isInfo);
        intent.putExtra("is_img", isImg);
        activity.startActivityForResult(intent, requestCode);
    }

    static void startMeForResultRS01(Activity activity, int requestCode, boolean isBoth, boolean isVerify, boolean isTypeFront, boolean isInfo,boolean isImg) {
        Intent intent = new Intent(activity, BDLaunchSDKActivity.class);
        intent.putExtra("is_both", isBoth);
        intent.putExtra("is_verify", isVerify);
        intent.putExtra("is_type_front", isTypeFront);
        intent.putExtra("is_info", isInfo);
        intent.putExtra("is_img", isImg);
        intent.putExtra("is_rs01", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-RS01 launch starts with no images carried over from earlier launches.
        if (!isRS01) {
            staticdrawableFront = null;
            staticdrawableBack = null;
            staticPathFront = null;
            staticPathBack = null;
        }
        if (isTypeFront) {
            ocrFront();
        } else {
            ocrBack();
        }
    }

    @Override
    public void initOCRSDK() {
        // When a token arrives, the capture for the current side restarts. When fetching fails,
        // only a toast shows and the screen stays open.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                try {
                    Log.e("accessToken", "access token received");
                    if (isTypeFront) {
                        ocrFront();
                    } else {
                        ocrBack();
                    }
                } catch (Exception e) {
                    Log.e("accessToken onResult", e.getMessage());
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                Log.e("accessToken", ocrError.getMessage());
                Toast.makeText(BDLaunchSDKActivity.this, "OCR token 拉取失败", Toast.LENGTH_SHORT).show();
            }
        }, getApplicationContext());
    }

    @Override
    public void ocrFront() {
        // A missing or empty token goes through initOCRSDK, whose callback calls back here, so the
        // camera opens only once a token exists.
        AccessToken token = OCR.getInstance().getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            initOCRSDK();
        } else {
            BaiDuOCRUtil.startOcr(this, REQUEST_CODE_CAMERA, BaseConfig.isSelectAlbum, true);
        }
    }

    @Override
    public void ocrBack() {
        AccessToken token = OCR.getInstance().getAccessToken();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            initOCRSDK();
        } else {
            if (isBoth) {
                // In two-sided mode the back capture is posted to run 1000 ms later on this thread
                // instead of starting at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaiDuOCRUtil.startOcr(BDLaunchSDKActivity.this, REQUEST_CODE_CAMERA, BaseConfig.isSelectAlbum, false);
                    }
                }, 1000);
            } else {
                BaiDuOCRUtil.startOcr(this, REQUEST_CODE_CAMERA, BaseConfig.isSelectAlbum, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK with null data does nothing. An empty contentType is recorded as a front side
        // with an empty path; a cancel is recorded as an empty path for the side being captured.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        // The path comes from a fixed file name per side, not from the result
                        // intent.
                        String filePath = FileUtil.getSaveFile(getApplicationContext(), "img_front_idcard.jpg").getAbsolutePath();
                        delOCRResult("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        String filePath = FileUtil.getSaveFile(getApplicationContext(), "img_back_idcard.jpg").getAbsolutePath();
                        delOCRResult("back", filePath);
                    }
                } else {
                    delOCRResult("front", "");
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode != Activity.RESULT_OK) {
            // Example: in two-sided mode with a front path already stored, a cancel records an
            // empty back path. In every other case the cancel records an empty front path.
            delOCRResult(isBoth && !TextUtils.isEmpty(filePathFront) ? "back" : "front", "");
        }
    }

    /**
     * 识别结束处理
     *
     * @param contentType
     * @param filePath    图片路径
     */
    private void delOCRResult(String contentType, String filePath) {
        // Passes through recIDCard to delRecIDCard, supplying null as the result argument.
        recIDCard(contentType, filePath);
    }

    private void recIDCard(String contentType, String filePath) {
        delRecIDCard(contentType, filePath, null);
    }

    /**
     * Stores the path for the given side; any contentType other than "front" counts as the back.
     * It then decides whether to close, capture the back next, or submit.
     */
    private void delRecIDCard(String contentType, String filePath, IDCardResult idCardResult) {
        if ("front".equals(contentType)) {
            filePathFront = filePath;
        } else {
            filePathBack = filePath;
        }

        // Image-only mode finishes after one capture. buildOCRResultJson then reports validity
        // from which paths are non-empty.
        if (!isInfo) {
            finish();
        } else {
            // In two-sided mode nothing is submitted after the front. An empty front path ends the
            // flow; otherwise the back capture starts.
            if (isBoth && "front".equals(contentType)) {
                if (TextUtils.isEmpty(filePathFront)) {
                    finish();
                } else {
                    ocrBack();
                }
            } else {
                Drawable drawableFront = null;
                Drawable drawableBack = null;

                // A path whose bitmap can't be loaded leaves its drawable null while the path
                // stays set.
                if (!TextUtils.isEmpty(filePathFront)) {
                    Bitmap frontBitmap = DataUtil.getBitmapByLocalPath(filePathFront);
                    if (frontBitmap != null) {
                        drawableFront = new BitmapDrawable(frontBitmap);
                    }
                }

                if (!TextUtils.isEmpty(filePathBack)) {
                    Bitmap backBitmap = DataUtil.getBitmapByLocalPath(filePathBack);
                    if (backBitmap != null) {
                        drawableBack = new BitmapDrawable(backBitmap);
                    }
                }

                // RS01 example: a front launch sets the front static and leaves the back null, so
                // it finishes. A later back launch keeps that front and fills the back, so both
                // exist and the request is sent.
                if (isRS01) {
                    // A static slot is filled only while it is null, so a value from an earlier
                    // launch is never overwritten. A null drawable can still be stored.
                    if (staticdrawableFront == null) {
                        staticdrawableFront = drawableFront;
                        staticPathFront = filePathFront;
                    }
                    if (staticdrawableBack == null) {
                        staticdrawableBack = drawableBack;
                        staticPathBack = filePathBack;
                    }
                    if (staticdrawableFront != null && staticdrawableBack != null) {
                        JoyRequest.requestJoyOcr(isVerify, staticdrawableFront, staticdrawableBack, this);
                    } else {
                        finish();
                    }
                } else {
                    // The request is sent when at least one path is non-empty, even if one
                    // drawable is null.
                    if (TextUtils.isEmpty(filePathFront) && TextUtils.isEmpty(filePathBack)) {
                        finish();
                    } else {
                        JoyRequest.requestJoyOcr(isVerify, drawableFront, drawableBack, this);
                    }
                }

            }
        }
    }

    @Override
    public IDCardResultBean buildOCRResultJson() {
        IDCardResultBean resultBean = new IDCardResultBean();

        resultBean.imgFront = filePathFront;
        resultBean.imgBack = filePathBack;

        // Without info, validity only means a path was captured. With info, it means the server
        // returned that side.
        if (!isInfo) {
            resultBean.isFrontVaild = !TextUtils.isEmpty(filePathFront);
            resultBean.isBackVaild = !TextUtils.isEmpty(filePathBack);
        } else {
            // RS01 mode reports the paths gathered across launches instead of this launch's paths.
            if (isRS01) {
                resultBean.imgFront = staticPathFront;
                resultBean.imgBack = staticPathBack;
            }
            if (idCardResultFront != null) {
                resultBean.isFrontVaild = true;
                resultBean.frontBean = idCardResultFront;
            } else {
                resultBean.isFrontVaild = false;
                // Both missing sides receive the same errorCode and errorMsg.
                resultBean.errorDataFront = ErrorBean.buidErrorData(errorCode, errorMsg);
            }

            if (idCardResultBack != null) {
                resultBean.isBackVaild = true;
                resultBean.backBean = idCardResultBack;
            } else {
                resultBean.isBackVaild = false;
                resultBean.errorDataBack = ErrorBean.buidErrorData(errorCode, errorMsg);
            }
        }

        return resultBean;
    }

    @Override
    public void onSuccess(JoyOCRBean bean) {
        ToastUtil.toast(this, bean.message);
        JoyOCRBean.Papers papers = DataUtil.gson.fromJson(bean.dataObj.papers, JoyOCRBean.Papers.class);
        // The front result is built only when a card number and a name came back. Sex "1" maps to
        // 男 and every other value to 女.
        if (!TextUtils.isEmpty(papers.cardNo) && !TextUtils.isEmpty(papers.userName)) {
            String sex = "1".equals(papers.userSex) ? "男" : "女";
            idCardResultFront = new IDCardBean.FrontBean(papers.userAddr, papers.cardNo, papers.birthDate, papers.userName, sex, papers.userNation);
        }

        // The back result is built only when both a validity date and an issuing authority came
        // back.
        if (!TextUtils.isEmpty(papers.validityDate) && !TextUtils.isEmpty(papers.papersOrgan)) {
            idCardResultBack = new IDCardBean.BackBean(papers.issueDate, papers.validityDate, papers.papersOrgan);
        }

        // finish only schedules the close, so the static fields below are still cleared in this
        // call.
        finish();

        if (isRS01) {
            staticdrawableFront = null;
            staticdrawableBack = null;
            staticPathFront = null;
            staticPathBack = null;
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        // Clearing both sides makes buildOCRResultJson report each side invalid with this error.
        idCardResultFront = null;
        idCardResultBack = null;

        this.errorCode = code;
        this.errorMsg = msg;
        // A non-empty local message for the code replaces the server message.
        String codeMsg = DataUtil.getMsgByCode(code);
        if (!TextUtils.isEmpty(codeMsg)) {
            this.errorMsg = codeMsg;
        }
        ToastUtil.toast(this, errorMsg);
        finish();

        if (isRS01) {
            staticdrawableFront = null;
            staticdrawableBack = null;
            staticPathFront = null;
            staticPathBack = null;
        }
    }
}
