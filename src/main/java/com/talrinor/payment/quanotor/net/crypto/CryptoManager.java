package com.talrinor.payment.quanotor.net.crypto;

import com.branorio.sdk.net.converter.crypto.CryptoInfo;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.EncryptTool;

/**
 * Hands out the keys of one request: a fresh 16-character AES key for its bizData and the
 * response, that key sealed for the server (sent as "data"), and the protocol version.
 */
public class CryptoManager {

    public static final String PROTOCOL_VERSION = "2.0.0";

    private static CryptoManager sInstance;

    public static synchronized CryptoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CryptoManager();
        }
        return sInstance;
    }

    /**
     * Keys for a request whose converters seal the body themselves.
     */
    public EncryptInfo getEncryptInfo() {
        return new EncryptInfo(StringUtils.randomString(16));
    }

    /**
     * Keys the request converter fills in (the key is made on first use).
     */
    public EncryptInfo getEmptyEncryptInfo() {
        return new EncryptInfo(null);
    }

    public static class EncryptInfo {
        private String key;
        private String encryptKey;
        private String rsaKey;
        private String protocolVersion = PROTOCOL_VERSION;

        EncryptInfo(String key) {
            this.key = key;
        }

        public synchronized String getKey() {
            if (key == null) {
                key = StringUtils.randomString(16);
            }
            return key;
        }

        /**
         * The AES key sealed with the server's RSA key.
         */
        public synchronized String getEncryptKey() {
            if (encryptKey == null) {
                encryptKey = EncryptTool.encryptStr(getKey());
                rsaKey = encryptKey;
            }
            return encryptKey;
        }

        /**
         * The sealed key sent with this request (null until it was sealed).
         */
        public synchronized String getRsaKey() {
            return rsaKey;
        }

        public String getProtocolVersion() {
            return protocolVersion;
        }

        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public CryptoInfo getCryptoInfo() {
            return new CryptoInfo(getKey(), protocolVersion);
        }
    }
}
