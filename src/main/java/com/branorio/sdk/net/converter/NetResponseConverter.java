package com.branorio.sdk.net.converter;

import com.branorio.lib.converter.Converter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.converter.crypto.CryptoInfo;

import java.lang.reflect.Type;

/**
 * Turns a response body into a {@link ResponseBean} of the call's result type, set by the
 * service before it converts ({@link #setType(Type)}), with the keys of the exchange when it was
 * encrypted ({@link #setCryptoInfo(CryptoInfo)}).
 */
public abstract class NetResponseConverter<DATA, CTRL> implements Converter<String, ResponseBean<DATA, CTRL>> {

    protected Type type;
    protected CryptoInfo cryptoInfo;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }

    public void setCryptoInfo(CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }
}
