package com.branorio.v2.lib.encryption;

/**
 * 给参数提供加解密操作的接口。
 * 
 */
public interface JPEncryptionSupport {

    /**
     * 加密数据参数的接口。由调用者来做加密操作。
     *
     * @param encryptedData 已加密的数据字符串。
     */
    void setEncryptionResult(String encryptedData);

    /**
     * 加密秘钥。
     *
     * @param secretKey 加密秘钥。
     */
    void setEncryptionSecretKey(String secretKey);

    /**
     * 解密秘钥。
     *
     * @return 解密秘钥。
     */
    String getSecretKey();

    /**
     * 解密秘钥。
     *
     * @param secretKey 解密秘钥。
     */
    void setSecretKey(String secretKey);
}
