/*
 * Handles a tap on the popup opened by OverrideJsFeature.showRedPackage. It uses the same click
 * throttling as MsgClickListener through the timestamp kept in AspectApp. It then reads the first
 * entry of "adInfoList", records it through AppStatisticsUtil and broadcasts "activityClick" with
 * its adLocationId.
 */
package com.solberix.sdk.webview;

import android.view.View;

import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.IWebview;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class RedPackageClickListener implements View.OnClickListener {
    /**
     * This is the parsed object that showRedPackage also gave to the popup.
     */
    final JSONObject json;
    final OverrideJsFeature feature;
    final IWebview webview;

    RedPackageClickListener(OverrideJsFeature overrideJsFeature, JSONObject object, IWebview pWebview) {
        feature = overrideJsFeature;
        json = object;
        webview = pWebview;
    }

    static {
        // Sets joinPointStatic during class initialisation, before any onClick can use it.
        preClinit();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic,this,this,view);
        onClickAdvice(this,view,joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 150ms内的重复点击被忽略
    private static final void onClickAdvice(RedPackageClickListener listener, View view, JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The timestamp is shared with MsgClickListener. A tap here within 150 ms of a handled
        // push-prompt tap is dropped too, and a dropped tap never updates it.
        if(System.currentTimeMillis()-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150){
            return;
        }
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = (View)args[0];
        onClickBody(listener,clickedView,proceedingJoinPoint);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }



    private static final void onClickBody(RedPackageClickListener clickListener, View view, JoinPoint joinPoint) {
        JSONArray array = clickListener.json.optJSONArray("adInfoList");
        // Only the first list entry is used. A missing or empty list, or a non-object first entry,
        // sends neither the tracking call nor the broadcast.
        if(array!=null&&array.length()>0) {
            JSONObject jsonObject = array.optJSONObject(0);
            if(jsonObject!=null){
                // adInfoId is passed as both the first and the third argument.
                AppStatisticsUtil.trackJoyRedEnvelopes(jsonObject.optString("adInfoId"),jsonObject.optString("adTitle"),jsonObject.optString("adInfoId"),jsonObject.optString("adTargetPath"),jsonObject.optString("adLocationId"));
                // The id is placed inside quotes by concatenation. For example, adLocationId "12"
                // gives {"actId" : "12"}.
                String extra = "{\"actId\" : \""+jsonObject.optString("adLocationId")+"\"}";
                OverrideJsFeature.sendLocalBroadcast(clickListener.webview.getActivity(),"activityClick",extra);
            }
        }
    }

    /** Aspect
     * The joinpoint wrapper static members.
     */
    private  static org.aspectj.lang.JoinPoint.StaticPart joinPointStatic;

    private static void preClinit() { Factory factory = new Factory("OverrideJsFeature.java", RedPackageClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.sdk.webview.OverrideJsFeature$3", "android.view.View", "v", "", "void"), 351);
    }
}
