// Stand-in for DCloud's HTML5 runtime QQOAuthService (not served by any registry): QQ login of plus.oauth over the
// QQ SDK, started from the webview's activity. login runs AspectApp's @Before/@After advice as the woven runtime
// does (while it runs, the webview's activity is the screen on top); the SDK's answer goes to the page.
package io.dcloud.feature.oauth.qq;

import android.app.Activity;

import com.solberix.sdk.AspectApp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.oauth.OAuthFeatureImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class QQOAuthService {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("QQOAuthService.java", QQOAuthService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "login",
                "io.dcloud.feature.oauth.qq.QQOAuthService", "io.dcloud.common.DHInterface.IWebview:java.lang.String:org.json.JSONObject",
                "webview:callbackId:options", "", "void"), 0);
    }

    // options: appid (else the manifest's QQ_APPID), scope.
    public void login(final IWebview webview, final String callbackId, JSONObject options) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{webview, callbackId, options});
        AspectApp.aspectOf().onExecQQ(joinPoint);
        try {
            Activity activity = webview.getActivity();
            Tencent tencent = Tencent.createInstance(options.optString("appid", AndroidResources.getMetaValue("QQ_APPID")), activity);
            tencent.login(activity, options.optString("scope", "all"), new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSUtil.execCallback(webview, callbackId, String.valueOf(response), JSUtil.OK, true, false);
                }

                @Override
                public void onError(UiError error) {
                    OAuthFeatureImpl.fail(webview, callbackId, error.errorCode, error.errorMessage);
                }

                @Override
                public void onCancel() {
                    OAuthFeatureImpl.fail(webview, callbackId, -2, "cancelled");
                }
            });
        } finally {
            AspectApp.aspectOf().onExecQQAfter(joinPoint);
        }
    }
}
