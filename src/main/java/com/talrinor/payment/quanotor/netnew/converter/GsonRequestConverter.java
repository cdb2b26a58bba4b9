package com.talrinor.payment.quanotor.netnew.converter;

import com.branorio.lib.converter.Converter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talrinor.payment.quanotor.counter.protocol.CommonEncryptParam;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;

/**
 * The request body as JSON. A {@link CommonEncryptParam} is sealed first with the call's keys
 * (bizData AES-encrypted, the key sealed for the server in "data"); a plain request of a call with
 * keys carries the sealed key in "data" too, so the server can seal its answer with the call's key.
 */
public class GsonRequestConverter<T> implements Converter<Object, String> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private final CryptoManager.EncryptInfo encryptInfo;

    public GsonRequestConverter(Class<T> type) {
        this(type, null);
    }

    public GsonRequestConverter(Class<T> type, CryptoManager.EncryptInfo encryptInfo) {
        this.type = type;
        this.encryptInfo = encryptInfo;
    }

    @Override
    public String convert(Object param) {
        if (param instanceof CommonEncryptParam && encryptInfo != null) {
            ((CommonEncryptParam<?>) param).seal(encryptInfo);
        }
        JsonElement body = GSON.toJsonTree(param, type != null && type.isInstance(param) ? type : param.getClass());
        if (!(param instanceof CommonEncryptParam) && encryptInfo != null && body.isJsonObject()
                && !body.getAsJsonObject().has("data")) {
            body.getAsJsonObject().addProperty("data", encryptInfo.getEncryptKey());
        }
        return GSON.toJson(body);
    }
}
