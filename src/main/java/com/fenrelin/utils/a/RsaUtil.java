/*
 * Generates 2048-bit RSA key pairs, turns their keys into strings with CodecUtil.encode and back
 * with CodecUtil.decode, and runs RSA encryption and decryption with either key of a pair. Public
 * keys are rebuilt from X.509 encodings and private keys from PKCS#8, which matches what
 * getEncoded returns for keys from the standard RSA generator, so each get...String method pairs
 * with its parse... method.
 */
package com.fenrelin.utils.a;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    public static String getPublicKeyString(KeyPair keyPair) {
        byte[] pubBK = keyPair.getPublic().getEncoded();
        return CodecUtil.encode(pubBK);
    }

    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        return kpg.generateKeyPair();
    }

    public static PublicKey parsePublicKey(String keyString) throws Exception {
        byte[] bytes = CodecUtil.decode(keyString);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }

    public static byte[] encryptWithPrivate(byte[] data, PrivateKey key) throws Exception {
        // The transformation string names only "RSA", so mode and padding come from the provider;
        // doFinal handles a single block, so data longer than a 2048-bit modulus allows (256
        // bytes, less any padding overhead) throws.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] encryptWithPublic(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String getPrivateKeyString(KeyPair keyPair) {
        byte[] pubBK = keyPair.getPrivate().getEncoded();
        return CodecUtil.encode(pubBK);
    }

    public static PrivateKey parsePrivateKey(String keyString) throws Exception {
        byte[] bytes = CodecUtil.decode(keyString);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePrivate(spec);
    }

    /**
     * Decryption succeeds only with the other key of the pair that encrypted the data, and with
     * the same transformation string, so that both sides agree on padding.
     */
    public static byte[] decryptWithPrivate(byte[] data, PrivateKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] decryptWithPublic(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
