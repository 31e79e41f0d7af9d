// Stand-in for DCloud's HTML5 runtime AppStatusBarManager (not served by any registry): full screen on or off for
// a screen. AspectApp.onSetFullScreen (@Around) hands it the screen on top instead, as in the woven runtime.
package io.dcloud.common.util;

import android.app.Activity;
import android.view.WindowManager;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class AppStatusBarManager {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("AppStatusBarManager.java", AppStatusBarManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setFullScreen",
                "io.dcloud.common.util.AppStatusBarManager", "android.app.Activity:boolean", "activity:fullScreen", "", "void"), 0);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, activity, fullScreen);
        AspectApp.aspectOf().onSetFullScreen(
                new Closure(new Object[]{activity, fullScreen, joinPoint}).linkClosureAndJoinPoint(65536));
    }

    static final void setFullScreen_aroundBody0(Activity activity, boolean fullScreen, JoinPoint joinPoint) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    static class Closure extends AroundClosure {
        Closure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            setFullScreen_aroundBody0((Activity) state[0], (Boolean) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
