package com.jd.jrapp.library.longconnection.utils;

import com.jd.jrapp.library.longconnection.constants.JDDCSConstant;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the published messages, with the key of the native key library
 * (JDDCSConstant.getSecurityKey; its first 16 bytes are the key and the IV). Without a 16-byte
 * key the bytes go out as they are.
 */
public class AESCBCUtils {

    public static byte[] encrypt(byte[] data) {
        String key = JDDCSConstant.getSecurityKey();
        if (data == null || key == null || key.length() < 16) {
            return data;
        }
        try {
            byte[] k = key.substring(0, 16).getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return data;
        }
    }
}
