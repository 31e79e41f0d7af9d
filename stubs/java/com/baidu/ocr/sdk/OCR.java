// Stand-in for the Baidu OCR SDK's OCR entry point (com.baidu.ocr.sdk), not served by any
// registry: with no Baidu service behind it, no access token is obtained, so initAccessToken
// answers through the listener's onError and getAccessToken stays null.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (listener != null) {
            listener.onError(new OCRError("OCR access token not available (no Baidu OCR SDK)"));
        }
    }

    /** Null: no token is ever obtained. */
    public AccessToken getAccessToken() {
        return null;
    }
}
