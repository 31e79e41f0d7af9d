// Stand-in for the old (4.x) Weibo SDK's WbShareHandler (com.sina.weibo.sdk), not served by any
// registry: without the Weibo SDK there is no client or web share page, so a share is only logged.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.d("WbShareHandler", "shareMessage not sent: no Weibo SDK");
    }
}
