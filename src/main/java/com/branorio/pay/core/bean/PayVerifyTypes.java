package com.branorio.pay.core.bean;

/**
 * 支付验证方式
 */
public interface PayVerifyTypes {
    /**
     * 免密方式
     */
    String FREE_PASSWORD_TYPE = "freepassword";
    /**
     * 刷脸
     */
    String FACE_PAY_TYPE = "jdFacePay";
    /**
     * 指纹
     */
    String FINGERPRINT_TYPE = "fingerprint";
}
