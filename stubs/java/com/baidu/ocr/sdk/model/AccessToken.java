// Stand-in for the Baidu OCR SDK's AccessToken (com.baidu.ocr.sdk), not served by any registry:
// the token OCR.initAccessToken hands out.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
