/*
 * Closes the location-permission notice when its close icon is tapped, after the same shared 150
 * ms repeat-tap check used by the other click handlers.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LocationToastCloseListener implements View.OnClickListener {
    final NewHealthStoreFragment fragment;

    LocationToastCloseListener(NewHealthStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        onClickAdvice(this, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 150ms 内的重复点击不处理
    private static void onClickAdvice(LocationToastCloseListener listener, AspectApp aspect, ProceedingJoinPoint joinPoint) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        // The notice view is package-visible on the fragment, so this listener can hide it
        // directly.
        listener.fragment.ll_location_toast.setVisibility(View.GONE);
        // Clearing the static flag keeps notifyLocationToast from showing the notice again on
        // later resumes; initView sets it back to true when the fragment's view is rebuilt.
        NewHealthStoreFragment.showLocation = false;
        // The timestamp is written only after a handled tap, so the 150 ms window counts from the
        // last tap that did something.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NewHealthStoreFragment.java", LocationToastCloseListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.NewHealthStoreFragment$2", "android.view.View", "v", "", "void"), 183);
    }
}
