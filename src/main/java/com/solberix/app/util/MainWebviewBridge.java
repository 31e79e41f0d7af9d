/*
 * Creates the app's main webview on the bundled index_app.html through the DCloud SDK and forwards
 * a push message from the launching intent into the page. The message is read once and captured by
 * the state listener; when the listener reports a ready webview, it stores the message in
 * plus.OverrideJs.arguments and then fires a 'newintent' event. The created webview is returned,
 * or null if creation throws.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWebviewBridge {
    public static IWebview loadMainWebview(Activity activity) {
        // 创建index.html的Webview窗口
        final String webName = "solberix" + "_" + System.currentTimeMillis();
        final String pushMsg = activity.getIntent().getStringExtra("pushMsg");
        IWebview mainWebview = null;
        try {
            mainWebview = SDK.createWebview(activity, "file:///android_asset/apps/solberix/www/native/index_app.html", webName, new IWebviewStateListener() {
                @Override
                public Object onCallBack(int pType/*操作类型*/, Object pArgs/*携带的数据*/) {
                    switch (pType) {
                        // The listener treats type -1 as the point where the page can run script,
                        // with pArgs carrying the webview.
                        case -1: {
                            IWebview ready = (IWebview) pArgs;
                            if (ready != null) {
                                if (!TextUtils.isEmpty(pushMsg)) {
                                    final String localData = pushMsg;
                                    JSONObject jsobj = new JSONObject();
                                    try {
                                        // For example pushMsg {"a":1} becomes {"pushMsg":{"a":1}};
                                        // if pushMsg is not valid JSON, the error is printed and
                                        // an empty object {} is injected.
                                        jsobj.put("pushMsg", new JSONObject(localData));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // escape for the single-quoted JS string literal
                                    String escaped = jsobj.toString().replace("\\", "\\\\").replace("'", "\\'");
                                    ready.evalJS("(function(plus){  plus.OverrideJs.arguments='" + escaped + "'})(window.plus)");
                                    // Runs after the arguments assignment so a 'newintent' handler
                                    // can read the message.
                                    ready.evalJS("(function(window){  window.mui.fire(window.plus.webview.currentWebview(),'newintent');})(window)");
                                }
                            }
                            break;
                        }
                        case 0: {
                            break;
                        }
                        case 1: {
                            if (!TextUtils.isEmpty(pushMsg)) {
                            }
                            break;
                        }
                    }
                    return null;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when createWebview threw.
        return mainWebview;
    }

}
