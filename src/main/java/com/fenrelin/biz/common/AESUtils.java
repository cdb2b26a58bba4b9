package com.fenrelin.biz.common;

import android.util.Base64;

import com.fenrelin.utils.a.AesUtil;

import java.nio.charset.StandardCharsets;

/** Opens the recognition server's "data": Base64 of AES/CBC under the shared key (setting fenrelin.ocr.aesKey; the key is not in the sources). */
public class AESUtils {
    public static String decrypt(byte[] data) throws Exception {
        String key = System.getProperty("fenrelin.ocr.aesKey");
        if (key == null) {
            throw new IllegalStateException("no ocr key");
        }
        return new String(AesUtil.decrypt(key, Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
