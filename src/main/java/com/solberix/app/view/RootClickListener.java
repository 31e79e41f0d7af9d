/*
 * Dismisses the mini-program popup when its full-screen background is tapped, ignoring taps that
 * come too quickly. onClick packs the view into a join point and sends it to onClickAdvice. That
 * method drops the tap if fewer than 150 ms have passed since the click time stored in AspectApp.
 * Otherwise it dismisses the popup through onClickBody and records the new time. That stored time
 * is also read and written by CloseClickListener.
 */
package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击背景关闭
 */
class RootClickListener implements View.OnClickListener {


    final GoMiniProgramPopuWindow popupWindow;

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Set once in the static initializer; every click reuses it and pairs it with the current
     * listener and view.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    private static void ajc$preClinit() {
        Factory factory = new Factory("GoMiniProgramPopuWindow.java", RootClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.GoMiniProgramPopuWindow$1", "android.view.View", "v", "", "void"), 39);
    }

    static {
        ajc$preClinit();
    }

    RootClickListener(GoMiniProgramPopuWindow popu) {
        popupWindow = popu;
    }

    private static final void onClickBody(RootClickListener listener, View v, JoinPoint joinPoint) {
        listener.popupWindow.dismiss();
    }


    // 150ms 内的重复点击被忽略
    private static final void onClickAdvice(RootClickListener listener, View v, JoinPoint staticJoinPoint, AspectApp aspect, ProceedingJoinPoint joinPoint) {
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        onClickBody(listener, (View) joinPoint.getArgs()[0], joinPoint);
        // Updated after the dismiss call, so a tap dropped by the 150 ms check leaves the previous
        // timestamp in place for both listeners.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

    }
}
