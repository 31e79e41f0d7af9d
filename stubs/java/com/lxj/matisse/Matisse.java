// Stand-in for the Matisse picker (com.lxj.matisse, not served by any registry): reads the paths
// that MatisseActivity / CameraActivity put into their result Intent.
package com.lxj.matisse;

import android.content.Intent;

import java.util.List;

public class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_CAPTURE_IMAGE_PATH = "extra_result_capture_image_path";
    public static final String EXTRA_RESULT_CROP_PATH = "extra_result_crop_path";

    // a cancelled pick comes back without an Intent, which reads as no result

    public static List<String> obtainSelectPathResult(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public static String obtainCaptureImageResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_RESULT_CAPTURE_IMAGE_PATH);
    }

    public static String obtainCropResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_RESULT_CROP_PATH);
    }
}
