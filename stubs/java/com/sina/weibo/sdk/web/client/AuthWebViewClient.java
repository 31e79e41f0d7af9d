// Stand-in for the old (4.x) Weibo SDK's AuthWebViewClient (com.sina.weibo.sdk), not served by any
// registry: the client of Weibo's web authorization page. When a page starts at the app's redirect
// URL it closes the page and hands Weibo's answer in that URL's query or fragment to the listener (an
// error, or the token with what the answer carries). onPageStarted runs AspectApp's @Around advice as
// the woven SDK does.
package com.sina.weibo.sdk.web.client;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class AuthWebViewClient extends WebViewClient {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("AuthWebViewClient.java", AuthWebViewClient.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageStarted",
                "com.sina.weibo.sdk.web.client.AuthWebViewClient", "android.webkit.WebView:java.lang.String:android.graphics.Bitmap",
                "view:url:favicon", "", "void"), 0);
    }

    private final String redirectUrl;
    private final WbAuthListener listener;
    private final Dialog page;

    public AuthWebViewClient(String redirectUrl, WbAuthListener listener, Dialog page) {
        this.redirectUrl = redirectUrl;
        this.listener = listener;
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{view, url, favicon});
        AspectApp.aspectOf().onPageStarted(
                new Closure(new Object[]{this, view, url, favicon, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onPageStarted_aroundBody0(AuthWebViewClient client, WebView view, String url, Bitmap favicon,
                                                JoinPoint joinPoint) {
        if (TextUtils.isEmpty(client.redirectUrl) || !url.startsWith(client.redirectUrl) || !client.page.isShowing()) {
            return;                 // one of Weibo's own pages
        }
        view.stopLoading();
        client.page.dismiss();
        Bundle answer = new Bundle();      // the URL's query and fragment
        Uri redirect = Uri.parse(url);
        for (String part : new String[]{redirect.getEncodedQuery(), redirect.getEncodedFragment()}) {
            Uri values = Uri.parse("?" + (part == null ? "" : part));
            for (String name : values.getQueryParameterNames()) {
                answer.putString(name, values.getQueryParameter(name));
            }
        }
        if (answer.getString("error") != null) {
            client.listener.onFailure(new WbConnectErrorMessage(answer.getString("error_code"),
                    answer.getString("error_description")));
        } else {
            client.listener.onSuccess(new Oauth2AccessToken(answer));
        }
    }

    static class Closure extends AroundClosure {
        Closure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            onPageStarted_aroundBody0((AuthWebViewClient) state[0], (WebView) state[1], (String) state[2],
                    (Bitmap) state[3], (JoinPoint) state[4]);
            return null;
        }
    }
}
