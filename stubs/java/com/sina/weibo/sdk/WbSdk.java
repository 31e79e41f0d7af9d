// Stand-in for the old (4.x) Weibo SDK's WbSdk (com.sina.weibo.sdk), not served by any registry
// (the served 11.x SDK has another API): install keeps the app's AuthInfo for the SDK's handlers.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
