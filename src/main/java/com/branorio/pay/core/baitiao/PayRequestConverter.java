/*
 * Builds the request body string for a Pay.ReqBean. The SMS code is RSA-encrypted with the
 * embedded key string, the JSON of the fields marked JPEncryption is AES-encrypted with the bean's
 * secret key, then the key handshake runs and the bean is signed. The outer JSON is built last
 * from the mutated bean, logged and returned. Order matters because the handshake and signature
 * follow the stored encryption result.
 */
package com.branorio.pay.core.baitiao;

import android.text.TextUtils;

import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.handshake.KeyHandshake;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.encryption.RSA;

/**
 * 网络请求 ContentString 构建
 */
public class PayRequestConverter implements Converter {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convert(Object rawData) throws Throwable {
        // Any other type than Pay.ReqBean throws ClassCastException; null gives null.
        return encryptRequest((Pay.ReqBean) rawData);
    }

    public String encryptRequest(Pay.ReqBean bean) throws Throwable {
        if (bean == null) {
            return null;
        }

        //smsCode加密后放入smsCode字段
        String smsCode = bean.smsCode;
        if (!TextUtils.isEmpty(smsCode)) {
            smsCode=RSA.encryptToBase64("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2J90v29jSOPt1TP+/W0Ce6P0/2Vl2MXsa2SASun2o6plTAnT2PL6B5Fl7KY5O2XvzfrDMVjIOrANlQ6RL6s2T07FQqoRpwNuCY8beBwvixoNBAxHex7uT8T3C3Hbl4Fv6EK3A7QCJeeHbq5dpG2SU4vpSGVCvxSR9X/jU9dG3bS/0dmbK5CvOf0Z2gsPsBsxfFpyMkF7hUAw1LQXzB6Dbu8IQFO/osKcJEGChNY0gCRD4pLr9Ip22MadmcFVgXzO6Dq6A2Qm9Av4KVCQJgHuHOBEZQN2VsTHy4q58P9sb9Iowcw5WqFaFrT+Soiqabdz5W5TdJOIjcCymLeq7vgxgwIDAQAB", bean.smsCode);
            bean.smsCode = null;
        }

        final String encryptText = JsonAdapter.string(bean, JPEncryption.class);//Json化 待加密字段
        // An empty inner JSON returns null before any encryption, handshake or signing.
        if (TextUtils.isEmpty(encryptText)) {
            return null;
        }

        bean.setEncryptionResult(AES.encryptToBase64(bean.getSecretKey(), encryptText, "AES/CBC/PKCS5Padding"));

        //交换密钥
        new KeyHandshake(bean).exchangeSecretKey();

        //签名
        bean.sign();

        //json化 构建 NameStrategy , Exclusion 直接支持
        bean.smsCode=smsCode;
        // The outer JSON includes the signature, the encrypted SMS code and the encryption result,
        // and leaves out fields marked JPExclusion or BTExclusion.
        final String contentText = JsonAdapter.string(bean, JsonAdapter.getDefaultNameStrategy(), null, JPExclusion.class, BTExclusion.class);

        PayLogger.info("Req:" + contentText);
        return contentText;
    }
}
