/*
 * Builds an OkHttpClient with 10-second connect, read and write timeouts and a
 * StartCheckInterceptor. When an application context is available, it also installs a TLS socket
 * factory whose trust manager and hostname verifier both pass certificate checks to HttpsManager.
 */
package com.talrinor.payment.quanotor.net;

import android.content.Context;

import com.selroza.checkhttps.HttpsManager;
import com.branorio.sdk.net.okhttp.StartCheckInterceptor;

import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 带证书与域名校验的 OkHttpClient
 */
public class SafeOKClient {
    /**
     * Replaced on every getOkHttpClient call, so each call returns a newly built client.
     */
    private OkHttpClient client;
    private Context mContext;
    private SSLContext sslcontext;

    public SafeOKClient(Context context) {
        // Only the application context is kept; mContext is null only if that call returns null,
        // which selects the plain client without certificate checks.
        mContext = context.getApplicationContext();
    }

    public OkHttpClient getOkHttpClient() {
        if (mContext == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new StartCheckInterceptor())
                    .build();
        } else {
            try {
                sslcontext = SSLContext.getInstance("TLS");
                // The trust manager below takes the place of the default certificate checks for
                // this TLS context.
                sslcontext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            } catch (Exception e) {
                e.printStackTrace();
            }
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new StartCheckInterceptor())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            try {
                                // Only the first peer certificate, the server's own, is checked
                                // against the hostname.
                                Certificate[] certs = sslSession.getPeerCertificates();
                                HttpsManager manager = HttpsManager.newInstance(mContext);
                                // 校验不通过时由 HttpsManager 抛出异常
                                manager.isHostMatch((X509Certificate) certs[0], hostname);
                                // Reached only when isHostMatch returned without throwing.
                                return true;
                            } catch (SSLPeerUnverifiedException ex) {
                                ex.printStackTrace();
                            } catch (CertificateException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .sslSocketFactory(sslcontext.getSocketFactory(), trustManager)
                    .build();
        }
        return client;
    }

    /**
     * A server chain is accepted only when HttpsManager.isServerCertsMatch does not throw; a null
     * context rejects every chain with CertificateException.
     */
    private X509TrustManager trustManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(
                X509Certificate[] certificates, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] certificates, String authType)
                throws CertificateException {
            if (mContext == null) {
                throw new CertificateException("errorCode 4001，errorMsg 网络异常，请稍后重试");
            }
            HttpsManager manager = HttpsManager.newInstance(mContext);
            manager.isServerCertsMatch(certificates);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

}
