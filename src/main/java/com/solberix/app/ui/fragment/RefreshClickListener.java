/*
 * Handles taps on the network-error cover by showing the swipe spinner and rerunning the
 * fragment's refresh. It sits behind the same 150 ms throttle as the back and share listeners,
 * whose last handled click time is kept through shared static AspectApp accessors.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RefreshClickListener implements View.OnClickListener {
    /**
     * Owning fragment; the body reads its package-private swipe layout and calls its onRefresh.
     */
    final StoreFragment fragment;
    RefreshClickListener(StoreFragment fragment){
        this.fragment = fragment;
    }
    private static final void onClickBody(RefreshClickListener listener, View view, JoinPoint point) {
        // The spinner is turned on first so a tap looks like a pull-to-refresh. onRefresh then
        // hides the error cover and reloads, and bindDatas or onNetError turns the spinner off
        // again.
        listener.fragment.srl_lessons_content.setRefreshing(true);
        listener.fragment.onRefresh();
    }
    // Ignores clicks that follow the previous handled click within 150 ms
    private static final void onClickAdvice(RefreshClickListener listener, View view, JoinPoint point, AspectApp aspect, ProceedingJoinPoint proceedingPoint) {
        // The stored time may come from a tap on the back or share button, so a tap here within
        // 150 ms of one of those is dropped too.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < (long)150) {
            return;
        }
        onClickBody(listener, (View)proceedingPoint.getArgs()[0], proceedingPoint);
        // Recorded only after the reload has been started; dropped taps do not move the window
        // forward.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
    static {
        // Class initialisation sets joinPoint before any instance can receive a click.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("StoreFragment.java", RefreshClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.StoreFragment$3", "android.view.View", "v", "", "void"), 135);
    }


    /**
     * No initializer, so the value assigned by the static block above is kept.
     */
    private static JoinPoint.StaticPart  joinPoint;

     @Override
     public void onClick(View v) {
          // The view passed to makeJP comes back as getArgs()[0], which the advice hands to the
          // body.
          JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
          onClickAdvice(this, v, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
     }
}
