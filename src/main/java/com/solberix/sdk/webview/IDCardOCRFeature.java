/*
 * Forwards scan and image-check requests from the web page to the current activity. Each method
 * first reads a numeric type from an options JSON string, and image checks also read a path. Both
 * methods dispatch only to SDK_WebApp or WebViewContainerActivity and otherwise do nothing.
 */
package com.solberix.sdk.webview;

import android.app.Activity;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDCardOCRFeature extends StandardFeature {

    public void scanIDCard(IWebview pWebview, JSONArray pArgs) {
        String callBackId = pArgs.optString(0);
        String options = pArgs.optString(1);
        int type = 1;
        try {
            JSONObject object = new JSONObject(options);
            String tempType = object.optString("type");
            // optString returns "" when "type" is absent, so parseInt throws and type stays 1;
            // both {"type":"2"} and {"type":2} give 2.
            type = Integer.parseInt(tempType);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        // The two trailing 1 arguments are the same for every scan; an unsupported current
        // activity drops the request without a callback.
        if (activity instanceof SDK_WebApp) {
            ((SDK_WebApp) activity).idCardOCR(pWebview,callBackId,type,1,1);
        } else if (activity instanceof WebViewContainerActivity) {
            ((WebViewContainerActivity) activity).idCardOCR(pWebview,callBackId,type,1,1);
        }

    }

    public void detectImg(IWebview pWebview, JSONArray pArgs) {
        String callBackId = pArgs.optString(0);
        String options = pArgs.optString(1);
        int type = 1;
        String path = "";
        try {
            JSONObject object = new JSONObject(options);
            // path is read before type is parsed, so an unparsable type still keeps the path;
            // options that are not JSON leave path "" and type 1.
            path = object.optString("path");
            String tempType = object.optString("type");
            type = Integer.parseInt(tempType);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof SDK_WebApp) {
            ((SDK_WebApp) activity).checkImg(pWebview,callBackId,type,path);
        } else if (activity instanceof WebViewContainerActivity) {
            ((WebViewContainerActivity) activity).checkImg(pWebview,callBackId,type,path);
        }

    }


}
