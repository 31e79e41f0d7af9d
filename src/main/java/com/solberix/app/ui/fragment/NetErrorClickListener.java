/*
 * Turns a tap on the fragment's network-error cover into a retry of its data load, guarded by a
 * 150 ms click throttle built on AspectJ join points. onClick builds a join point from the static
 * part made once at class load and hands it to onClickAdvice. onClickAdvice compares the current
 * time with the last-click time kept in AspectApp, and only when enough time has passed calls
 * doClick, which runs initData on the fragment given to the constructor.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NetErrorClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("YueSheContentFragment.java", NetErrorClickListener.class);
        // Built once in the static initializer so every click reuses this static part; the Factory
        // strings describe the method signature recorded in each join point.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.YueSheContentFragment$2", "android.view.View", "v", "", "void"), 162);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        NetErrorClickListener netErrorClickListener = this;
        onClickAdvice(netErrorClickListener, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);

    }

    final YueSheContentFragment fragment;

    NetErrorClickListener(YueSheContentFragment fragment) {
        this.fragment = fragment;
    }

    private static final void doClick(NetErrorClickListener netErrorClickListener, View v, JoinPoint joinPoint) {

        netErrorClickListener.fragment.initData();
    }


    private static final void onClickAdvice(NetErrorClickListener netErrorClickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        long timeMills = System.currentTimeMillis();
        // Example: with a last handled click at 1000 ms, a tap at 1100 ms gives 100 < 150 and is
        // dropped without updating the stored time, while a tap at 1150 ms gives 150 and goes
        // through.
        if ((timeMills - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()) < 150) {
            //防止频繁调用这点击回调
            return;
        }
        // The view is read back from the join point's first argument, which onClick filled with v.
        doClick(netErrorClickListener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
        // The time is stored only after doClick returns, so the next 150 ms window runs from the
        // end of the last handled click.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

    }

}
