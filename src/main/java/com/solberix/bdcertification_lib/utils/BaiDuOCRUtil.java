/*
 * Fills three extras on the OCR camera intent from the two flags and starts it for a result. The
 * caller later finds the picture at the path built from that side's file name.
 */
package com.solberix.bdcertification_lib.utils;

import android.app.Activity;
import android.content.Intent;

import com.baidu.ocr.ui.camera.CameraActivity;

/**
 * 打开身份证拍照识别页面：百度 OCR 的拍照页拍下（或从相册选出）身份证的一面，存到 FileUtil.getSaveFile
 * 的固定文件里，结果（contentType）回到 activity 的 onActivityResult(requestCode)
 */
public class BaiDuOCRUtil {

    /**
     * @param isSelectAlbum true 从相册选, false 拍照
     * @param isFront       true 正面, false 背面
     */
    public static void startOcr(Activity activity, int requestCode, boolean isSelectAlbum, boolean isFront) {
        // Each side has one fixed file name, so a new capture of a side replaces the previous
        // file.
        String fileName = isFront ? "img_front_idcard.jpg" : "img_back_idcard.jpg";
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(activity.getApplicationContext(), fileName).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                isFront ? CameraActivity.CONTENT_TYPE_ID_CARD_FRONT : CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        intent.putExtra(CameraActivity.KEY_FROM_ALBUM, isSelectAlbum);
        activity.startActivityForResult(intent, requestCode);
    }
}
