/*
 * Wraps runtime permission requests for one activity and reports results to a PermissionInterface.
 * Both request methods first ask PermissionUtil which permissions are still denied; if none are,
 * they call the success callback at once, otherwise they hand the work to PermissionUtil. The
 * activity must pass its permission result callback to requestPermissionsResult, which sorts
 * refused permissions by rationale state and reports them through the fail callback. The success
 * callback's boolean is true only when the list includes coarse or fine location.
 */
package com.solberix.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, permissions);
        // A null and an empty result both count as all granted.
        if (deniedPermissions == null || deniedPermissions.length <= 0) {
            List<String> asList = Arrays.asList(permissions);
            // The flag says whether location was among the requested permissions, not whether the
            // request succeeded.
            if (asList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    asList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                mPermissionInterface.requestPermissionsSuccess(requestCode, true);
            } else {
                mPermissionInterface.requestPermissionsSuccess(requestCode, false);
            }
        } else {
            // Only the still-denied subset is requested; the system delivers the outcome to the
            // activity, which must forward it to requestPermissionsResult.
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, requestCode);
        }
    }

    /**
     * Unlike requestPermissions, this passes the given activity and the full permission list, not
     * only the denied ones, to checkPermission.
     */
    public void requestPermissionsForSetting(Activity activity, String[] permissions, int requestCode) {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, permissions);
        if (deniedPermissions == null || deniedPermissions.length <= 0) {
            List<String> asList = Arrays.asList(permissions);
            if (asList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    asList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                mPermissionInterface.requestPermissionsSuccess(requestCode, true);
            } else {
                mPermissionInterface.requestPermissionsSuccess(requestCode, false);
            }
        } else {
            PermissionUtil.checkPermission(activity, permissions, requestCode);
        }
    }

    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean hasDenyPermission = false;
        List<String> deniedPermissions = new ArrayList<>();
        List<String> askPermissions = new ArrayList<>();

        // An empty grantResults leaves hasDenyPermission false and goes down the success path.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A true rationale means the user refused but may be asked again; false after a
                // refusal means "don't ask again" was chosen or policy blocks it.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i]);
                if (shouldShowRequestPermissionRationale) {
                    deniedPermissions.add(permissions[i]);
                } else {
                    askPermissions.add(permissions[i]);
                }
                hasDenyPermission = true;
            }
        }

        if (!hasDenyPermission) {

            List<String> asList = Arrays.asList(permissions);
            if (asList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    asList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                mPermissionInterface.requestPermissionsSuccess(requestCode, true);
            } else {
                mPermissionInterface.requestPermissionsSuccess(requestCode, false);
            }
        } else {
            int denySize = deniedPermissions.size();
            int askSize = askPermissions.size();
            // An array is null rather than empty when its list has no entries, e.g. one refused
            // permission with a rationale gives denyArray of length 1 and askArray null.
            String[] askArray = askSize > 0 ? askArray = new String[askSize] : null;
            String[] denyArray = denySize > 0 ? denyArray = new String[denySize] : null;

            if (denySize > 0) {
                deniedPermissions.toArray(denyArray);
            }
            if (askSize > 0) {
                askPermissions.toArray(askArray);
            }

            mPermissionInterface.requestPermissionsFail(requestCode, denyArray, askArray);
        }
    }
}
