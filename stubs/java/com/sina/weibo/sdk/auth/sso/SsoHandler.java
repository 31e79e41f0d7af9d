// Stand-in for the old (4.x) Weibo SDK's SsoHandler (com.sina.weibo.sdk), not served by any
// registry: Weibo is not installed here, so authorize opens Weibo's web authorization page over
// the handler's activity (a WebView whose AuthWebViewClient hears Weibo's answer at the app's
// redirect URL); closing the page cancels.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.web.client.AuthWebViewClient;

public class SsoHandler {
    private static final String AUTHORIZE_URL = "https://open.weibo.cn/oauth2/authorize";

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        AuthInfo info = WbSdk.getAuthInfo();
        Dialog page = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        WebView web = new WebView(activity);
        web.setWebViewClient(new AuthWebViewClient(info.getRedirectUrl(), listener, page));
        page.setContentView(web);
        page.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.cancel();
            }
        });
        page.show();
        web.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon().appendQueryParameter("client_id", info.getAppKey())
                .appendQueryParameter("redirect_uri", info.getRedirectUrl()).appendQueryParameter("scope", info.getScope())
                .appendQueryParameter("response_type", "token").appendQueryParameter("display", "mobile").toString());
    }
}
