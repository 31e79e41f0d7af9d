/*
 * Drives the combined ID-card and face flow on top of JOYCertificationActivity. Each side's select
 * button opens BDLaunchSDKActivity for that side with request code 99. The face button opens
 * BDLaunchFaceActivity with request code 100, passing the number and name from the parsed front
 * side and the license values from the launching intent.
 */
package com.solberix.bdcertification_lib;

import android.app.Activity;
import android.content.Intent;

import com.solberix.certification_core.ui.JOYCertificationActivity;
import com.solberix.certification_core.utils.ToastUtil;

public class BDCertificationActivity extends JOYCertificationActivity {
    private String licenseFileName;
    private String licenseId;

    static void startMeForResult(Activity activity, int requestCode, boolean isVerify, boolean isStartFace, String licenseId, String licenseFileName) {
        Intent intent = new Intent(activity, BDCertificationActivity.class);
        intent.putExtra("is_verify", isVerify);
        intent.putExtra("is_start_face", isStartFace);
        // String concatenation turns a null argument into the text "null", so these extras are
        // never missing.
        intent.putExtra("licenseId", "" + licenseId);
        intent.putExtra("licenseFileName", "" + licenseFileName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDeleteFrontClick() {
        super.onDeleteFrontClick();
    }

    @Override
    public void onSelectFrontClick() {
        // Positional flags: single side, verify carried over, front side, info off, image on.
        BDLaunchSDKActivity.startMeForResult(this, 99, false, isVerify, true, false,true);
    }

    @Override
    public void onDeleteBackClick() {
        super.onDeleteBackClick();
    }

    @Override
    public void onSelectBackClick() {
        BDLaunchSDKActivity.startMeForResult(this, 99, false, isVerify, false, false,true);
    }

    @Override
    public void onStartFaceClick() {
        // The license values are read from the launching intent at click time and then forwarded
        // to the face SDK.
        licenseId = intent.getStringExtra("licenseId");
        licenseFileName = intent.getStringExtra("licenseFileName");

        // The face step needs the card number and name, so it stops with a toast until a front
        // result exists.
        if (idCardResultFront == null) {
            ToastUtil.toast(this, "身份证信息为空");
            return;
        }
        BDLaunchFaceActivity.startMeForResult(this, 100, idCardResultFront.idNumber,
                idCardResultFront.name, licenseId, licenseFileName, true);
    }
}
