package com.solberix.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 银联支付
 * The UnionPay payment app (UPPay) is not part of this build, so a payment goes the way it goes on a
 * phone without that app: nothing is paid and the activity gets the usual result (request code 10)
 * with "pay_result" = "cancel".
 */
public class UnionPayUtil {

    private static final String TAG = "UnionPayUtil";
    // 银联结果回传的请求码，各页面在 onActivityResult 里按 10 处理
    public static final int REQUEST_CODE = 10;
    private static final String PAY_RESULT = "pay_result";

    /**
     * @param tn   银联交易流水号
     * @param mode "00" 正式环境, "01" 测试环境
     */
    public static void requestPay(final Activity activity, String tn, String mode) {
        Log.d(TAG, "requestPay tn=" + tn + " mode=" + mode + ": UPPay app not installed, payment not made");
        final Intent data = new Intent();
        data.putExtra(PAY_RESULT, "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, Activity.RESULT_CANCELED, data);
            }
        });
    }

    // 把结果交给页面的 onActivityResult，和支付页面返回时一样
    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, REQUEST_CODE, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "deliverResult: " + e);
        }
    }

    /**
     * 解析银联回传的结果: success / fail / cancel
     */
    public static ResultBean parsePayResult(Intent data) {
        ResultBean bean = new ResultBean();
        String result = data == null ? null : data.getStringExtra(PAY_RESULT);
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
