/*
 * Dismisses the mini-program popup when its close icon is tapped, ignoring taps that come too
 * quickly. onClick wraps the view in a join point and passes it to onClickAdvice. That method
 * compares the current time with a click timestamp kept in AspectApp. A tap within 150 ms of that
 * timestamp is dropped; otherwise onClickBody dismisses the popup. The timestamp is shared with
 * RootClickListener, so a tap on either target blocks both.
 */
package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 关闭
 */
class CloseClickListener implements View.OnClickListener {


    final GoMiniProgramPopuWindow popupWindow;

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Filled by the static initializer before any instance exists, so onClick never builds a join
     * point from null.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    private static void ajc$preClinit() {
        Factory factory = new Factory("GoMiniProgramPopuWindow.java", CloseClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.GoMiniProgramPopuWindow$2", "android.view.View", "v", "", "void"), 65);
    }

    static {
        ajc$preClinit();
    }

    CloseClickListener(GoMiniProgramPopuWindow popu) {
        popupWindow = popu;
    }

    private static final void onClickBody(CloseClickListener listener, View v, JoinPoint joinPoint) {
        listener.popupWindow.dismiss();
    }


    // 150ms 内的重复点击被忽略
    private static final void onClickAdvice(CloseClickListener listener, View v, JoinPoint staticJoinPoint, AspectApp aspect, ProceedingJoinPoint joinPoint) {
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        onClickBody(listener, (View) joinPoint.getArgs()[0], joinPoint);
        // Stored only after a dismissal, so dropped taps do not extend the window: taps at 0, 100
        // and 200 ms run, drop and run.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

    }
}
