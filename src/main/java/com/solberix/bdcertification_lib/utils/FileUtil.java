package com.solberix.bdcertification_lib.utils;

import android.content.Context;

import java.io.File;

/**
 * 身份证照片的保存位置
 */
public class FileUtil {

    /**
     * Resolves to the app's private files directory; the File is only a path, and nothing is
     * created.
     */
    public static File getSaveFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }
}
