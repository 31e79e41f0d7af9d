package com.solberix.certification_core.ui;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LaunchFaceActivity$1  implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LaunchFaceActivity activity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LaunchFaceActivity.java", LaunchFaceActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solberix.certification_core.ui.LaunchFaceActivity$1",
                        "android.view.View", "v", "", "void"), 134);
    }

    LaunchFaceActivity$1(LaunchFaceActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
            AspectApp aspectOf = AspectApp.aspectOf();
            aspectOf.onViewClick(new LaunchFaceActivity$1$AjcClosure1(new Object[]{this, view, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onClick_aroundBody0(LaunchFaceActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
