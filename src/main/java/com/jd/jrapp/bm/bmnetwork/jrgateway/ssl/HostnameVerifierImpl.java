/*
 * Checks a TLS peer during the handshake. The name, after the optional HostMapper has rewritten
 * it, goes with the peer's certificate chain to HttpsManager for an extra certificate check. The
 * platform's default hostname verifier then decides the boolean result. The mapper and context are
 * fixed at construction, and every call reads them without changing them.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.ssl;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.selroza.checkhttps.HttpsManager;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class HostnameVerifierImpl implements HostnameVerifier {
    private HostMapper hostMapper;
    private Context context;

    public HostnameVerifierImpl(HostMapper hostMapper, Context context) {
        this.hostMapper = hostMapper;
        this.context = context;
    }

    @Override
    public boolean verify(String url, SSLSession sslSession) {
        // Starts as an empty array so the variable is not null if getPeerCertificates throws.
        Certificate[] certificates = new Certificate[0];
        try {
            certificates = sslSession.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            // 异常代码中不处理
            e.printStackTrace();
        }
        X509Certificate[] x509Certificates = (X509Certificate[]) certificates;
        // HttpsManager 证书校验失败只记录日志，不中断连接；主机名由系统默认实现校验
        String realUrl = "";
        try {
            realUrl = hostMapper != null ? hostMapper.map(url) : url;
            HttpsManager.newInstance(context).checkHttpsCert(x509Certificates, realUrl);
        } catch (Throwable throwable) {
            GatewayFacade.logInfo("HostnameVerifier", String.format("HostnameVerifierImpl verify url : %s , error: %s", realUrl, throwable.getMessage()));
            GatewayFacade.logWarning(realUrl, throwable);
        }
        // If mapping returned null or an empty string, or threw before realUrl was assigned, the
        // original name is verified instead.
        String verifyHost = TextUtils.isEmpty(realUrl) ? url : realUrl;
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, sslSession);
    }
}
