package com.talrinor.payment.quanotor.net.converter;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.converter.NetResponseConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

/**
 * The SDK's answer: {resultCode, resultMsg, resultData, resultCtrl}. A resultData that comes as
 * text is sealed with the request's AES key (the exchange's CryptoInfo) and is opened before the
 * answer is read into the call's result type; text that does not open is left as it came.
 */
public class JDPayResponseConverter<DATA, CTRL> extends NetResponseConverter<DATA, CTRL> {

    @Override
    public ResponseBean<DATA, CTRL> convert(String body) throws Throwable {
        if (body == null || body.length() == 0) {
            return null;
        }
        JsonElement root = JsonParser.parseString(body);
        if (root.isJsonObject()) {
            open(root.getAsJsonObject(), "resultData");
            open(root.getAsJsonObject(), "data");
        }
        return JsonAdapter.object(root.toString(), type != null ? type : ResponseBean.class);
    }

    private void open(JsonObject root, String name) {
        if (cryptoInfo == null || cryptoInfo.getKey() == null || !root.has(name)) {
            return;
        }
        JsonElement value = root.get(name);
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return;
        }
        String plain = AESEncryptUtil.decrypt(value.getAsString(), cryptoInfo.getKey());
        if (plain == null) {
            return;
        }
        try {
            root.add(name, JsonParser.parseString(plain));
        } catch (Exception e) {
            root.addProperty(name, plain);
        }
    }
}
