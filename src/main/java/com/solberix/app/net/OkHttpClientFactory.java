/*
 * Holds one OkHttpClient, built in the private constructor and shared through getInstance. The
 * client runs RequestInterceptor as an application interceptor and a BODY-level logging
 * interceptor at the network layer that forwards to HttpLogger. It retries failed connections and
 * uses 15-second connect and read timeouts.
 */
package com.solberix.app.net;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {

    private static OkHttpClientFactory okHttpClientFactory;

    /**
     * Built once in the constructor and never replaced, so every caller of getOkHttpClient shares
     * its connection pool and dispatcher.
     */
    private OkHttpClient okHttpClient;

    /**
     * Read as seconds by the builder below, as is readTimeOut.
     */
    private static final long connectTimeout = 15;

    private static final long readTimeOut = 15;

    private OkHttpClientFactory() {
        // As a network interceptor, it sees each request after RequestInterceptor and OkHttp's own
        // headers have been applied, including every retry and redirect.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level covers headers and full bodies, which the interceptor buffers before handing
        // the text to HttpLogger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 使用系统默认的证书与主机名校验
        this.okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .addInterceptor(new RequestInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The first call creates the factory, and with it the client.
     */
    public static OkHttpClientFactory getInstance()  {
        if (null == okHttpClientFactory) {
            okHttpClientFactory = new OkHttpClientFactory();
        }
        return okHttpClientFactory;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    protected SSLSocketFactory createTrustAllSSLFactory(TrustAllManager tm) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            TrustManager[] tmArray = new TrustManager[]{tm};
            sc.init(null, tmArray, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    protected HostnameVerifier createTrustAllHostnameVerifier() {
        HostnameVerifier verify = new HostnameVerifier() {
            public boolean verify(String hostName, SSLSession sslSession) {
                return true;
            }
        };
        return verify;
    }

}
