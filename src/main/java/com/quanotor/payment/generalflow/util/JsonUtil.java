package com.quanotor.payment.generalflow.util;

import com.google.gson.Gson;

/**
 * JSON of the results the flow gives back.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** The object as JSON of the given type, or null for null. */
    public static String objectToJson(Object object, Class<?> type) {
        if (object == null) {
            return null;
        }
        return GSON.toJson(object, type);
    }
}
