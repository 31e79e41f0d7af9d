package com.solberix.certification_core.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LaunchFaceActivity$1$AjcClosure1 extends AroundClosure {
    public LaunchFaceActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        LaunchFaceActivity$1.onClick_aroundBody0((LaunchFaceActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
