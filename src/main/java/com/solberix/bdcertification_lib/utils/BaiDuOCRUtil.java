package com.solberix.bdcertification_lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 打开身份证拍照识别页面
 * Baidu's OCR camera screen (the OCR UI library) is not part of this build, so the capture ends
 * the way the user backing out of it would: the activity gets RESULT_CANCELED for requestCode.
 */
public class BaiDuOCRUtil {

    private static final String TAG = "BaiDuOCRUtil";

    /**
     * @param isSelectAlbum true 从相册选, false 拍照
     * @param isFront       true 正面, false 背面
     */
    public static void startOcr(final Activity activity, final int requestCode, boolean isSelectAlbum, boolean isFront) {
        Log.d(TAG, "startOcr " + (isFront ? "IDCardFront" : "IDCardBack") + (isSelectAlbum ? " album" : " camera")
                + ": OCR camera not available, capture cancelled");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (Exception e) {
                    Log.e(TAG, "startOcr: " + e);
                }
            }
        });
    }
}
