/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, taking both the key
 * and the IV from one key string through KeyBytes.fromString. The two methods run the same steps
 * and differ only in the cipher mode, so data encrypted with a given key string comes back only
 * through decrypt with that same string. Every checked crypto exception is wrapped in a
 * RuntimeException, so callers handle no checked exceptions.
 */
package com.fenrelin.utils.a;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {



    public static byte[] encrypt(String key, byte[] data) {
        try {
            byte[] bytes = KeyBytes.fromString(key);
            SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            // The key bytes are reused as the IV, and a CBC IV must be 16 bytes, so only a 16-byte
            // key passes init; any other length throws InvalidAlgorithmParameterException, which
            // becomes the RuntimeException below.
            IvParameterSpec iv = new IvParameterSpec(bytes);//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException("failed--aesEncrypt", e);
        }
    }

    public static byte[] decrypt(String key, byte[] data) {

        try {
            byte[] bytes = KeyBytes.fromString(key);
            SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(bytes);//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // A wrong key or altered ciphertext usually fails here with BadPaddingException, and
            // input whose length is not a multiple of 16 fails with IllegalBlockSizeException;
            // both surface as the "failed--aesDecrypt" RuntimeException.
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException("failed--aesDecrypt", e);
        }
    }

}
