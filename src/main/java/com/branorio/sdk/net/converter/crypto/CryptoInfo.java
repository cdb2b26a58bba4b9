package com.branorio.sdk.net.converter.crypto;

/**
 * The keys of one exchange: the AES key that the response's encrypted data is opened with, and
 * the protocol version it was sealed under.
 */
public class CryptoInfo {

    public String key;
    public String protocolVersion;

    public CryptoInfo() {
    }

    public CryptoInfo(String key) {
        this.key = key;
    }

    public CryptoInfo(String key, String protocolVersion) {
        this.key = key;
        this.protocolVersion = protocolVersion;
    }

    public String getKey() {
        return key;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }
}
