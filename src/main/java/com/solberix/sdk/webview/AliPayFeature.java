/*
 * Sends a payment request from the web page to the Alipay SDK and returns the outcome to a
 * JavaScript callback. requestAliPay stores the webview and callback id in fields. request then
 * runs the blocking PayTask.pay on a new thread and posts the raw result string back to mHandler.
 * The handler extracts resultStatus, maps it to a code and message, and onPayCallback sends an OK
 * or ERROR callback and clears both fields. Every request shares those fields, so the runnable
 * posted for each result first restores the values captured when that payment started.
 */
package com.solberix.sdk.webview;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPayFeature extends StandardFeature {

    /**
     * Message.what tag for a finished payment; the handler's switch acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    static String TAG = "AliPay";
    private IWebview iWebview;
    private String description = "支付宝支付";
    private String id = "alipay";
    private boolean serviceReady = true;
    private JSONObject channelObj = new JSONObject();
    private String callBackID;
    boolean DEBUG;
    /**
     * Built in the constructor with the no-argument Handler constructor, so it runs on the looper
     * of the thread that creates this feature.
     */
    private Handler mHandler;

    public AliPayFeature () {
        try {
            channelObj.put("id", id);
            channelObj.put("description", description);
            channelObj.put("serviceReady", serviceReady);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackID = "";
        DEBUG = false;
        this.mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    String str = (String)msg.obj;
                    switch(msg.what) {
                        case SDK_PAY_FLAG: {
                            try {
                                // The start index adds 14, one more than the 13 characters of
                                // "resultStatus=", so it skips the marker and the character after
                                // it; for "resultStatus={9000};memo=..." this yields "9000". If
                                // "};memo=" is missing, the end index is -1, substring throws, and
                                // the catch below reports code -1.
                                String e = str.substring(str.indexOf("resultStatus=") + 14, str.indexOf("};memo="));
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("resultStatus",e);
                                // Only status "9000" counts as success and becomes code 0.
                                if(e.equals("9000")) {
                                    AliPayFeature.this.onPayCallback(0, "success");

                                } else {
                                    // Every other status becomes code -2; a status not listed
                                    // below leaves message null, so put drops the message key from
                                    // the callback JSON.
                                    String message = null;
                                    if(e.equals("4000")) {
                                        message = "未知错误";
                                    } else if(e.equals("4001")) {
                                        message = "数据格式不正确";
                                    } else if(e.equals("4003")) {
                                        message = "该用户绑定的支付宝账户被冻结或不允许支付";
                                    } else if(e.equals("4004")) {
                                        message = "该用户已解除绑定";
                                    } else if(e.equals("4005")) {
                                        message = "绑定失败或没有绑定";
                                    } else if(e.equals("4006")) {
                                        message = "[payment支付宝:62006]";
                                    } else if(e.equals("4010")) {
                                        message = "重新绑定账户";
                                    } else if(e.equals("6000")) {
                                        message = "支付服务正在进行升级操作";
                                    } else if(e.equals("6001")) {
                                        message = "[payment支付宝:62001]";
                                    } else if(e.equals("6002")) {
                                        message = "[payment支付宝:62008]";
                                    }

                                    AliPayFeature.this.onPayCallback(-2, message);
                                }
                            } catch(Exception e1) {
                                e1.printStackTrace();
                                AliPayFeature.this.onPayCallback(-1, "配置有误");
                            }
                        }
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void requestAliPay(IWebview pWebview, JSONArray pArgs) {
        final String callBackId = pArgs.optString(0);
        final String payString = pArgs.optString(1);
        pWebview.getActivity();
        // onPayCallback reads these two fields, so they must be set before request takes its
        // snapshot of them.
        callBackID = callBackId;
        iWebview = pWebview;
        try {
            request(payString);
        } catch (Exception e) {

        }

    }
    private void request(String aliPayInfo) {

        final String payInfo = aliPayInfo; // 订单信息
        // Snapshot of the shared fields taken now, because a later requestAliPay call may
        // overwrite them while this payment is still open.
        final IWebview payWebview = iWebview;
        final String payCallBackID = callBackID;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // pay does not return until the payment flow produces its result string, which is
                // why this runs on its own thread.
                PayTask alipay = new PayTask(CurrentActivityManager.getInstance().getCurrentActivity());
                String result = alipay.pay(payInfo, true);
                final Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Moves the result onto the handler's thread and first restores this payment's
                // webview and callback id, so onPayCallback answers the right caller;
                // handleMessage is called directly rather than by sending the message.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iWebview = payWebview;
                        callBackID = payCallBackID;
                        mHandler.handleMessage(msg);
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Code 0 sends an OK callback with "pay success"; any other code sends an ERROR callback
     * carrying err, and the code is written as a string such as "-2".
     */
    private void onPayCallback(int code, String err) {
        boolean success = false;
        if (code == 0) {
            success = true;
        } else {
            if (code == -4) {
                err = "Authentication failed";
            }
            success = false;
        }
        if (success) {
            LogUtils.d("alipay","pay success");
            JSONObject object = new JSONObject();
            try {
                object.put("code",code+"");
                object.put("message","pay success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSUtil.execCallback(iWebview,callBackID,object.toString(),JSUtil.OK,false);
        } else {
            LogUtils.d("alipay" , "pay failed"+" code=" + code);
            JSONObject object = new JSONObject();
            try {
                object.put("code",code+"");
                object.put("message",err);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSUtil.execCallback(iWebview,callBackID,object.toString(),JSUtil.ERROR,false);
        }

        // Clearing both fields ends the request, so each stored callback id is answered once.
        callBackID = null;
        iWebview = null;

    }
}
