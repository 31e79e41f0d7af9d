// Stand-in for the old (4.x) Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk), not served by any
// registry. No Weibo authorization can complete without the SDK, so no token here is valid.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    public boolean isSessionValid() {
        return false;
    }
}
