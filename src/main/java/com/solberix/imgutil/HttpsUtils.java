/*
 * Builds a TLS SSLSocketFactory: prepareTrustManager decides which server certificates are
 * accepted and prepareKeyManager optionally loads a client key from a BKS store for mutual TLS.
 * getSslSocketFactory combines both in one SSLContext and turns any failure into an
 * IllegalStateException.
 */
package com.solberix.imgutil;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 用指定证书构建 SSLSocketFactory
 */
public class HttpsUtils {

    /**
     * @param certificates 信任的服务端证书（X.509）；为空时使用系统默认信任
     * @param bksFile      客户端证书（BKS），不需要双向认证时传 null
     * @param password     客户端证书密码
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform choose its default.
            sslContext.init(prepareKeyManager(bksFile, password), prepareTrustManager(certificates), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("getSslSocketFactory failed", e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream[] certificates) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With no certificates, a null keystore makes the factory use the system's default trusted
        // CAs.
        if (certificates == null || certificates.length == 0) {
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty keystore to add certificates to.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            Certificate cert = certificateFactory.generateCertificate(certificate);
            // Each certificate gets its own alias, certificate0, certificate1 and so on.
            keyStore.setCertificateEntry("certificate" + index++, cert);
            // Each input stream is closed here once parsed.
            certificate.close();
        }
        // Only the supplied certificates are trusted; system CAs are not added in this branch.
        factory.init(keyStore);
        return factory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // If either the store or the password is missing, no client key is loaded.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and its private key.
        factory.init(clientKeyStore, password.toCharArray());
        return factory.getKeyManagers();
    }
}
