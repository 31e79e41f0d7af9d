// Stand-in for DCloud's HTML5 runtime AccessTokenKeeper (not served by any registry): the Weibo token of this
// run of the app (null until one was written).
package io.dcloud.feature.oauth.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static Oauth2AccessToken sToken;

    public static synchronized void writeAccessToken(Context context, Oauth2AccessToken token) {
        sToken = token;
    }

    public static synchronized Oauth2AccessToken readAccessToken(Context context) {
        return sToken;
    }
}
