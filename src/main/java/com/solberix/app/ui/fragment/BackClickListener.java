/*
 * Handles taps on the store screen's back button by finishing the activity that hosts the
 * fragment. A tap only gets through when the click throttle in onClickAdvice allows it, and the
 * last handled time it checks is read and written through the same static AspectApp accessors that
 * the share and refresh listeners use.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    /**
     * Owning fragment; the body uses it to reach the hosting activity.
     */
    final StoreFragment fragment;
    BackClickListener(StoreFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // makeJP records this listener as both caller and target and v as its only argument, so
        // getArgs()[0] in the advice returns the same view.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
    }
    private static final void onClickBody2(BackClickListener listener, View view, JoinPoint point) {
        // Closes the whole activity, not just this fragment.
        listener.fragment.getActivity().finish();
    }
    // Ignores clicks that follow the previous handled click within 150 ms
    private static final void onClickAdvice(BackClickListener listener, View view, JoinPoint point, AspectApp aspect, ProceedingJoinPoint proceedingPoint) {
        // Example: with the last handled click at 1000 ms, a tap at 1100 gives 100 < 150 and
        // returns without touching the stored time. A tap at 1150 gives 150, which is not below
        // 150, so it runs.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < (long)150) {
            return;
        }
        onClickBody2(listener, (View)proceedingPoint.getArgs()[0], proceedingPoint);
        // The time is stored only after the body returns. A dropped tap, or a body that throws,
        // leaves it unchanged.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
    static {
        // Runs when the class is initialised, so joinPoint is set before any onClick can build a
        // join point from it.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("StoreFragment.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig( "1", "onClick", "com.solberix.app.ui.fragment.StoreFragment$1", "android.view.View", "v", "", "void"), 117);
    }
    /**
     * Has no initializer. One here would run after the static block above and overwrite the value
     * preClinit set.
     */
    private static JoinPoint.StaticPart joinPoint;
}
