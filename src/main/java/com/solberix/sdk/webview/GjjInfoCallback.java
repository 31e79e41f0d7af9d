/*
 * Finishes a tap on a push message that started on the gjj-info page. It takes the page's
 * fundAcctId, which MsgClickListener reads through evalJS, and either reloads that page or
 * forwards the message as a "msgclick" broadcast.
 */
package com.solberix.sdk.webview;

import com.solberix.joy.WebViewContainerActivity;

import io.dcloud.common.adapter.ui.ReceiveJSValue;

import org.json.JSONArray;
import org.json.JSONObject;

class GjjInfoCallback implements ReceiveJSValue.ReceiveJSValueCallback {

    final MsgClickListener parent;
    final JSONObject payload;
    final WebViewContainerActivity activity;
    final JSONObject wrapper;

    GjjInfoCallback(MsgClickListener msgClickListener, JSONObject object, WebViewContainerActivity webViewContainerActivity, JSONObject jsonObject) {

        this.parent = msgClickListener;
        this.payload = object;
        this.activity = webViewContainerActivity;
        this.wrapper = jsonObject;

    }

    @Override
    public String callback(JSONArray arr) {

        // Index 1 of the result array holds the evaluated value. optInt turns a missing or
        // non-numeric value into 0.
        int fundAcctId = arr.optInt(1);
        int payloadAcctId = payload.optInt("fundAcctId");
        // A 0 never matches, so a page without an id always broadcasts. For example, page 57 with
        // payload 57 reloads, and page 57 with payload 58 broadcasts.
        if (fundAcctId != 0 && fundAcctId == payloadAcctId) {
            activity.webView.evalJS("location.reload();");
        } else {
            String extra = "{\"msg\":" + wrapper.toString() + "}";
            OverrideJsFeature.sendLocalBroadcast(parent.webview.getActivity(), "msgclick", extra);
        }
        return null;

    }
}
