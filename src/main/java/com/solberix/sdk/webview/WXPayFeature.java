/*
 * Starts a WeChat Pay request from a web page and reports the result back to that page's
 * JavaScript callback. requestWXPay saves the page and callback id in shared fields, registers the
 * event listener on the UI thread, parses the order JSON into a PayReq and sends it. When a
 * "wx_pay_event" arrives carrying a PayResp, executePayCallbackMsg and onPayCallback turn its
 * error code into an OK or ERROR callback. After any event the listener clears both fields and
 * unregisters itself, so only one payment can be tracked at a time, and a new request overwrites
 * the fields of one still pending.
 */
package com.solberix.sdk.webview;

import android.app.Activity;
import android.os.Bundle;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.sharesdk.Config;
import com.solberix.sdk.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayFeature extends StandardFeature {

    private String description = "微信支付";
    private String id = "wxpay";
    private boolean serviceReady = true;
    private JSONObject channelObj = new JSONObject();
    private IWebview iWebview;
    private String callBackID;

    public WXPayFeature() {
        try {
            channelObj.put("id", id);
            channelObj.put("description", description);
            channelObj.put("serviceReady", serviceReady);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Data that is not a PayResp produces no JS callback, but the state is still cleared and
        // the listener removed.
        event = new EventBus.Event("wx_pay_event", WXPayFeature.class.getSimpleName()) {
            @Override
            public void onReciveEvent(Object data) {
                if (data instanceof PayResp) {
                    PayResp payResp = (PayResp) data;
                    executePayCallbackMsg(payResp);
                }

                callBackID = null;
                iWebview = null;
                //移除事件监听
                EventBus.getInstance().unregisiEvent(event);
            }
        };
        callBackID = "";
    }

    public void requestWXPay(IWebview pWebview, JSONArray arr) {
        String CB = arr.optString(0);
        final String tnStr = arr.optString(1);

        final Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
        // These are stored before the UI-thread work is posted, because the event listener and
        // onPayCallback read them later to reach the page.
        callBackID = CB;
        iWebview = pWebview;
        try {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                    //注册事件监听
                    EventBus.getInstance().regisiEvent(event);
                    Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
                    // If the order JSON is malformed, or the parsed bean is null, an exception
                    // reaches the catch below and the page gets an ERR_COMM failure.
                    WXBean wxBean = Utils.GSON.fromJson(tnStr, WXBean.class);
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID);
                    api.registerApp(Config.WECHAT_APP_ID);

                    PayReq req = new PayReq();
                    // The app id comes from Config, not from the appid in the order JSON.
                    req.appId = Config.WECHAT_APP_ID;
                    req.partnerId = wxBean.partnerid;
                    req.prepayId = wxBean.prepayid;
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wxBean.noncestr;
                    req.timeStamp = wxBean.timestamp;
                    req.sign = wxBean.sign;

                    api.sendReq(req);
                    } catch (Exception e) {
                        //移除事件监听
                        EventBus.getInstance().unregisiEvent(event);
                        // This runs before the fields are cleared, because onPayCallback needs
                        // iWebview and callBackID to deliver the failure.
                        onPayCallback(BaseResp.ErrCode.ERR_COMM, null);
                        callBackID = null;
                        iWebview = null;
                    }
                }
            });
        } catch (Exception e) {
            //移除事件监听
            EventBus.getInstance().unregisiEvent(event);
        }
    }

    /**
     * It is assigned once in the constructor, and the same instance is used for both register and
     * unregister.
     */
    private EventBus.Event event;

    /**
     * 支付请求参数
     */
    private static class WXBean {
        private String appid;
        private String noncestr;
        private String prepayid;
        private String sign;
        private String partnerid;
        private String timestamp;
    }

    /**
     * Builds a single-quoted key/value string from the bundle that toBundle fills, with commas
     * only between entries, e.g. keys a=1 and b=2 give {'a':'1','b':'2'}. A null response produces
     * no callback.
     */
    private void executePayCallbackMsg(PayResp msg) {
        if (msg != null) {
            int retCode = msg.errCode;
            Bundle bundle = new Bundle();
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            msg.toBundle(bundle);
            Set<String> keySet = bundle.keySet();
            if (keySet != null) {
                String[] keys = new String[keySet.size()];
                keySet.toArray(keys);
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    buffer.append("'");
                    buffer.append(key);
                    buffer.append("'");
                    buffer.append(":");
                    buffer.append("'");
                    buffer.append(bundle.get(key));
                    buffer.append("'");
                    if (i != (keys.length - 1)) {
                        buffer.append(",");
                    }
                }
            }
            buffer.append("}");
            onPayCallback(retCode, buffer.toString());
        }
    }

    //回调方法
    private void onPayCallback(int retCode, String result) {
        boolean success = false;

        // unknown error codes are reported without a message
        String errMsg = null;
        // ERR_SENT_FAILED and ERR_USER_CANCEL are given the same message.
        if (retCode == BaseResp.ErrCode.ERR_OK) {
            success = true;
        } else if (retCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            errMsg = "Authentication failed";
        } else if (retCode == BaseResp.ErrCode.ERR_COMM) {
            errMsg = "General errors";
        } else if (retCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
            errMsg = "[payment微信:-2]";
        } else if (retCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            errMsg = "Unsupport error";
        } else if (retCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            errMsg = "[payment微信:-2]";
        }

        if (success) {
            LogUtils.d("wxpay", "pay success");
            //返回支付成功消息
            JSONObject resultJson = new JSONObject();
            try {
                // The code is sent as a string, e.g. ERR_OK 0 becomes "0".
                resultJson.put("code", retCode + "");
                resultJson.put("message", "pay success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSUtil.OK versus JSUtil.ERROR below decides whether the page's success or failure
            // branch runs.
            JSUtil.execCallback(iWebview, callBackID, resultJson.toString(), JSUtil.OK, false);
        } else {
            LogUtils.d("wxpay", "pay failed code=" + retCode);
            //返回支付失败消息
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("code", retCode + "");
                resultJson.put("message", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSUtil.execCallback(iWebview, callBackID, resultJson.toString(), JSUtil.ERROR, false);
        }
    }
}
