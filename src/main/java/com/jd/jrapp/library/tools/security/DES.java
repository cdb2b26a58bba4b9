package com.jd.jrapp.library.tools.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding of the gateway's request data and cached replies, Base64 text on the
 * wire; key and IV are the first 8 bytes of the key text. Failures give null.
 */
public class DES {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes("UTF-8");
        byte[] k8 = new byte[8];
        System.arraycopy(k, 0, k8, 0, Math.min(8, k.length));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k8)), new IvParameterSpec(k8));
        return c;
    }

    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return Base64.encodeBytes(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] raw = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(raw), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
