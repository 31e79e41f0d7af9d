package com.solberix.joy;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SDK_WebViewWithTitle$6 implements View.OnClickListener {
    final SDK_WebViewWithTitle activity;
    static {
        ajc$preClinit();
    }

    private static JoinPoint.StaticPart clickJoinPoint;


    @Override
    public void onClick(View v) {
        JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, clickJP, AspectApp.aspectOf(), (ProceedingJoinPoint) clickJP);

    }
    private static final void onClickAdvice(SDK_WebViewWithTitle$6 target,View v, JoinPoint clickJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
        long clickInterval = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime();
        if (clickInterval < 150L) {//沉默期时长外触发事件
            return;
        }
        targetMethod(target, (View) joinPoint.getArgs()[0], joinPoint);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }


    private static void ajc$preClinit() {
        Factory factory = new Factory("SDK_WebViewWithTitle.java", SDK_WebViewWithTitle$6.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.joy.SDK_WebViewWithTitle$6", "android.view.View", "v", "", "void"), 338);
    }
    SDK_WebViewWithTitle$6(SDK_WebViewWithTitle myWebViewWithTitle) {
        this.activity = myWebViewWithTitle;
    }

    private static final void targetMethod(final SDK_WebViewWithTitle$6 target, View v, JoinPoint clickJoinPoint) {
        target.activity.finish();
    }




}
