package com.talrinor.payment.quanotor.counter.protocol;

import com.google.gson.Gson;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

/**
 * A request sent sealed: the wrapped parameter goes as bizData, AES-encrypted with the call's key,
 * and the key goes sealed for the server in "data".
 */
public class CommonEncryptParam<T> extends CPRequestParam {

    private final transient T param;
    private final transient Class<?> paramType;

    public CommonEncryptParam(T param, Class<?> paramType) {
        this.param = param;
        this.paramType = paramType;
    }

    /** Fills data and bizData with the keys of this call. */
    public void seal(CryptoManager.EncryptInfo encryptInfo) {
        update();
        protocolVersion = encryptInfo.getProtocolVersion();
        data = encryptInfo.getEncryptKey();
        bizData = AESEncryptUtil.encrypt(new Gson().toJson(param, paramType), encryptInfo.getKey());
    }
}
