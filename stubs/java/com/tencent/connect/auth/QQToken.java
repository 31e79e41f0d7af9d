// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth), not served by any registry:
// holds the open id and access token the app sets after a login.
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    private String expiresIn;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
