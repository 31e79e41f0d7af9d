package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the close icon. It dismisses the popup, but only through the same 150 ms click gate
 * as the sheet's buttons.
 */
class ScreenShotSharePopuWindow$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final ScreenShotSharePopuWindow this$0;

    ScreenShotSharePopuWindow$1(ScreenShotSharePopuWindow this$0) {
        this.this$0 = this$0;
    }

    static {
        ajc$preClinit();
    }

    private static void onClick_aroundBody0(ScreenShotSharePopuWindow$1 listener, View view, JoinPoint joinPoint) {
        listener.this$0.dismiss();
    }

    /**
     * Blocked when any click gated through AspectApp ran less than 150 ms ago; the shared
     * timestamp is updated after dismiss returns.
     */
    private static void onClick_aroundBody1$advice(ScreenShotSharePopuWindow$1 listener, View v, JoinPoint thisJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
        // 距上次点击不足150毫秒时忽略本次点击
        boolean canClick = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150;
        if (canClick) {
            View jp = (View) joinPoint.getArgs()[0];
            onClick_aroundBody0(listener, jp, joinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
            return;
        }
    }

    /**
     * Builds the join point that onClick uses, so it must run at class load before the first
     * click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ScreenShotSharePopuWindow.java", ScreenShotSharePopuWindow$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.ScreenShotSharePopuWindow$1", "android.view.View", "v", "", "void"), 114);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
