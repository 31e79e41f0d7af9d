// Stand-in for the old (4.x) Weibo SDK's WbSdk (com.sina.weibo.sdk), not served by any registry
// (the served 11.x SDK has another API): there is no Weibo SDK to set up, so install does nothing.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
