// Stand-in for the Matisse picker's MatisseUtil (com.lxj.matisse, not served by any registry):
// opens MatisseActivity (system picker) or CameraActivity (system camera) for a result.
package com.lxj.matisse.util;

import android.app.Activity;
import android.content.Intent;

import com.lxj.matisse.ui.CameraActivity;
import com.lxj.matisse.ui.MatisseActivity;

public class MatisseUtil {

    /**
     * Lets the user pick up to maxSelectable images; with crop the first one is cropped. The
     * system picker has no camera tile, so capture adds none (takePhoto opens the camera).
     */
    public static void choosePicture(Activity activity, int maxSelectable, boolean capture, boolean crop, int requestCode) {
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_CROP, crop);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Activity activity, boolean crop, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CameraActivity.EXTRA_CROP, crop);
        activity.startActivityForResult(intent, requestCode);
    }
}
