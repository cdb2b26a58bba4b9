package com.quanotor.payment.generalflow.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.maframe.are.RunningEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Process-wide state of the general flow: the application context, screen size, the bury info
 * of the host, and the session key of the encrypted request parts. {@link #initDesKey()} makes a
 * fresh AES key; the server gets it wrapped with its RSA public key ({@link #AES_KEY_RSA}, sent as
 * "data"), the parts themselves are AES/CBC/PKCS5 (zero IV) in Base64 ({@link #encryptData}).
 */
public class RunningContext {

    private static final String KEY_DES = "generalflow_des_key";
    private static final String KEY_DES_RSA = "generalflow_des_key_rsa";
    private static final String KEY_BURY = "generalflow_bury_info";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static Context sAppContext;
    public static Object mActivityContext;

    public static int sScreenHeight;
    public static int sScreenWidth;
    public static int sScreenDpi;

    /** The host's bury (analytics) settings as JSON; empty means the SDK's own. */
    public static String BURY_INFO_STRING = "";

    /** The session AES key wrapped with the server's RSA public key (Base64). */
    public static String AES_KEY_RSA;

    private static String sDesKey;

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        sAppContext = application.getApplicationContext();
        RunningEnvironment.init(application);
        ToastUtil.init(sAppContext);
    }

    public static boolean checkNetWork() {
        if (sAppContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_DES, sDesKey);
        outState.putString(KEY_DES_RSA, AES_KEY_RSA);
        outState.putString(KEY_BURY, BURY_INFO_STRING);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        sDesKey = savedInstanceState.getString(KEY_DES, sDesKey);
        AES_KEY_RSA = savedInstanceState.getString(KEY_DES_RSA, AES_KEY_RSA);
        BURY_INFO_STRING = savedInstanceState.getString(KEY_BURY, BURY_INFO_STRING);
    }

    /** A new session key; {@link #AES_KEY_RSA} is null when no server key is set. */
    public static void initDesKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        sDesKey = sb.toString();
        AES_KEY_RSA = wrapKey(sDesKey);
    }

    private static String wrapKey(String key) {
        String publicKey = System.getProperty("quanotor.pay.rsaPublicKey", "");
        if (TextUtils.isEmpty(publicKey)) {
            return null;
        }
        try {
            PublicKey pk = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pk);
            return Base64.encodeToString(rsa.doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text encrypted with the session key (Base64), or null without a session key. */
    public static String encryptData(String plain) {
        if (plain == null) {
            return null;
        }
        if (sDesKey == null) {
            initDesKey();
        }
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sDesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return Base64.encodeToString(aes.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
