// Stand-in for the old (4.x) Weibo SDK's WbAuthListener (com.sina.weibo.sdk), not served by any
// registry: the callback the app implements.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
