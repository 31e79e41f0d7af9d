/*
 * Gives host activities static entry points. Each one chooses a flag combination and launches one
 * screen for result under the caller's request code. Single-side and two-sided card methods open
 * BDLaunchSDKActivity directly. The combined card flows open BDCertificationActivity, and the
 * face-only methods open BDLaunchFaceActivity. Every card-side launch passes true as the final
 * image flag.
 */
package com.solberix.bdcertification_lib;

import android.app.Activity;

/**
 * Description:JOYCertification 入口
 */
public final class JOYCertification {

    /**
     * 获取身份证人像面：是否正常的身份证，是否本人的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRInfoFrontRS01(Activity activity, int requestCode) {
        // RS01 launches set is_rs01, so a front and a back captured in two separate launches are
        // submitted together once both exist.
        BDLaunchSDKActivity.startMeForResultRS01(activity, requestCode, false, false, true, true,true);
    }

    /**
     * 获取身份证国徽面：是否正常的身份证，是否本人的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRInfoBackRS01(Activity activity, int requestCode) {
        BDLaunchSDKActivity.startMeForResultRS01(activity, requestCode, false, false, false, true,true);
    }

    /**
     * 获取身份证人像面：是否正常的身份证，是否本人的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRInfoFront(Activity activity, int requestCode) {
        // Flags: one side, no verify, front, info on, so the captured side is sent to the server
        // and parsed.
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, false, false, true, true,true);
    }

    /**
     * 获取身份证国徽面：是否正常的身份证，是否本人的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRInfoBack(Activity activity, int requestCode) {
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, false, false, false, true,true);
    }

    /**
     * 获取身份证人像面：身份证的图片信息
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRFront(Activity activity, int requestCode) {
        // Info is off, so the screen finishes right after capture and reports only image paths.
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, false, false, true, false,true);
    }

    /**
     * 获取身份证国徽面：身份证的图片信息
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOCRBack(Activity activity, int requestCode) {
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, false, false, false, false,true);
    }

    /**
     * 获取身份证国徽面和人像面：判断身份证的真伪，是否本人光片的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOnlineOCR(Activity activity, int requestCode) {
        // The only launch with both-sides on: it captures front then back and sends one request
        // for the two.
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, true, true, true, true,true);
    }

    /**
     * 获取身份证人像面：判断身份证的真伪，是否本人光片的身份证
     *
     * @param activity
     * @param requestCode
     */
    public static void launchOnlineOCRFront(Activity activity, int requestCode) {
        BDLaunchSDKActivity.startMeForResult(activity, requestCode, false, true, true, true,true);
    }

    /**
     * 获取仅获取身份证国徽面和人像面
     *
     * @param activity
     * @param requestCode
     */
    public static void launchCerActivity(Activity activity, int requestCode) {
        // The null license values reach BDCertificationActivity as the text "null".
        BDCertificationActivity.startMeForResult(activity, requestCode, false, false, null, null);
    }

    /**
     * 国徽和人像面+离线的人脸加密图片
     *
     * @param activity
     * @param requestCode
     */
    public static void launchCerOnlineActivity(Activity activity, int requestCode) {
        // Same as launchCerActivity except that isVerify is true.
        BDCertificationActivity.startMeForResult(activity, requestCode, true, false,  null, null);
    }

    /**
     * 人脸活体
     *
     * @param activity
     * @param requestCode
     */
    public static void launchFaceActivity(Activity activity,String cardNo,String cardName, String ID, String fileName, int requestCode) {
        // false selects single-action capture; launchMutipleFaceActivity passes true for
        // multi-action capture.
        BDLaunchFaceActivity.startMeForResult(activity, requestCode, cardNo, cardName,ID, fileName, false);
    }

    /**
     * 人脸活体
     *
     * @param activity
     * @param requestCode
     */
    public static void launchMutipleFaceActivity(Activity activity,String cardNo,String cardName, String ID, String fileName, int requestCode) {
        BDLaunchFaceActivity.startMeForResult(activity, requestCode, cardNo, cardName,ID, fileName, true);
    }
    /**
     * 身份证 + 人脸活体
     *
     * @param activity
     * @param licenseId
     * @param licenseFileName
     */
    public static void launchWholeActivity(Activity activity, String licenseId, String licenseFileName, int requestCode) {
        // Both verify and face are on, and the license values are forwarded to the face SDK setup.
        BDCertificationActivity.startMeForResult(activity, requestCode, true, true, licenseId, licenseFileName);
    }

}
