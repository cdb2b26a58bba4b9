package com.talrinor.payment.quanotor.net.crypto;

import com.talrinor.platform.CryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * Seals a session key through the platform key system (CryptoUtils); null while that system is
 * not started or when it refuses.
 */
public class AksCrypto {

    private static AksCrypto sInstance;

    public static synchronized AksCrypto getInstance() {
        if (sInstance == null) {
            sInstance = new AksCrypto();
        }
        return sInstance;
    }

    public String encrypt(String data) {
        CryptoUtils utils = CryptoUtils.newInstance(null);
        if (utils == null || data == null) {
            return null;
        }
        byte[] result = utils.encodeDataToServer(data, System.currentTimeMillis());
        if (result == null) {
            return null;
        }
        String text = new String(result, StandardCharsets.UTF_8);
        return text.startsWith(CryptoUtils.STATUS_OK) ? text.substring(CryptoUtils.STATUS_OK.length()) : null;
    }
}
