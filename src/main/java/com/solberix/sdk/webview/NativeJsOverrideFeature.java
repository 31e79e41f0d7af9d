/*
 * Gives the web page native helpers that each act on pWebview's context and read their inputs from
 * pArgs by position. Methods that return a value wrap it with JSUtil.wrapJsVar so the page
 * receives it synchronously. The two identifier getters return an empty string instead of
 * throwing.
 */
package com.solberix.sdk.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solberix.app.util.CommonUtils;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class NativeJsOverrideFeature extends StandardFeature {

    //1.复制文本
    public void copyText(IWebview pWebview, JSONArray pArgs) {
        String text = pArgs.optString(0);
        CommonUtils.copyToClipboard(pWebview.getContext(),text);
    }

    //4.打开软键盘
    public void openSoftKeyboard(IWebview pWebview, JSONArray pArgs) {
        Context context = pWebview.getContext();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity context can have a focused view; without one, toggleSoftInput is used
        // because showSoftInput needs a target view.
        View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focused != null) {
            imm.showSoftInput(focused, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //8.获取android id
    public String getAndroidID(IWebview pWebview, JSONArray pArgs) {
        try {
            Context context = pWebview.getContext();
            // Any exception while reading the id makes the method return an empty string instead.
            String ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return JSUtil.wrapJsVar(ANDROID_ID);
        } catch (Exception e) {
            return JSUtil.wrapJsVar("");
        }
    }

    //9.获取Android device id
    public String getAdrDeviceId(IWebview pWebview, JSONArray pArgs) {
        try {
            Context context = pWebview.getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId requires READ_PHONE_STATE and throws SecurityException without it, so a
            // denied permission returns "" before the call.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return JSUtil.wrapJsVar("");
            }
            String DEVICE_ID = tm.getDeviceId();
            return JSUtil.wrapJsVar(DEVICE_ID);
        } catch (Exception e) {
            return JSUtil.wrapJsVar("");
        }
    }

    //10.获取APP元数据
    public String getAndroidAppMeta(IWebview pWebview, JSONArray pArgs) {
        String name = pArgs.optString(0);
        // A missing argument makes name "", and "" is passed as the default when the key has no
        // value.
        String retval = Utils.getMetaData(pWebview.getContext(), name + "", "");
        return JSUtil.wrapJsVar(retval);
    }


    //11.获取GPS状态
    public String getAndroidGPStatus(IWebview pWebview, JSONArray pArgs) {
        Context mContext = pWebview.getContext();
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // The boolean reaches the page as the text "true" or "false".
        boolean bOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return JSUtil.wrapJsVar(bOpen+"");
    }

    //12.打开系统设置页面
    public void openAndroidSettings(IWebview pWebview, JSONArray pArgs) {
        String action = pArgs.optString(0);
        Context mContext = pWebview.getContext();

        // The action string is used exactly as the page sent it; an action no installed activity
        // handles makes startActivity throw ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent(action);
        mContext.startActivity(intent);
    }

}
