// Stand-in for DCloud's HTML5 runtime AdaFrameItem (not served by any registry): a native view of the runtime.
// getActivity() and setWebView(WebView) call AspectApp's advice where the woven runtime would.
package io.dcloud.common.adapter.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class AdaFrameItem {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        Factory factory = new Factory("AdaFrameItem.java", AdaFrameItem.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActivity",
                "io.dcloud.common.adapter.ui.AdaFrameItem", "", "", "", "android.app.Activity"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "setWebView",
                "io.dcloud.common.adapter.ui.AdaFrameItem", "android.webkit.WebView", "webView", "", "void"), 0);
    }

    private final Activity mActivity;
    private View mMainView;
    private WebView mWebView;

    public AdaFrameItem(Activity activity, View mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public View obtainMainView() {
        return mMainView;
    }

    protected void setMainView(View mainView) {
        mMainView = mainView;
    }

    // @Around advice AspectApp.onGetActivity: it may hand back the current activity instead.
    public Activity getActivity() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        return (Activity) AspectApp.aspectOf().onGetActivity(
                new GetActivityClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final Activity getActivity_aroundBody0(AdaFrameItem item, JoinPoint joinPoint) {
        return item.mActivity;
    }

    // @After advice AspectApp.onSetWebViewAfter (Sensors Data hooks into the page).
    protected void setWebView(WebView webView) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, webView);
        try {
            mWebView = webView;
        } finally {
            try {
                AspectApp.aspectOf().onSetWebViewAfter(joinPoint);
            } catch (Throwable e) {
                Log.e("AdaFrameItem", "setWebView advice", e);
            }
        }
    }

    static class GetActivityClosure extends AroundClosure {
        GetActivityClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            return getActivity_aroundBody0((AdaFrameItem) state[0], (JoinPoint) state[1]);
        }
    }
}
