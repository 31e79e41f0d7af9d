/*
 * Fills ad tracking URL templates by replacing double-underscore macros with live values. Those
 * values are the call timestamp, the screen size, the touch coordinates and click data held by the
 * ad config singleton, the action id and user agent passed in, the package name of the app being
 * downloaded, and the saved location. Most macros are replaced only when their value is non-empty,
 * so an unfilled macro stays in the returned URL as literal text. A separate check decides from
 * the stored background time whether an ad should show on launch.
 */
package com.solberix.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.data.LocalDataPool;
import com.solberix.download_apk.AdDownLoadAppInfo;
import com.solberix.joy.JoyApplication;
import com.solberix.moudle.login.service.UserDataService;

/**
 * 广告参数的替换
 */

public class AdReplaceUtil {


    /**
     * Each macro has its own if-block, and String.replace swaps every occurrence, so a macro that
     * appears twice gets the same value both times. The json argument is only written to the debug
     * log, before and after the replacement.
     */
    public static String replace(String json, Context context, String url, String actionID, String userAgent) {
        LogUtil.d("download-替换前的url--" + json + "--" + url);
        if (url.contains("__TS__")) {
            //时间戳
            url = url.replace("__TS__", System.currentTimeMillis() + "");
        }
        if (url.contains("__PHEIGHT__")) {
            //屏幕高度
            String pHeight = TextUtils.isEmpty(AdConfigUtil.getInstance().getpHeight()) ? ScreenUtils.getScreenHeight(JoyApplication.getJoyApplicaiton()) + "" : AdConfigUtil.getInstance().getpHeight();
            url = url.replace("__PHEIGHT__", pHeight);
        }
        if (url.contains("__PWIDTH__")) {
            //屏幕宽度
            String pWidth = TextUtils.isEmpty(AdConfigUtil.getInstance().getpWidth()) ? ScreenUtils.getScreenWidth(JoyApplication.getJoyApplicaiton()) + "" : AdConfigUtil.getInstance().getpWidth();
            url = url.replace("__PWIDTH__", pWidth);
        }
        if (url.contains("__DOWN_MX__")) {
            //Movetime X位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownMX())) {
                url = url.replace("__DOWN_MX__", AdConfigUtil.getInstance().getDownMX());
            }
        }
        if (url.contains("__DOWN_MY__")) {
            //Movetime Y位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownMY())) {
                url = url.replace("__DOWN_MY__", AdConfigUtil.getInstance().getDownMY());
            }
        }
        if (url.contains("__UP_MX__")) {
            //Moveup X位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpMX())) {
                url = url.replace("__UP_MX__", AdConfigUtil.getInstance().getUpMX());
            }
        }
        if (url.contains("__UP_MY__")) {
            //Moveup Y位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpMY())) {
                url = url.replace("__UP_MY__", AdConfigUtil.getInstance().getUpMY());
            }
        }
        if (url.contains("__DOWN_X__")) {
            //按下时的 X 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownX())) {
                url = url.replace("__DOWN_X__", AdConfigUtil.getInstance().getDownX());
            }
        }
        if (url.contains("__DOWN_Y__")) {
            //按下时的 y 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownY())) {
                url = url.replace("__DOWN_Y__", AdConfigUtil.getInstance().getDownY());
            }
        }
        if (url.contains("__UP_X__")) {
            //抬起时的 x 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpX())) {
                url = url.replace("__UP_X__", AdConfigUtil.getInstance().getUpX());
            }
        }
        if (url.contains("__UP_Y__")) {
            //抬起时的 y 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpY())) {
                url = url.replace("__UP_Y__", AdConfigUtil.getInstance().getUpY());
            }
        }
        if (url.contains("__DOWN_PX__")) {
            //按下时的像素 x 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownPX())) {
                url = url.replace("__DOWN_PX__", AdConfigUtil.getInstance().getDownPX());
            }
        }
        if (url.contains("__DOWN_PY__")) {
            //按下时的像素 y 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getDownPY())) {
                url = url.replace("__DOWN_PY__", AdConfigUtil.getInstance().getDownPY());
            }
        }
        if (url.contains("__UP_PX__")) {
            //抬起时的像素 x 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpPX())) {
                url = url.replace("__UP_PX__", AdConfigUtil.getInstance().getUpPX());
            }
        }
        if (url.contains("__UP_PY__")) {
            //抬起时的像素 y 位置
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUpPY())) {
                url = url.replace("__UP_PY__", AdConfigUtil.getInstance().getUpPY());
            }
        }
        if (url.contains("__ACTION_ID__")) {
            //行为id
            if (!TextUtils.isEmpty(actionID)) {
                url = url.replace("__ACTION_ID__", actionID);
            }
        }
        if (url.contains("__DAPPNAME__")) {
            //应用包名
            if (!TextUtils.isEmpty(AdDownLoadAppInfo.getInstance().getPackageName())) {
                // The package name is read from the download app info singleton, not from the
                // passed context.
                url = url.replace("__DAPPNAME__", AdDownLoadAppInfo.getInstance().getPackageName());
            }
        }
        if (url.contains("__UA__")) {
            if (!TextUtils.isEmpty(userAgent)) {
                url = url.replace("__UA__", userAgent);
            }
        }
        if (url.contains("__LATITUDE__")) {
            //纬度
            String lat = LocalDataPool.getString("geo_lat");
            if (!TextUtils.isEmpty(lat)) {
                url = url.replace("__LATITUDE__", lat);
            }
        }
        if (url.contains("__LONGITUD__")) {
            //经度
            String lng = LocalDataPool.getString("geo_lon");
            if (!TextUtils.isEmpty(lng)) {
                url = url.replace("__LONGITUD__", lng);
            }
        }
        if (url.contains("__CLICK_ID__")) {
            //点击id，仅在行为id为3或4时替换
            if (!TextUtils.isEmpty(actionID)
                    && !TextUtils.isEmpty(AdConfigUtil.getInstance().getClickID())
                    && (actionID.equals("3") || actionID.equals("4"))) {
                url = url.replace("__CLICK_ID__", AdConfigUtil.getInstance().getClickID());
            }
        }
        if (url.contains("__EVENTTIME__")) {
            //事件时间
            if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getEventTime())) {
                url = url.replace("__EVENTTIME__", AdConfigUtil.getInstance().getEventTime());
            }
        }
        LogUtil.d("download-替换后的url--" + json + "--" + url);
        return url;
    }

    public static boolean isNeedShowAD() {
        // A value of -1 marks a cold start; a positive value is the moment the app went to the
        // background.
        long backGroundTime = UserDataService.getInstance().getBackGroundTime();
        Log.d("download--mill--", backGroundTime + "");
        if (backGroundTime == -1) {
            //app冷启动
            return SpUtil.getBoolean("is_launched", false);
        } else if (backGroundTime > 0) {
            // 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes. Example: a background time
            // 1,500,000 ms ago returns true, and one 600,000 ms ago falls through to false.
            if (System.currentTimeMillis() - backGroundTime >= 20 * 60 * 1000) {
                //热启动
                return true;
            }
        }
        // Zero, values below -1, and absences under twenty minutes all end here.
        return false;
    }

}
