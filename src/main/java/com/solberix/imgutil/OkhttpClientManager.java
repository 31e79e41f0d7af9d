/*
 * Builds an OkHttp client whose TLS connections use the socket factory built from the given
 * certificate streams.
 */
package com.solberix.imgutil;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class OkhttpClientManager {
    /**
     * 使用给定证书构建 OkHttpClient
     *
     * @param certificates 证书
     */
    public static OkHttpClient getOkHttpClient(InputStream... certificates) {
        // The two nulls are passed through unchanged. With no arguments, certificates is an empty
        // array, not null.
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.sslSocketFactory(sslSocketFactory);

        return builder.build();

    }
}
