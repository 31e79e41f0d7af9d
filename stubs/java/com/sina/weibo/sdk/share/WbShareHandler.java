// Stand-in for the old (4.x) Weibo SDK's WbShareHandler (com.sina.weibo.sdk), not served by any
// registry: without the Weibo client (and Weibo's web share page) a share fails; as after any share,
// the calling activity is brought back with the result in "_weibo_resp_errcode" (0 ok, 1 cancel, 2 fail).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra("_weibo_resp_errcode", ERR_FAIL);
        result.putExtra("_weibo_resp_errstr", "Weibo not installed");
        activity.startActivity(result);
    }
}
