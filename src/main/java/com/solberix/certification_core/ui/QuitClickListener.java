/*
 * Handles the quit button: each click is wrapped in a QuitClickClosure and passed to the AspectApp
 * aspect, and running the closure calls handleClick, which closes the owning activity through its
 * finish override.
 */
package com.solberix.certification_core.ui;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 退出页面监听
 */
class QuitClickListener implements View.OnClickListener {

    /**
     * Built once in the static initializer and shared by all instances.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint;

    /**
     * The activity that handleClick closes; it is set once in the constructor.
     */
    final JOYCertificationActivity activity;

    QuitClickListener(JOYCertificationActivity activity) {
        this.activity = activity;
    }

    static {
        // Runs at class load, so the join point exists before any click arrives.
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("JOYCertificationActivity.java", QuitClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                        "com.solberix.certification_core.ui.JOYCertificationActivity$1", "android.view.View",
                        "v", "", "void"), 152);
    }

    /**
     * Calls the activity's finish override, so quitting still stores the certification result
     * before closing.
     */
    static final void handleClick(QuitClickListener quitClickListener, View v, JoinPoint joinPoint) {
        quitClickListener.activity.finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Works the same way as the activity's onClick, except that the closure carries this
            // listener in place of the activity.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            AspectApp.aspectOf().onViewClick(new QuitClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Rethrows any Throwable unchanged, with the cast letting a checked exception pass through
     * undeclared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
