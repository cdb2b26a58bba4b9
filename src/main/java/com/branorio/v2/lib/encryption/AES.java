/*
 * Symmetric AES encryption and decryption helpers built on javax.crypto. The byte-array encrypt
 * and decrypt methods do the cipher work. The String overloads turn the key and text into UTF-8
 * bytes and pass ciphertext through Android Base64 before delegating to them. Every method catches
 * its exceptions, logs them through JPLog and returns null, so callers must check for null instead
 * of catching.
 */
package com.branorio.v2.lib.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.branorio.v2.lib.util.JPLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法的加密、解密工具类。<br>
 * AES的具体加密算法可以指定，默认使用"AES/CBC/PKCS5Padding"。
 *
 */
public class AES {

    /**
     * Default transformation, used when a caller passes no algorithm or an empty one; CBC with
     * PKCS5 padding rounds output up to whole 16-byte blocks, so 5 bytes of plaintext encrypt to
     * 16 bytes and 16 bytes encrypt to 32.
     */
    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Shortcut for encrypt with the default transformation and no custom SecureRandom.
     */
    public static byte[] encrypt(byte[] secretKey, byte[] plainText) {
        return encrypt(secretKey, plainText, ALGORITHM, null);
    }

    /**
     * 对给定明文进行AES加密。
     *
     * @param secretKey     对称密钥。
     * @param plainText     需要加密的字节数据。
     * @param algorithm     AES算法。
     * @param secureRandom  给定自定义随机数。
     *
     * @return              返回加密后的字节数据。
     */
    public static byte[] encrypt(byte[] secretKey, byte[] plainText, String algorithm, SecureRandom secureRandom) {
        // A null or empty algorithm falls back to the default, so the string overloads can pass
        // one through unchecked.
        if (TextUtils.isEmpty(algorithm)) {
            algorithm = ALGORITHM;
        }

        try {
            // The key bytes must be a valid AES key length of 16, 24 or 32 bytes; a 16-character
            // ASCII key gives 16 UTF-8 bytes and works, while any other size makes init throw and
            // the method return null.
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The IV is a fresh array sized to the cipher's block and is built the same way in
            // decrypt, so the ciphertext carries no IV and only decrypts through this same
            // construction.
            IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher.getBlockSize()]);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec, secureRandom);

            return cipher.doFinal(plainText);
        } catch (Exception e) {
            JPLog.e(e);
            return null;
        }
    }

    /**
     * 对给定的明文进行AES加密，并以字符串的形式返回。<br>
     * <strong>注意：</strong>此方法使用了默认的加密算法"AES/CBC/PKCS5Padding"。
     *
     * @param secretKey 对称密钥。
     * @param plainText 明文。
     *
     * @return          返回加密后的字符串。
     */
    public static String encryptToBase64(String secretKey, String plainText) {
        return encryptToBase64(secretKey, plainText, ALGORITHM);
    }

    /**
     * 对给定的明文进行AES加密，并以字符串的形式返回。
     *
     * @param secretKey 对称密钥。
     * @param plainText 明文。
     * @param algorithm AES算法。
     *
     * @return          返回加密后的字符串。
     */
    public static String encryptToBase64(String secretKey, String plainText, String algorithm) {
        try {
            byte[] encryptedBytes = encrypt(secretKey.getBytes("UTF-8"), plainText.getBytes("UTF-8"), algorithm, null);
            if (null != encryptedBytes && encryptedBytes.length > 0) {
                // Base64.DEFAULT output is wrapped with line breaks; the decrypt methods decode
                // with the same flag, which ignores them.
                return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } else {
                return null;
            }
        } catch (Exception e) {
            JPLog.e(e);
            return null;
        }
    }

    /**
     * 对给定的密文进行AES解密。
     *
     * @param secretKey     对称密钥。
     * @param encryptedText 密文。
     * @param algorithm     AES算法。
     *
     * @return              返回AES解密后的字节数据。
     */
    public static byte[] decrypt(String secretKey, String encryptedText, String algorithm) {
        try {
            byte[] secretKeyBytes = secretKey.getBytes("UTF-8");
            // Malformed Base64 throws here and is caught, giving null.
            byte[] encryptedText64Bytes = Base64.decode(encryptedText, Base64.DEFAULT);

            return decrypt(secretKeyBytes, encryptedText64Bytes, algorithm, null);
        } catch (Exception e) {
            JPLog.e(e);
            return null;
        }
    }

    /**
     * 对给定的密文进行AES解密，并以字符串的形式返回。
     *
     * @param secretKey     对称密钥。
     * @param encryptedText 密文
     *
     * @return              返回解密后的字符串。
     */
    public static String decryptToString(String secretKey, String encryptedText) {
        return decryptToString(secretKey, encryptedText, ALGORITHM);
    }

    /**
     * 使用指定的AES算法对给定的密文进行AES解密，并以字符串的形式返回。
     *
     * @param secretKey     对称密钥。
     * @param encryptedText 密文。
     * @param algorithm     AES算法。
     *
     * @return              返回解密后的字符串。
     */
    public static String decryptToString(String secretKey, String encryptedText, String algorithm) {
        try {
            byte[] secretKeyBytes = secretKey.getBytes("UTF-8");
            byte[] encryptedText64Bytes = Base64.decode(encryptedText, Base64.DEFAULT);

            byte[] decryptedBytes = decrypt(secretKeyBytes, encryptedText64Bytes, algorithm, null);
            // An empty plaintext decrypts to zero bytes and so comes back as null, not as an empty
            // string.
            if (null != decryptedBytes && decryptedBytes.length > 0) {
                return new String(decryptedBytes, "UTF-8");
            } else {
                return null;
            }
        } catch (Exception e) {
            JPLog.e(e);
            return null;
        }
    }

    /**
     * 对给定的密文进行AES解密
     *
     * @param secretKey     对称密钥。
     * @param encryptedText 密文。
     * @param algorithm     AES算法。
     * @param secureRandom  自定义随机数。
     *
     * @return              返回AES解密后的字节数据。
     */
    public static byte[] decrypt(byte[] secretKey, byte[] encryptedText, String algorithm, SecureRandom secureRandom) {
        if (TextUtils.isEmpty(algorithm)) {
            algorithm = ALGORITHM;
        }

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher.getBlockSize()]);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec, secureRandom);

            return cipher.doFinal(encryptedText);
        } catch (Exception e) {
            JPLog.e(e);
            return null;
        }
    }
}
