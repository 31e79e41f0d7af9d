// Stand-in for DCloud's HTML5 runtime screen manager (not served by any registry): plus.navigator.setFullscreen
// (feature "navigator") and plus.screen.lockOrientation (feature "screen"). setRequestedOrientation runs
// AspectApp.onReuestOrientation (@Around), as in the woven runtime, which turns the screen on top instead.
package io.dcloud.common.a;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.AppStatusBarManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class e implements IFeature {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("e.java", e.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRequestedOrientation",
                "io.dcloud.common.a.e", "java.lang.Object", "orientation", "", "void"), 0);
    }

    public static final String PLUS_SCREEN_JS = "(function(p){p.navigator=p.navigator||{};"
            + "p.navigator.setFullscreen=function(f){p.bridge.exec('navigator','setFullscreen',[!!f]);};"
            + "p.screen=p.screen||{};p.screen.lockOrientation=function(o){p.bridge.exec('screen','lockOrientation',[o]);};"
            + "})(window.plus);";

    private Activity mActivity;

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String action, String[] args) {
        mActivity = webview.getActivity();
        if ("setFullscreen".equals(action)) {
            AppStatusBarManager.setFullScreen(mActivity, Boolean.parseBoolean(args[0]));
        } else if ("lockOrientation".equals(action)) {
            setRequestedOrientation(args[0]);
        }
        return null;
    }

    // a name (landscape..., portrait...) or an ActivityInfo constant
    public void setRequestedOrientation(Object orientation) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, orientation);
        AspectApp.aspectOf().onReuestOrientation(
                new Closure(new Object[]{this, orientation, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // the runtime's own: its activity turns
    static final void setRequestedOrientation_aroundBody0(e manager, Object orientation, JoinPoint joinPoint) {
        String name = String.valueOf(orientation);
        manager.mActivity.setRequestedOrientation(orientation instanceof Integer ? (Integer) orientation
                : name.startsWith("landscape") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : name.startsWith("portrait") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    static class Closure extends AroundClosure {
        Closure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            setRequestedOrientation_aroundBody0((e) state[0], state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    @Override
    public void dispose(String appid) {
    }
}
