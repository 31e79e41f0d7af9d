/*
 * Starts a UnionPay payment for a transaction number sent by the page, after passing the webview
 * and callback id to the page's activity.
 */
package com.solberix.sdk.webview;

import android.app.Activity;
import android.text.TextUtils;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.unionpay.UnionPayUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class UnionPayFeature extends StandardFeature {

    public void requestUnionPay(IWebview pWebview, JSONArray array) {
        String callBackID = array.optString(0);
        final String tnStr = array.optString(1);
        final Activity app = pWebview.getActivity();
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        // The work is posted to the UI thread of the current activity, but the dispatch below uses
        // the activity of the calling webview.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty transaction number returns without starting payment and without
                // answering the callback.
                if (TextUtils.isEmpty(tnStr)) {
                    return;
                }

                // setRequestData is called before requestPay in both branches; a webview activity
                // of any other type starts nothing.
                if (app instanceof SDK_WebApp) {
                    SDK_WebApp activity1 = (SDK_WebApp) app;
                    activity1.setRequestData(pWebview,callBackID);
                    UnionPayUtil.requestPay(app,tnStr,"00");
                } else if (app instanceof WebViewContainerActivity){
                    WebViewContainerActivity activity1 = (WebViewContainerActivity) app;
                    activity1.setRequestData(pWebview, callBackID);
                    UnionPayUtil.requestPay(app,tnStr,"00");
                }

            }
        });

    }
}
