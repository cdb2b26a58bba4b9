/*
 * Parses JSON with one shared Gson instance: parseGwResponse passes a caller-supplied Type
 * straight to Gson, while parseObject returns null on malformed text instead of throwing.
 */
package com.fenrelin.utils.b;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenrelin.live.models.GwResponse;

import java.lang.reflect.Type;

public class JsonUtil2 {

    private static Gson gson = new Gson();

    public static GwResponse parseGwResponse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseObject(String content, Class<T> clazz) {
        try {
            if (gson != null) {
                return gson.fromJson(content, clazz);
            }
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

}
