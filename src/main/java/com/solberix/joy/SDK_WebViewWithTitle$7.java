package com.solberix.joy;

import android.graphics.Bitmap;
import android.view.View;

import com.solberix.app.view.SharePopuWindow;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Utils;

import io.dcloud.common.adapter.util.PlatformUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class SDK_WebViewWithTitle$7 implements View.OnClickListener {
    final SDK_WebViewWithTitle activity;


    private static JoinPoint.StaticPart clickJoinPoint;


    @Override
    public void onClick(View v) {
        JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, clickJP, AspectApp.aspectOf(), (ProceedingJoinPoint) clickJP);

    }
    private static final void onClickAdvice(SDK_WebViewWithTitle$7 target, View v, JoinPoint clickJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
        long clickInterval = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime();
        if (clickInterval < 150L) {//沉默期时长外触发事件
            return;
        }
        targetMethod(target, (View) joinPoint.getArgs()[0], joinPoint);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    static {
        ajc$preClinit();
    }
    private static void ajc$preClinit() {
        Factory factory = new Factory("SDK_WebViewWithTitle.java", SDK_WebViewWithTitle$7.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.joy.SDK_WebViewWithTitle$7", "android.view.View", "v", "", "void"), 352);
    }
    SDK_WebViewWithTitle$7(SDK_WebViewWithTitle myWebViewWithTitle) {
        this.activity = myWebViewWithTitle;
    }

    private static final void targetMethod(final SDK_WebViewWithTitle$7 target, View v, JoinPoint clickJoinPoint) {
                if (target.activity.openUrlBean == null) {
                    return;
                }
                Bitmap bitmap = PlatformUtil.captureView(target.activity.webView.obtainWebview());
                String thumbPath = Utils.saveBitmap(JoyApplication.getJoyApplicaiton(), bitmap, "title_webview_share");
                String jsonStr = "{\"title\":" + JSONObject.quote(target.activity.tv_title.getText().toString()) + ",\"content\":" + JSONObject.quote(target.activity.tv_title.getText().toString())
                        + ",\"thumbs\":[" + JSONObject.quote(String.valueOf(thumbPath)) + "],\"href\":" + JSONObject.quote(String.valueOf(target.activity.openUrlBean.url)) + "}";
                SharePopuWindow.obtain(target.activity, null, null, jsonStr).show();

    }




}
