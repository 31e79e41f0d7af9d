/*
 * Carries the activity, the clicked view and its join point as closure state, so that running the
 * closure calls JOYCertificationActivity.handleClick with them in that order.
 */
package com.solberix.certification_core.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivityClickClosure extends AroundClosure {
    //只接受object[]类型的参数
    public ActivityClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] args = this.getState();
        JOYCertificationActivity.handleClick((JOYCertificationActivity) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}
