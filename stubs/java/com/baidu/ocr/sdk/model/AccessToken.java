// Stand-in for the Baidu OCR SDK's AccessToken (com.baidu.ocr.sdk), not served by any registry.
// OCR never hands one out here.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
