/*
 * Sets the protocol holder's encryption key from its secret key. Under protocol 3.0.0, with a
 * CryptoUtils instance available, the key is encoded through CryptoUtils, and the reply is
 * accepted when it starts with SUCCESS_PREFIX. Otherwise the key is RSA-encrypted and
 * Base64-encoded. A failed 3.0.0 reply downgrades the holder to 2.0.0, and that downgrade persists
 * for later uses of the holder.
 */
package com.branorio.pay.core.handshake;

import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.encryption.RSA;
import com.talrinor.platform.CryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * 可重复自定进行密钥交换的密钥交换执行者。
 */
public class KeyHandshake {

    public static final String SUCCESS_PREFIX = "00000";

    protected final ProtocolVersionHolder protocol;

    public KeyHandshake(ProtocolVersionHolder protocol) {
        this.protocol = protocol;
    }

    /**
     * Two passes are enough: the first can fail only on the 3.0.0 route, and its downgrade sends
     * the second pass into the RSA branch, which always breaks.
     */
    public void exchangeSecretKey() {
        for (int i = 0; i < 2; i++) {
            // RSA
            if (!"3.0.0".equals(protocol.getProtocolVersion()) || CryptoUtils.newInstance(null) == null) {
                // The public key comes from the system property branorio.pay.rsaPublicKey when it
                // is set, otherwise from the built-in value.
                protocol.setEncryptionSecretKey(
                        RSA.encryptToBase64(System.getProperty("branorio.pay.rsaPublicKey",
                                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2J90v29jSOPt1TP+/W0Ce6P0/2Vl2MXsa2SASun2o6plTAnT2PL6B5Fl7KY5O2XvzfrDMVjIOrANlQ6RL6s2T07FQqoRpwNuCY8beBwvixoNBAxHex7uT8T3C3Hbl4Fv6EK3A7QCJeeHbq5dpG2SU4vpSGVCvxSR9X/jU9dG3bS/0dmbK5CvOf0Z2gsPsBsxfFpyMkF7hUAw1LQXzB6Dbu8IQFO/osKcJEGChNY0gCRD4pLr9Ip22MadmcFVgXzO6Dq6A2Qm9Av4KVCQJgHuHOBEZQN2VsTHy4q58P9sb9Iowcw5WqFaFrT+Soiqabdz5W5TdJOIjcCymLeq7vgxgwIDAQAB"),
                                protocol.getSecretKey()));
                break;
            }

            CryptoUtils cryptoUtils = CryptoUtils.newInstance(null);
            byte[] encryptResult = cryptoUtils.encodeDataToServer(
                    protocol.getSecretKey(),
                    System.currentTimeMillis());

            String responseString = new String(encryptResult, StandardCharsets.UTF_8);
            // success
            if (responseString.startsWith(SUCCESS_PREFIX)) {
                // For example, a reply of "00000XYZ" stores "XYZ" as the encryption key.
                protocol.setEncryptionSecretKey(responseString.substring(SUCCESS_PREFIX.length()));
                break;
            }
            // failed
            else {
                PayLogger.error("AKS failed");
                protocol.setProtocolVersion("2.0.0");
                continue;
            }

        }
    }

}
