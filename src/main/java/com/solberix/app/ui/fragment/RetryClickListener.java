/*
 * Handles taps on LessonsContentFragment's network-error cover. When the 150 ms click throttle
 * lets a tap through, it shows the refresh spinner and reruns the fragment's onRefresh.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RetryClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(),((ProceedingJoinPoint)joinPoint));
    }

    private static final void performClick(RetryClickListener target,View view, JoinPoint joinPoint) {
        // The spinner goes on first so the retry is visible. onRefresh then hides the covers and
        // asks the presenter again, and disMissRefresh later stops the spinner.
        target.fragment.srl_lessons_content.setRefreshing(true);
        target.fragment.onRefresh();
    }

    // Ignores clicks within 150 ms of the previous one
    private static final void onClickAdvice(RetryClickListener target,View view, JoinPoint joinPoint, AspectApp aspectApp,ProceedingJoinPoint proceedingJoinPoint) {
        // Reads and writes the same AspectApp clickLastTime as LessonsFragment, so taps in either
        // place count toward one 150 ms window.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150)
            return;
        performClick(target,(View)proceedingJoinPoint.getArgs()[0],proceedingJoinPoint);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    static {
        initJoinPoints();
    }

    // Static join point of onClick, set up by initJoinPoints()
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("LessonsContentFragment.java", RetryClickListener.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.LessonsContentFragment$1",
                "android.view.View", "v", "", "void"), 78);
    }


    /**
     * The fragment whose spinner and refresh are driven. This class needs package access to its
     * srl_lessons_content field.
     */
    final LessonsContentFragment fragment;

    RetryClickListener(LessonsContentFragment fragment) {
        this.fragment = fragment;
    }
}
