/*
 * Encrypts UTF-8 text with an RSA public key supplied as a Base64 string. Every overload funnels
 * into the four-argument encrypt, which parses the key, picks the transformation and runs the
 * cipher; the Base64 variants then encode the resulting bytes. Failures of any kind are logged and
 * turned into null.
 */
package com.branorio.v2.lib.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.branorio.v2.lib.util.JPLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA非对称加密工具类。可以指定RSA的加密算法，默认使用"RSA/ECB/PKCS1Padding"算法进行加密。
 *
 */
public class RSA {

    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 对给定的RSA公钥和内容字符串，采用默认RSA加密算法加密后，返回Base64字符串。
     *
     * @param publicKey 公钥字符串，需经过Base64处理。
     * @param content   待加密内容字符串。
     *
     * @return          返回加密后的Base64字符串。
     */
    public static String encryptToBase64(String publicKey, String content){
        return encryptToBase64(publicKey, content, Base64.DEFAULT);
    }

    /**
     * 对给定的RSA公钥和内容字符串，采用默认RSA加密算法加密后，返回经过指定Base64标志处理的字符串。
     *
     * @param publicKey 公钥字符串，需经过Base64处理。
     * @param content   待加密内容字符串。
     * @param flags     使用Base64.DEFAULT等标志对字节数据进行Base64处理。
     *
     * @return          返回加密后的Base64字符串。
     */
    public static String encryptToBase64(String publicKey, String content, int flags) {
        byte[] encrypted = encrypt(publicKey, content);
        // A null from encrypt passes through as null rather than being encoded.
        return encrypted == null ? null : Base64.encodeToString(encrypted, flags);
    }

    /**
     * 对给定的RSA公钥和内容字符串，采用默认RSA加密算法加密。
     *
     * @param publicKey 公钥字符串，需经过Base64处理。
     * @param content   待加密内容。
     *
     * @return          返回加密后的字节数据。
     */
    public static byte[] encrypt(String publicKey, String content) {
        return encrypt(publicKey, content, ALGORITHM, null);
    }

    public static byte[] encrypt(String publicKey, String content, SecureRandom secureRandom) {
        return encrypt(publicKey, content, ALGORITHM, secureRandom);
    }

    /**
     * 对给定的RSA公钥和内容字符串，采用给定的RSA加密算法加密。
     *
     * @param publicKey     公钥字符串，需经过Base64处理。
     * @param content       待加密内容。
     * @param algorithm     RSA加密算法。
     * @param secureRandom  给定自定义随机数。
     *
     * @return              返回加密后的字节数据。
     */
    public static byte[] encrypt(String publicKey, String content, String algorithm, SecureRandom secureRandom) {
        try {
            // The key string must Base64-decode to an X.509 SubjectPublicKeyInfo encoding, the
            // usual form of an exported public key; anything else throws and yields null.
            byte[] data = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = factory.generatePublic(spec);

            // A null or empty algorithm falls back to the default, after the key has already been
            // parsed.
            algorithm = TextUtils.isEmpty(algorithm) ? ALGORITHM : algorithm;

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey, secureRandom);
            // With PKCS1 padding the content may be at most the key size in bytes minus 11: for a
            // 2048-bit key that is 245 UTF-8 bytes, producing 256 bytes of ciphertext; longer
            // content throws and returns null.
            return cipher.doFinal(content.getBytes("UTF-8"));
        } catch (Throwable e) {
            JPLog.e(e);
            return null;
        }
    }

}
