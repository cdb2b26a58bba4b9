/*
 * RSA helper with PKCS#1 v1.5 padding whose ciphertext travels as unwrapped Base64; encrypt and
 * decrypt mirror each other and return null on any failure.
 */
package com.jd.jrapp.security;

import android.util.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Rsa加解密
 */
public class RsaCipher {

    public String encrypt(String in, PublicKey key) {
        String encryptInfo = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes uses the platform default charset, which is UTF-8 on Android; a single
            // block limits the plaintext to the key size minus 11 bytes.
            byte[] cipherText = cipher.doFinal(in.getBytes());
            encryptInfo = new String(Base64.encode(cipherText, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptInfo;
    }

    public String decrypt(String in, PrivateKey key) {
        String decryptStr = null;
        try {
            Cipher c = Cipher.getInstance("RSA/None/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] clearText = c.doFinal(Base64.decode(in, Base64.NO_WRAP));
            decryptStr = new String(clearText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptStr;
    }
}
