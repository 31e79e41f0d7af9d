package com.solberix.bdcertification_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * 单张人脸采集页面，采到的图片（base64）放在 faceImg，由 BDLaunchFaceActivity 读取
 * The Baidu face engine is not part of this build (FaceSDKManager only initializes), so no image
 * is captured: faceImg stays null and the page closes, which the caller reports as 数据采集失败.
 */
public class FaceDetectExpActivity extends Activity {

    public static Map<String, String> faceImg;

    public static void startMe(Activity activity, int requestCode) {
        // 每次采集前清掉上一次的结果
        faceImg = null;
        activity.startActivityForResult(new Intent(activity, FaceDetectExpActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FaceDetectExpActivity", "no face engine: nothing captured");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
