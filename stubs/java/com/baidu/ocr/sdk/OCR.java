// Stand-in for the Baidu OCR SDK's OCR entry point (com.baidu.ocr.sdk), not served by any
// registry: a plain stand-in of the cloud sign-in, which hands out a local access token (the app
// only checks that one exists before it opens the OCR camera screen).
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.AccessToken;

import java.util.UUID;

public class OCR {

    private static OCR instance;
    private AccessToken accessToken;

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        accessToken = new AccessToken(UUID.randomUUID().toString());
        if (listener != null) {
            listener.onResult(accessToken);
        }
    }

    /** Null until initAccessToken has signed in. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
