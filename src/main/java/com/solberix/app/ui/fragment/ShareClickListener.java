/*
 * Handles taps on the share button by asking the fragment to open its share window. The throttle
 * in onClickAdvice drops taps that come too soon after the last handled one, and the back and
 * refresh listeners read and write that last time through the same static AspectApp accessors.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareClickListener implements  View.OnClickListener{

    /**
     * Owning fragment; its goShare builds and shows the share window.
     */
    final StoreFragment fragment;
    ShareClickListener(StoreFragment fragment){
        this.fragment = fragment;
    }
    private static final void onClickBody2(ShareClickListener listener, View view, JoinPoint point) {
        // Does nothing until the fragment has stored parsed share JSON, so an early tap has no
        // visible effect.
        listener.fragment.goShare();
    }
    // Ignores clicks that follow the previous handled click within 150 ms
    private static final void onClickAdvice(ShareClickListener listener, View view, JoinPoint point, AspectApp aspect, ProceedingJoinPoint proceedingPoint) {
        // A tap within 150 ms of any handled back, share or refresh tap is dropped here.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < (long)150) {
            return;
        }
        onClickBody2(listener, (View)proceedingPoint.getArgs()[0], proceedingPoint);
        // Stored after goShare returns, so the window opens before the next 150 ms starts.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("StoreFragment.java", ShareClickListener.class);
        // Built once per class and read by every onClick through makeJP; the advice only uses the
        // join point's arguments.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.StoreFragment$2", "android.view.View", "v", "", "void"), 125);
    }

    /**
     * Left without an initializer, so the static block's assignment survives class initialisation.
     */
    private static JoinPoint.StaticPart joinPoint;

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
    }

}
