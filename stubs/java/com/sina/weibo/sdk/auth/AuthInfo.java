// Stand-in for the old (4.x) Weibo SDK's AuthInfo (com.sina.weibo.sdk), not served by any
// registry: the app key, redirect URL and scope handed to WbSdk.install, which has nothing to set
// up here, so they are not kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
