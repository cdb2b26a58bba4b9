package com.talrinor.payment.quanotor.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Seals a session key for the pay server with its RSA public key (PKCS1 padding, Base64). The
 * key is the setting talrinor.pay.rsaPublicKey (X.509, Base64); by default that of the pay
 * stand-in server.
 */
public class EncryptTool {

    static final String DEFAULT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmYdibbZcUqBdttbfUQfYKSZkAwh5ZWw9WkVXm04QUKU/HSySz77WkkV1npL9sNG9zV6U44XfL8kBhTBXSNzW7GG8U9KnQHOQ6Hsqc5zKklFILlVxKLBGrVbnUCo6C6HAnf+qViXuZLETRLL1hwBi9TEiiSErygWU7+4p/a2XE9+VL8kmw2kLnLIKKnWTf7v6EGTgG5giLMEQW0JY6Uzfj62332hq483Y79yrPg/4k3WKDlTs5bHfSWG92Et+puo1Ek8ExAnWepT7T/Y7p7anaN5xzeeZuTUROlr/3slOZ7AR8h5hgW/xHv3n32koS9Nhd9v0TH4G3bjcTekPgwz/ywIDAQAB";

    public static String encryptStr(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] der = Base64.decode(System.getProperty("talrinor.pay.rsaPublicKey", DEFAULT_PUBLIC_KEY), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
