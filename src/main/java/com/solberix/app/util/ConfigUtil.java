package com.solberix.app.util;

/**
 * OCR service settings used by WebViewContainerActivity. The host is the certification server
 * (same as JoyRequest.BASE_URL) and ends with "/", because callers append paths such as
 * "api-auth/oauth/client/token". Client id and secret are the placeholders the project uses in
 * JoyRequest; the secret is also the AES key, so it must stay 16 characters.
 */
public class ConfigUtil {

    private static final String OCR_URL = "https://api.certification.example/";

    //TODO 更正客户端身份标识
    private static final String OCR_CLIENT_ID = "YOUR_CLIENT_ID";

    //TODO 更正客户端密钥
    private static final String OCR_SECRET = "CLIENT_SECRET_16";

    public static String getOcrUrl() {
        return OCR_URL;
    }

    public static String getOcrClientID() {
        return OCR_CLIENT_ID;
    }

    public static String getOcrSecret() {
        return OCR_SECRET;
    }
}
