package com.branorio.pay.core;

import com.branorio.v2.lib.encryption.JPEncryptionSupport;

/**
 * 通信协议版本持有者，并提供相关的功能支持。
 */
public interface ProtocolVersionHolder extends JPEncryptionSupport {

    /**
     * 获取通信协议版本。
     *
     * @return 通信协议版本。
     */
    String getProtocolVersion();

    /**
     * 设置通信协议版本。
     *
     * @param protocolVersion 通信协议版本。
     */
    void setProtocolVersion(String protocolVersion);

}
