/*
 * Encrypts text with an RSA public key and PKCS#1 v1.5 padding, splitting input longer than one
 * block into pieces. Each piece is encrypted and encoded on its own, and the pieces are joined
 * with "|". create parses the key string through PageNameProvider.decode into an X.509 public key.
 * encrypt turns the text into UTF-8 bytes and passes them to encryptSegments, which calls
 * doEncrypt for each piece. The single Cipher field is reused for every segment, so an RsaCipher
 * must not be used by several threads at once.
 */
package com.branorio.common.bury.util;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * 117 equals 128 minus 11, the largest plaintext PKCS#1 v1.5 padding allows with a 128-byte
     * modulus.
     */
    private static final int maxEncryptBlockSize = 117;
    private static final String separator = "|";

    private PublicKey publicKey;
    /**
     * Cipher.getInstance may throw NoSuchAlgorithmException or NoSuchPaddingException here, and
     * these propagate out of the constructor and create.
     */
    private Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

    private RsaCipher(String publicKey) throws Exception {
        this.publicKey = this.parsePublicKey(publicKey);
    }

    /**
     * 根据publicKey生成非对称加密器
     *
     * @param publicKey
     * @return
     * @throws Exception   for NoSuchAlgorithmException when the particular cryptographic
     *                     algorithm is requested
     */
    public static RsaCipher create(String publicKey) throws Exception {
        // A null or empty key returns null instead of throwing, so callers must check the result.
        return TextUtils.isEmpty(publicKey) ? null : new RsaCipher(publicKey);
    }

    /**
     * 解析Key字符串
     *
     * @param publicKey
     * @return
     * @throws Exception   for NoSuchAlgorithmException when the particular cryptographic
     *                     algorithm is requested
     */
    private PublicKey parsePublicKey(String publicKey) throws Exception {
        // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure, or generatePublic
        // throws InvalidKeySpecException.
        byte[] data = PageNameProvider.decode(publicKey);
        final X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * 非对称加密
     *
     * @param plain
     * @return
     * @throws IOException
     */
    public String encrypt(String plain) throws IOException {
        // Null or empty text returns null, not an empty string.
        if (TextUtils.isEmpty(plain)) {
            return null;
        }

        // The block limit counts bytes, not characters, so a CJK character takes three of the 117
        // bytes.
        byte[] bytes = plain.getBytes("utf-8");
        //分段加密
        return encryptSegments(bytes, 0);
    }

    /**
     * 分段加密的逻辑实现
     */
    private String encryptSegments(byte[] bytes, int flag) throws IOException {
        int len = bytes.length;
        // Ceiling division: 250 bytes gives 2 full blocks and a remainder of 16, so 3 segments of
        // 117, 117 and 16 bytes.
        int times = len % maxEncryptBlockSize;
        int segments = len / maxEncryptBlockSize;
        if (times != 0) {
            segments++;
        }

        StringBuffer enBytesSegments = new StringBuffer();

        for (int i = 0; i < segments; i++) {
            // The last segment ends at len, so it can be shorter than 117 bytes.
            byte[] segment = Arrays.copyOfRange(bytes, i * maxEncryptBlockSize, Math.min(len, (i + 1) * maxEncryptBlockSize));

            byte[] enBytes = doEncrypt(segment);
            // flag is passed through unchanged; encrypt always supplies 0.
            String encryptByteBase64 = PageNameProvider.encode(enBytes, flag);

            enBytesSegments.append(encryptByteBase64);
            // The separator goes only between segments, so single-segment output contains no "|".
            if (i != segments - 1) {
                enBytesSegments.append(separator);
            }
        }

        return enBytesSegments.toString();
    }

    /**
     * 单段加密，失败时返回null
     */
    private byte[] doEncrypt(byte[] bytes) {
        // Re-initializes the shared cipher with the public key for each segment. Any exception is
        // swallowed, and the method returns null instead of throwing.
        try {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return null;
    }
}
