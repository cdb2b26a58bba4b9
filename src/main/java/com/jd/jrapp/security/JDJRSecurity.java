/*
 * Singleton entry point for the native security library. The first getInstance call stores the
 * context and loads JRSecurity through NativeLibLoader, setting loaded. The key lookups call the
 * native methods only when loaded is true. They fall back to the static fallbackKey when the
 * native call fails or returns nothing. The class also exposes the app's signing signatures as
 * text, RSA public-key encryption, and a readiness callback fired through notifySecurityReady.
 */
package com.jd.jrapp.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * 安全验证入口
 */
public class JDJRSecurity {
    private Context context;

    private String tag = JDJRSecurity.class.getSimpleName();

    private static JDJRSecurity instance;

    private String securityKey;

    /**
     * True only if the native library loaded on the first getInstance call; it gates the native
     * calls in resolveSecurityKey and resolveSignKey.
     */
    public static boolean loaded = false;

    public static boolean enabled;

    /**
     * Set by callers and returned when no native key is available, so it may itself be null.
     */
    public static String fallbackKey;

    private SecurityCallback callback;

    private JDJRSecurity(Context context) {
        this.context = context;
    }

    public void setCallback(SecurityCallback callback) {
        this.callback = callback;
    }

    public static synchronized JDJRSecurity getInstance(Context context) {
        if (instance == null) {
            instance = new JDJRSecurity(context);
            loaded = NativeLibLoader.getInstance().loadLibrary(context, "JRSecurity");
        }
        return instance;
    }

    /**
     * 获取安全传输密钥
     */
    public String resolveSecurityKey() {

        // A non-empty key is cached; if both the native call and fallbackKey yield nothing, the
        // next call tries the native lookup again.
        if (TextUtils.isEmpty(securityKey) && loaded) {
            try {
                securityKey = getSecurityKey("", context);
            } catch (Throwable t) {
            }
        }
        if (TextUtils.isEmpty(securityKey)) {
            securityKey = fallbackKey;
        }
        return securityKey;
    }

    public String resolveSignKey() {
        String result = fallbackKey;
        if (loaded) {
            try {
                // Unlike the security key this is not cached, so every call goes back to the
                // native library.
                result = getSignKey(context);
            } catch (Throwable t) {
            }
        }
        return result;
    }

    private static String signatureCache;

    public String getSignatureChars() {
        if (signatureCache == null) {
            StringBuilder signatureChars = new StringBuilder();
            try {
                Signature[] signatures = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                        .signatures;
                for (Signature signature : signatures) {
                    signatureChars.append(signature.toCharsString());
                }
            } catch (Exception e) {
            }
            // Cached even when the lookup throws, in which case the empty string is kept and the
            // lookup is never retried.
            signatureCache = signatureChars.toString();
        }
        return signatureCache;
    }

    public static String rsaEncrypt(String publicKey, String data) {
        String result = null;
        try {
            /*
             * 创建公钥对象
             */
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            // The public key arrives as Base64 of an X.509 SubjectPublicKeyInfo structure; any
            // decode or key error is printed and null is returned.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            RsaCipher cipher = new RsaCipher();
            result = cipher.encrypt(data, pubKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void notifySecurityReady() {
        try {
            // Any exception, such as no callback having been set, is swallowed.
            getInstance(null).callback.onSecurityReady();
        } catch (Exception e) {
        }
    }

    public static native String getSecurityKey(String securityRoot, Object context);

    public static native String getSignKey(Object context);

    public static native String getSugarRushKey(String securityRoot, Object context);
}
