package com.solberix.bdcertification_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * 动作活体检测页面，采到的图片（base64）放在 faceImgs，由 BDLaunchFaceActivity 读取
 * The Baidu face engine is not part of this build (FaceSDKManager only initializes), so no image
 * is captured: faceImgs stays null and the page closes, which the caller reports as 数据采集失败.
 */
public class OfflineFaceLivenessActivity extends Activity {

    public static Map<String, String> faceImgs;

    public static void startMe(Activity activity, int requestCode) {
        // 每次采集前清掉上一次的结果
        faceImgs = null;
        activity.startActivityForResult(new Intent(activity, OfflineFaceLivenessActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OfflineFaceLivenessActivity", "no face engine: nothing captured");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
