/*
 * Runs face liveness capture and then submits the captured images for comparison with a card
 * number and name. startBaseFace and startMutipleFace open the single-action or multi-action
 * capture screen with request codes 99 and 100. onActivityResult uses those codes to read the
 * static image map the matching screen leaves behind and passes it to JoyRequest.requestFace. The
 * success and failure callbacks set errorCode and errorMsg and then finish. buildOCRResultJson
 * combines the same map and codes into a FaceResultBean.
 */
package com.solberix.bdcertification_lib;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.solberix.bdcertification_lib.ui.FaceDetectExpActivity;
import com.solberix.bdcertification_lib.ui.OfflineFaceLivenessActivity;
import com.solberix.certification_core.api.JoyRequest;
import com.solberix.certification_core.api.bean.JoyOCRBean;
import com.solberix.certification_core.bean.ErrorBean;
import com.solberix.certification_core.bean.FaceResultBean;
import com.solberix.certification_core.ui.LaunchFaceActivity;
import com.solberix.certification_core.utils.DataUtil;
import com.solberix.certification_core.utils.ToastUtil;

import java.util.Map;

public class BDLaunchFaceActivity extends LaunchFaceActivity implements JoyRequest.JoyFaceListener {

    /**
     * ID and fileName go to the face SDK in initFaceSDK. is_mutiple_face chooses between the
     * single-action and multi-action capture and their result maps.
     */
    static void startMeForResult(Activity activity, int requestCode, String cardNo,String cardName, String ID, String fileName, boolean isMutipleFace) {
        Intent intent = new Intent(activity, BDLaunchFaceActivity.class);
        intent.putExtra("is_mutiple_face", isMutipleFace);
        intent.putExtra("ID", ID);
        intent.putExtra("fileName", fileName);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("cardName", cardName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startBaseFace() {
        FaceDetectExpActivity.startMe(this, 99);
    }

    @Override
    public void startMutipleFace() {
        OfflineFaceLivenessActivity.startMe(this, 100);
    }

    @Override
    public void initFaceSDK() {
        // A missing extra becomes the text "null" here rather than null.
        String ID = "" + intent.getStringExtra("ID");
        String fileName = "" + intent.getStringExtra("fileName");
        FaceSDKManager.getInstance().initialize(this, ID, fileName);
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public FaceResultBean buildOCRResultJson() {
        FaceResultBean resultBean = new FaceResultBean();

        // Single-action mode reports only the best image. Multi-action mode also copies one image
        // per action, keyed Eye, Mouth, HeadLeftOrRight and so on.
        if (!isMutipleFace) {
            Map<String, String> faceImg = FaceDetectExpActivity.faceImg;
            if (faceImg != null) {
                resultBean.lvingImg = faceImg.get("bestImage0");
                // Error data is attached whenever errorCode is not "000000". A null errorCode also
                // counts, so images without a completed request still carry an error.
                if (!"000000".equals(errorCode)) {
                    resultBean.errorData = ErrorBean.buidErrorData(errorCode, errorMsg);
                }
            } else {
                // No map means the capture produced nothing, so only the error built from the
                // current codes is returned.
                resultBean.errorData = ErrorBean.buidErrorData(errorCode, errorMsg);
            }
        }else {
            Map<String, String> faceImgs = OfflineFaceLivenessActivity.faceImgs;
            if (faceImgs != null) {
                resultBean.lvingImg = faceImgs.get("bestImage0");
                resultBean.liveEye = faceImgs.get("Eye");
                resultBean.liveMouth = faceImgs.get("Mouth");
                resultBean.liveYaw = faceImgs.get("HeadLeftOrRight");
                resultBean.pitchDown = faceImgs.get("HeadDown");
                resultBean.pitchUp = faceImgs.get("HeadUp");
                resultBean.yawLeft = faceImgs.get("HeadLeft");
                resultBean.yawRight = faceImgs.get("HeadRight");
                if (!"000000".equals(errorCode)) {
                    resultBean.errorData = ErrorBean.buidErrorData(errorCode, errorMsg);
                }
            } else {
                resultBean.errorData = ErrorBean.buidErrorData(errorCode, errorMsg);
            }
        }

        return resultBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 and 100 are the request codes used by startBaseFace and startMutipleFace
        // respectively.
        if (requestCode == 99) {
            // A null map means the capture screen returned without images. RZ1000 is recorded and
            // the screen closes without sending any request.
            if (FaceDetectExpActivity.faceImg == null) {
                errorCode = "RZ1000";
                errorMsg = "数据采集失败";
                finish();
                return;
            }
            // The outcome arrives in onSuccess or onFailure below.
            JoyRequest.requestFace(cardNo,cardName,FaceDetectExpActivity.faceImg, this);
        } else if (requestCode == 100) {
            if (OfflineFaceLivenessActivity.faceImgs == null) {
                errorCode = "RZ1000";
                errorMsg = "数据采集失败";
                finish();
                return;
            }
            JoyRequest.requestFace(cardNo,cardName,OfflineFaceLivenessActivity.faceImgs, this);
        }
    }

    @Override
    public void onSuccess(JoyOCRBean bean) {
        // "000000" is the code buildOCRResultJson treats as success.
        errorCode = "000000";
        errorMsg = "成功";
        finish();
    }

    @Override
    public void onFailure(String code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
        // A non-empty local message for the code replaces the server message before it is shown
        // and stored.
        String codeMsg = DataUtil.getMsgByCode(code);
        if (!TextUtils.isEmpty(codeMsg)) {
            this.errorMsg = codeMsg;
        }
        ToastUtil.toast(this, errorMsg);
        finish();
    }
}
