/*
 * Base for payment requests. It adds a nonce, a fingerprint-availability flag, a pay parameter, an
 * app id, an SDK token and slots for encryption results to JPPBaseReqBean. It implements
 * ProtocolVersionHolder by reading and writing the inherited protocolVersion field. The plain
 * secretKey goes through its getter and setter, while the encrypted key and the encrypted business
 * data each go into a separate field through their own setters.
 */
package com.branorio.pay.core.bean;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 含有加密协议版本号的支付请求基类。
 */
public class BasePayReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {

    /**
     * 支付请求的随机字符串
     */
    @JPName("nonceStr")
    public String nonce;

    /**
     * 当前设备是否开通指纹服务
     */
    @JPName("androidFingerCanUse")
    public boolean isFingerprintAvailable;

    @JPName("payParam")
    public String payParam;

    @JPExclusion
    public transient String secretKey;

    /**
     * 加密后的密钥
     */
    @JPName("data")
    public String encryptedSecretKey;

    /**
     * 经过加密的请求业务数据
     */
    @JPName("bizData")
    public String encrypted;

    /**
     * 服务端使用的 appId
     */
    @JPName("appId")
    public String appId;

    /**
     * Android支付sdk生成的token
     */
    @JPName("sdkToken")
    public String sdkToken;

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void setEncryptionSecretKey(String encryptSecretKey) {
        this.encryptedSecretKey = encryptSecretKey;
    }

    @Override
    public void setEncryptionResult(String encryptResult) {
        this.encrypted = encryptResult;
    }

    @Override
    public String getProtocolVersion() {
        // Reads super.protocolVersion, the field declared in JPPBaseReqBean, so this getter and
        // its setter share state with the base class rather than keeping their own copy.
        return super.protocolVersion;
    }

    @Override
    public void setProtocolVersion(String protocolVersion) {
        super.protocolVersion = protocolVersion;
    }
}
