/*
 * Passes every certificate check to the platform's default X509 trust manager, which the
 * constructor looks up once. A chain fails or passes exactly as it would under the system trust
 * store, because each of the three overridden methods only forwards its arguments and result.
 */
package com.jd.jrapp.library.libnetworkbase.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks server chains against the platform's trusted certificates.
 */
public class SslTrustManager implements X509TrustManager {
    private final X509TrustManager system;

    public SslTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates
            // instead of an app-supplied store.
            f.init((KeyStore) null);
            // Takes the first X509TrustManager the factory offers and stops there, as the break
            // shows.
            for (TrustManager tm : f.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            // A lookup failure aborts construction with an unchecked exception, which
            // SslContextFactory turns into its own IllegalStateException.
            throw new IllegalStateException("no system trust manager", e);
        }
        system = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain that does not validate makes the delegate throw CertificateException, which
        // fails the TLS handshake.
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
