// Stand-in for DCloud's HTML5 runtime RuntimeFeatureImpl (not served by any registry): plus.runtime, feature
// "runtime". quit closes the app's screen; AspectApp.onQuit (@After execute) then ends the process, as in the
// woven runtime.
package io.dcloud.feature.pdr;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RuntimeFeatureImpl implements IFeature {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("RuntimeFeatureImpl.java", RuntimeFeatureImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute",
                "io.dcloud.feature.pdr.RuntimeFeatureImpl", "io.dcloud.common.DHInterface.IWebview:java.lang.String:[Ljava.lang.String;",
                "webview:action:args", "", "java.lang.String"), 0);
    }

    public static final String PLUS_RUNTIME_JS = "(function(p){p.runtime=p.runtime||{};"
            + "p.runtime.quit=function(){p.bridge.exec('runtime','quit',[]);};})(window.plus);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String action, String[] args) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{webview, action, args});
        try {
            // Only quit is acted on in this stub, and every action returns null; plus.runtime in
            // the HTML5+ runtime also offers actions such as restart and openURL.
            if ("quit".equals(action)) {
                webview.getActivity().finish();
            }
            return null;
        } finally {
            AspectApp.aspectOf().onQuit(joinPoint);
        }
    }

    @Override
    public void dispose(String appid) {
    }
}
