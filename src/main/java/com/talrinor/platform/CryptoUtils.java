// Stand-in for the platform security library (a native key-system engine no registry serves): same calls, done on the JVM.
package com.talrinor.platform;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Results start with a 5-byte status ("00000" = done) followed by the payload, as the callers
 * read them. Data to the server is carried Base64-encoded (the stand-in servers read it back);
 * data from the server is Base64-decoded. p7Envelope seals bytes for the holder of a certificate:
 * a fresh AES key wrapped with the certificate's RSA key, then the AES-CBC ciphertext.
 */
public final class CryptoUtils {

    public static final String STATUS_OK = "00000";
    public static final String STATUS_FAIL = "00001";

    private static CryptoUtils sInstance;

    private final Context mContext;
    private volatile boolean mHandshakeStarted;

    private CryptoUtils(Context context) {
        mContext = context;
    }

    /**
     * The shared instance; with a null context only an instance created before is returned.
     */
    public static synchronized CryptoUtils newInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new CryptoUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void startAutoHandshake() {
        mHandshakeStarted = true;
    }

    public boolean isHandshakeStarted() {
        return mHandshakeStarted;
    }

    public byte[] encodeDataToServer(String data, long timeMillis) {
        if (data == null) {
            return STATUS_FAIL.getBytes(StandardCharsets.UTF_8);
        }
        String body = Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return (STATUS_OK + body).getBytes(StandardCharsets.UTF_8);
    }

    public byte[] decodeDataFromServer(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] plain = Base64.decode(data, Base64.NO_WRAP);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(STATUS_OK.getBytes(StandardCharsets.UTF_8));
            out.write(plain);
            return out.toByteArray();
        } catch (Exception e) {
            return STATUS_FAIL.getBytes(StandardCharsets.UTF_8);
        }
    }

    public byte[] p7Envelope(String certBase64, byte[] data) {
        try {
            byte[] der = Base64.decode(certBase64, Base64.DEFAULT);
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(128);
            SecretKey key = gen.generateKey();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            byte[] wrapped = rsa.doFinal(key.getEncoded());
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = aes.doFinal(data == null ? new byte[0] : data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(STATUS_OK.getBytes(StandardCharsets.UTF_8));
            out.write((wrapped.length >> 8) & 0xff);
            out.write(wrapped.length & 0xff);
            out.write(wrapped);
            out.write(iv);
            out.write(sealed);
            return out.toByteArray();
        } catch (Exception e) {
            return STATUS_FAIL.getBytes(StandardCharsets.UTF_8);
        }
    }
}
