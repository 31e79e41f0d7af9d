/*
 * Holds the listener, the view and the join point as closure state, so that running the closure
 * calls QuitClickListener.handleClick with them.
 */
package com.solberix.certification_core.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QuitClickClosure extends AroundClosure {
    //只接受object[]类型的参数
    public QuitClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] args = this.getState();
        QuitClickListener.handleClick((QuitClickListener) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}
