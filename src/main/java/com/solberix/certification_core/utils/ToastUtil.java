package com.solberix.certification_core.utils;

import android.content.Context;

/**
 * 认证模块的提示，与 app 的 ToastUtil 相同
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        com.solberix.app.util.ToastUtil.toast(context, msg);
    }
}
