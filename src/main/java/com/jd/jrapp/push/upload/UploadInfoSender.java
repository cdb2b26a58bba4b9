/*
 * Sends push registration data to the push server. buildUploadInfo gathers app, user and device
 * fields from the IJRPush held by PushManager into a JSONObject. postUploadInfo POSTs that JSON
 * text over HTTPS with its own trust manager and host check, and only logs the reply. Both need
 * PushManager state: getPush must be non-null, and initAndGetToken must already have created the
 * HttpsManager.
 */
package com.jd.jrapp.push.upload;

import android.os.Build;

import com.jd.jrapp.push.PushManager;
import com.jd.jrapp.push.core.DeviceBrandChecker;
import com.jd.jrapp.push.core.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class UploadInfoSender {

    /**
     * Blocks the calling thread for up to 5 s to connect plus 5 s per read, so it has to run off
     * Android's main thread. Every failure, including that thread check, is only printed, and
     * nothing is returned or retried.
     */
    public static void postUploadInfo(JSONObject uploadInfo, String reqUrl) {
        Logger2.log("upLoadInfo", "reqUrl=" + reqUrl);
        //建立http连接
        HttpsURLConnection con = null;
        try {
            URL url = new URL(reqUrl);
            // The cast needs an https URL; an http one throws ClassCastException, which is caught,
            // and nothing is sent.
            con = (HttpsURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);//设置读取超时为5秒
            con.setRequestMethod("POST");//设置请求类型为POST类型
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("host", java.net.URI.create(reqUrl).normalize().getHost());
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);

            // 服务端证书交由HttpsManager校验
            final javax.net.ssl.TrustManager[] trustAllCerts = new javax.net.ssl.TrustManager[]{
                    new javax.net.ssl.X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}
                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            // Every server chain is checked against the same fixed host name,
                            // whatever reqUrl is. If initAndGetToken has not run, getHttpsManager
                            // is null and the handshake fails with an exception caught below.
                            PushManager.getHttpsManager().checkHttpsCert(chain, "ms.push.example");
                        }
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // The empty issuer list leaves acceptance entirely to
                            // checkServerTrusted.
                            return new X509Certificate[]{};
                        }}
            };

            final javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            con.setSSLSocketFactory(sslContext.getSocketFactory());
            con.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession sslSession) {
                    // The fixed push host is accepted without consulting the session; every other
                    // host goes to the platform default verifier.
                    if ("ms.push.example".equals(hostname)) {
                        return true;
                    } else {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                }
            });

            con.connect();
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // getBytes() uses the default charset, which is UTF-8 on Android.
            byte[] bytes = uploadInfo.toString().getBytes();
            out.write(bytes);
            out.flush();
            out.close();

            if (con.getResponseCode() == 200) {
                InputStream in = con.getInputStream();
                // Reads in 521-byte chunks until read returns 0 or -1, and the decoded text is
                // only logged; a non-200 reply logs "error" and its body is not read.
                byte[] buffer = new byte[521];
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int len = -1;
                while ((len = in.read(buffer)) > 0) {
                    outStream.write(buffer, 0, len);
                }
                String result = new String(outStream.toByteArray(), "utf-8");
                outStream.flush();
                outStream.close();
                in.close();

                Logger2.log("upLoadInfo", result);

            } else {
                Logger2.log("upLoadInfo", "error");
            }
            //关闭连接
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs when an exception skipped the disconnect inside the try block.
            if (con != null) {
                con.disconnect();
            }
        }

    }

    /**
     * If getPush() is null, the first put throws NullPointerException, which is caught, and an
     * empty object is returned; an exception partway leaves only the earlier keys. org.json drops
     * a key whose value is null. deviceId is sent as both deviceId and uploadId, and uploadDate is
     * in epoch milliseconds. factoryVersion joins brand and model without a separator, e.g. "A"
     * and "B1" give "AB1".
     */
    public static JSONObject buildUploadInfo(String tokenId) {
        JSONObject uploadInfo = new JSONObject();
        try {
            uploadInfo.put("appName", PushManager.getPush().appId());
            uploadInfo.put("platformType", "android");
            uploadInfo.put("tokenId", tokenId);
            uploadInfo.put("pins", PushManager.getPush().jdPin());
            uploadInfo.put("factorySource", DeviceBrandChecker.getFactorySource());
            uploadInfo.put("deviceId", PushManager.getPush().deviceId());
            uploadInfo.put("uploadId", PushManager.getPush().deviceId());
            uploadInfo.put("androidId", PushManager.getPush().androidId());
            uploadInfo.put("uploadDate", System.currentTimeMillis());
            uploadInfo.put("sdkVersion", "1.0");
            uploadInfo.put("appVersion", PushManager.getPush().appVersion());
            uploadInfo.put("osVersion", Build.VERSION.RELEASE);
            uploadInfo.put("storeSource", PushManager.getPush().storeSource());
            uploadInfo.put("otherInfo", PushManager.getPush().deviceInfo());
            uploadInfo.put("token_eid", PushManager.getPush().token());
            uploadInfo.put("factoryVersion", DeviceBrandChecker.getBrand() + DeviceBrandChecker.getModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadInfo;
    }

}
