// Stand-in for the old (4.x) Weibo SDK's SsoHandler (com.sina.weibo.sdk), not served by any
// registry: answers as on a phone without Weibo, so authorize reports onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo authorization not available (no Weibo SDK)"));
        }
    }
}
