// Stand-in for DCloud's HTML5 runtime SinaOAuthService (not served by any registry): Weibo login of plus.oauth over
// the Weibo SDK's SsoHandler, made for the webview's activity. loginInThread (on the UI thread) runs AspectApp's
// @Before advice as the woven runtime does (it puts a handler for the screen on top in mSsoHandler); the SDK's
// answer goes to the page: the token's access_token, uid, expires_in and refresh_token as present, or the error.
package io.dcloud.feature.oauth.sina;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.oauth.OAuthFeatureImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaOAuthService {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("SinaOAuthService.java", SinaOAuthService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginInThread",
                "io.dcloud.feature.oauth.sina.SinaOAuthService", "io.dcloud.common.DHInterface.IWebview:java.lang.String",
                "webview:callbackId", "", "void"), 0);
    }

    private SsoHandler mSsoHandler;

    // options: appkey, redirect_url (else the manifest's SINA_APPKEY, SINA_REDIRECT_URI), scope.
    public void login(final IWebview webview, final String callbackId, JSONObject options) {
        Activity activity = webview.getActivity();
        WbSdk.install(activity, new AuthInfo(activity, options.optString("appkey", AndroidResources.getMetaValue("SINA_APPKEY")),
                options.optString("redirect_url", AndroidResources.getMetaValue("SINA_REDIRECT_URI")), options.optString("scope", "all")));
        mSsoHandler = new SsoHandler(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginInThread(webview, callbackId);
            }
        });
    }

    public void loginInThread(final IWebview webview, final String callbackId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, webview, callbackId);
        AspectApp.aspectOf().onExecSinaNew(joinPoint);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                AccessTokenKeeper.writeAccessToken(webview.getActivity(), token);
                JSONObject answer = new JSONObject();
                try {
                    for (String name : new String[]{"access_token", "uid", "expires_in", "refresh_token"}) {
                        answer.putOpt(name, token.getValue(name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(webview, callbackId, answer.toString(), JSUtil.OK, true, false);
            }

            @Override
            public void cancel() {
                OAuthFeatureImpl.fail(webview, callbackId, -2, "cancelled");
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                OAuthFeatureImpl.fail(webview, callbackId, message.getErrorCode(), message.getErrorMessage());
            }
        });
    }
}
