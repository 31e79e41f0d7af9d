/*
 * Lets the web page query a permission's state, request up to two permissions, and open the app's
 * permission settings. Requests and the settings call go to the current activity. SDK_WebApp
 * handles them itself. For WebViewContainerActivity, the request is shown through PermissionUtil
 * and answered later by a PermissionClickListener that rechecks the states when clicked.
 */
package com.solberix.sdk.webview;

import android.app.Activity;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.sdk.utils.PermissionUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class PermissionFeature extends StandardFeature {
    //1.请求权限状态
    public String permissionState(IWebview pWebview, JSONArray pArgs) {
        String permission = pArgs.optString(0);
        Activity activity = pWebview.getActivity();

        // The state from PermissionUtil is wrapped as a JavaScript value and returned
        // synchronously.
        return JSUtil.wrapJsVar(PermissionUtil.getPermissionState(activity,permission));
    }

    //2.请求权限
    public void requestPermissions(IWebview pWebview, JSONArray pArgs) {
        String callBackId = pArgs.optString(0);
        JSONArray array = pArgs.optJSONArray(1);
        int len = array.length();
        // More than two permissions are refused with an ERROR callback before anything is shown,
        // because PermissionClickListener checks at most the first two.
        if (len > 2) {
            JSUtil.execCallback(pWebview, callBackId, "{\"code\":0,\"message\":\"最多请求两种权限\"}", JSUtil.ERROR, false);
            return;
        }
        String [] permissions = new String[len];
        for (int i = 0; i < len ; i++) {
            // Each entry is copied as text through optString.
            String per = array.optString(i);
            permissions[i] = per;
        }
        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof SDK_WebApp) {
            SDK_WebApp activity1 = (SDK_WebApp) activity;
            activity1.requestPermissions(pWebview,callBackId,permissions);
        } else if (activity instanceof WebViewContainerActivity) {
            WebViewContainerActivity activity1 = (WebViewContainerActivity) activity;
            Activity webActivity = CurrentActivityManager.getInstance().getCurrentActivity();
            // The listener carries the webview and callback id so the result can be reported once
            // the user clicks.
            PermissionUtil.requestPermission(webActivity,permissions,new PermissionClickListener(this,
                    len,
                    webActivity,
                    permissions,
                    pWebview,
                    callBackId));
        }

    }

    //3.去授权设置页面
    public void requestSetting(IWebview pWebview, JSONArray pArgs) {
        String callBackId = pArgs.optString(0);
        pArgs.optString(1);

        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();

        // With a current activity of any other type nothing happens and the callback is never
        // answered.
        if (activity instanceof SDK_WebApp) {
            SDK_WebApp activity1 = (SDK_WebApp) activity;
            activity1.GoToAppSetting(pWebview,callBackId);
        } else if (activity instanceof WebViewContainerActivity) {
            WebViewContainerActivity activity1 = (WebViewContainerActivity) activity;
            activity1.GoToAppSetting(pWebview,callBackId);
        }
    }
}
