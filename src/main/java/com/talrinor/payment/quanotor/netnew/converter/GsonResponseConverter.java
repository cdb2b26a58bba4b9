/*
 * Reads answer text into the call's ResponseType with one shared Gson that maps Void parts to
 * null. openResultData is the helper the V3 converters run first to turn a resultData string
 * sealed with the call's AES key back into JSON.
 */
package com.talrinor.payment.quanotor.netnew.converter;

import com.branorio.lib.converter.Converter;
import com.branorio.sdk.netlib.converter.ResponseType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

/** A plain JSON answer read into the call's response type. */
public class GsonResponseConverter<T> implements Converter<String, T> {

    /** A Void part (a call without control info) reads as null. */
    static final Gson GSON = new com.google.gson.GsonBuilder().registerTypeAdapter(Void.class, new com.google.gson.TypeAdapter<Void>() {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, Void value) throws java.io.IOException {
            out.nullValue();
        }

        @Override
        public Void read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
            // skipValue consumes the whole value, including an object or array, so the reader
            // stays aligned for the next field.
            in.skipValue();
            return null;
        }
    }).create();

    protected final ResponseType<?> responseType;

    public GsonResponseConverter(ResponseType<?> responseType) {
        this.responseType = responseType;
    }

    @Override
    public T convert(String body) {
        // Null or empty text gives null, which DispatchCallback reports as a network error.
        if (body == null || body.isEmpty()) {
            return null;
        }
        return GSON.fromJson(body, responseType);
    }

    /**
     * Opens a resultData that came as text sealed with the call's AES key; text that does not open
     * stays as it came.
     */
    static String openResultData(String body, CryptoManager.EncryptInfo encryptInfo) {
        if (body == null || body.isEmpty() || encryptInfo == null) {
            return body;
        }
        // A body that is not valid JSON makes parseString throw instead of being returned as it
        // came.
        JsonElement root = JsonParser.parseString(body);
        if (!root.isJsonObject()) {
            return body;
        }
        JsonObject object = root.getAsJsonObject();
        JsonElement data = object.get("resultData");
        // Only a string resultData is opened. An object, array, number or absent resultData is
        // taken as plain and passes through.
        if (data == null || !data.isJsonPrimitive() || !data.getAsJsonPrimitive().isString()) {
            return body;
        }
        String plain = AESEncryptUtil.decrypt(data.getAsString(), encryptInfo.getKey());
        if (plain == null) {
            return body;
        }
        // The opened text must itself be JSON. For example,
        // {"resultCode":0,"resultData":"<sealed>"} becomes {"resultCode":0,"resultData":{...}},
        // and the whole object is written out again.
        object.add("resultData", JsonParser.parseString(plain));
        return object.toString();
    }
}
