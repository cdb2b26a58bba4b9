// Stand-in for the vendor's certificate-check library (no registry serves it): the platform's trust store and OkHttp's host name rules.
package com.selroza.checkhttps;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class HttpsManager {
    private final X509TrustManager platform;

    private HttpsManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
        } catch (Exception ignored) {
        }
        platform = found;
    }

    public static HttpsManager newInstance(Context context) {
        return new HttpsManager();
    }

    /**
     * Throws unless the chain leads to a root the platform trusts.
     */
    public void isServerCertsMatch(X509Certificate[] chain) throws CertificateException {
        if (platform == null || chain == null || chain.length == 0) {
            throw new CertificateException("no certificate to check");
        }
        platform.checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
    }

    /**
     * Throws unless the certificate names the host.
     */
    public void isHostMatch(X509Certificate certificate, String host) throws CertificateException {
        if (certificate == null || !OkHostnameVerifier.INSTANCE.verify(host, certificate)) {
            throw new CertificateException("certificate does not name " + host);
        }
    }

    public void checkHttpsCert(X509Certificate[] chain, String host) throws CertificateException {
        isServerCertsMatch(chain);
        isHostMatch(chain[0], host);
    }
}
