/*
 * Lazily builds one TLS socket factory that checks servers with SslTrustManager, caches it in a
 * static field and returns it on every later call; the method is synchronized so concurrent first
 * calls build it only once.
 */
package com.jd.jrapp.library.libnetworkbase.ssl;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory built on SslTrustManager.
 */
public class SslContextFactory {
    private static SSLSocketFactory factory;

    public static synchronized SSLSocketFactory getSocketFactory() {
        if (factory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // lets the platform pick its default source.
                context.init(null, new TrustManager[]{new SslTrustManager()}, null);
                factory = context.getSocketFactory();
            } catch (Exception e) {
                // Any failure becomes an unchecked exception and the field stays null, so the next
                // call tries to build the factory again.
                throw new IllegalStateException("TLS not available", e);
            }
        }
        return factory;
    }
}
