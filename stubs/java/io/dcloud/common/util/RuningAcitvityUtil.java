// Stand-in for DCloud's HTML5 runtime RuningAcitvityUtil (not served by any registry): the screen the runtime's
// native UI shows on. AspectApp.onGetTopRuningActivity (@Around) answers it, as in the woven runtime.
package io.dcloud.common.util;

import android.app.Activity;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class RuningAcitvityUtil {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("RuningAcitvityUtil.java", RuningAcitvityUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getTopRuningActivity",
                "io.dcloud.common.util.RuningAcitvityUtil", "android.app.Activity", "activity", "", "android.app.Activity"), 0);
    }

    public static Activity getTopRuningActivity(Activity activity) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, activity);
        return (Activity) AspectApp.aspectOf().onGetTopRuningActivity(
                new Closure(new Object[]{activity, joinPoint}).linkClosureAndJoinPoint(65536));
    }

    // the runtime's own answer: the activity it runs in
    static final Activity getTopRuningActivity_aroundBody0(Activity activity, JoinPoint joinPoint) {
        return activity;
    }

    static class Closure extends AroundClosure {
        Closure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            return getTopRuningActivity_aroundBody0((Activity) state[0], (JoinPoint) state[1]);
        }
    }
}
