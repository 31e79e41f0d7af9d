/*
 * Starts a UnionPay SDK payment for a transaction number and turns the intent the SDK returns into
 * a ResultBean. The result arrives later in the activity's onActivityResult, where parsePayResult
 * is applied to that intent.
 */
package com.solberix.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：由银联 SDK 的支付页面完成，结果回到页面的 onActivityResult（请求码 10）
 */
public class UnionPayUtil {

    private static final String PAY_RESULT = "pay_result";

    /**
     * @param tn   银联交易流水号
     * @param mode "00" 正式环境, "01" 测试环境
     */
    public static void requestPay(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    /**
     * 解析银联回传的结果: success / fail / cancel
     */
    public static ResultBean parsePayResult(Intent data) {
        ResultBean bean = new ResultBean();
        // A null intent is treated like a missing extra.
        String result = data == null ? null : data.getStringExtra(PAY_RESULT);
        // Comparison ignores case; any value other than success or fail, including null, is
        // reported as a user cancel with code -1.
        if ("success".equalsIgnoreCase(result)) {
            bean.resultCode = 1;
            bean.message = "支付成功";
        } else if ("fail".equalsIgnoreCase(result)) {
            bean.resultCode = 0;
            bean.message = "支付失败";
        } else {
            bean.resultCode = -1;
            bean.message = "用户取消了支付";
        }
        return bean;
    }
}
