package com.solberix.joy;

import com.igexin.sdk.GTActivity;

/**
 * 个推推送用的透明 Activity（通过 PushManager.registerPushActivity 注册）
 */
public class GTOV_Activity extends GTActivity {
}
