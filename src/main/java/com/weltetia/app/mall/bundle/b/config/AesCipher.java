package com.weltetia.app.mall.bundle.b.config;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts bytes with AES in CBC mode and PKCS5 padding, given a raw key and initialization
 * vector.
 */
public class AesCipher {
    private static byte[] doAesDecrypt(Cipher cipher, byte[] raw, byte[] key, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The cipher is initialised on each call, so the key must have a valid AES length and the
        // IV must be 16 bytes, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(raw);
    }
    public static byte[] decrypt(byte[] raw, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            return doAesDecrypt(cipher, raw, key, iv);
        } catch (Exception e) {
            // Any failure, from an unavailable algorithm to bad padding under a wrong key, becomes
            // an unchecked RuntimeException that wraps the cause, so callers never get a null
            // result.
            throw new RuntimeException("decrypt error", e);
        }
    }
}
