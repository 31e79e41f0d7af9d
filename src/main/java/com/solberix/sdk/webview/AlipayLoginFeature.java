/*
 * Exposes two calls to the web page: one passes an Alipay login request to whichever supported
 * activity is current, the other returns the Alipay app id read from the app's meta-data.
 */
package com.solberix.sdk.webview;

import android.app.Activity;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.sdk.utils.JSReturnBean;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class AlipayLoginFeature extends StandardFeature {

    public void requestAlipayLogin(IWebview pWebview, JSONArray pArgs) {
        String callBackID = pArgs.optString(0);
        String loginInfo = pArgs.optString(1);
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        // Only SDK_WebApp and WebViewContainerActivity handle the login; with any other current
        // activity nothing runs and the callback is never answered.
        if (activity instanceof SDK_WebApp) {
            ((SDK_WebApp) activity).toAlipayLogin(pWebview,callBackID,loginInfo);
        }else if (activity instanceof WebViewContainerActivity){
            ((WebViewContainerActivity) activity).toAlipayLogin(pWebview,callBackID,loginInfo);
        }
    }

    public String getAlipayAppId(IWebview pWebview, JSONArray pArgs) {
        Object obj = "支付宝";
        // Builds JSON object text from a fixed description and id plus the "alipay_app_id"
        // meta-data value, passes it through JSReturnBean.getJsonObject, and wrapJsVar then turns
        // the result into a JavaScript value.
        String dex = "{\"description\":\"" + obj + "\",\"id\": \"alipay\",\"appid\":" + Utils.getMetaData(pWebview.getContext(), "alipay_app_id", "") + "}";
        return JSUtil.wrapJsVar(JSReturnBean.instance().getJsonObject(dex));
    }
}
