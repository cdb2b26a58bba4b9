/*
 * Wraps one shared Gson instance with helpers that convert between JSON strings, trees and
 * objects. The plain fromJson and toJson helpers catch any Throwable, print it and return null or
 * an empty string. The tree parsers and the WithException variants let errors reach the caller.
 */
package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();
    
    /**
     * Malformed text throws JsonSyntaxException; non-object JSON such as "[1]" throws as well.
     */
    public static JsonObject getJsonObject(String str) throws JsonSyntaxException {
    	return GSON.fromJson(str, JsonObject.class);
    }
    
    public static JsonArray getJsonArray(String str) throws JsonSyntaxException {
    	return GSON.fromJson(str, JsonArray.class);
    }

    public static JsonElement getJsonElement(String str) throws JsonSyntaxException {
    	return GSON.fromJson(str, JsonElement.class);
    }

    /**
     * A null or empty string returns null without parsing; parse errors are printed and also give
     * null.
     */
    public static <T> T fromJson(String string, Class<T> clazz) {
    	T t = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                t = GSON.fromJson(string, clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
		return t;
    }
    
    /**
     * Same as the Class variant but takes a generic Type, such as one built with TypeToken for a
     * List.
     */
    public static <T> T fromJson(final String string, final Type type) throws JsonSyntaxException {
    	T t = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                t = GSON.fromJson(string, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return t;
    }
    
    public static <T> T fromJsonWithException(final String string, final Type type) throws Throwable {
    	return GSON.fromJson(string, type);
    }
    
    /**
     * Returns "" only when serialization throws; a null object goes to Gson, which writes the text
     * "null".
     */
    public static  String toJson(final Object object) {
    	String string = "";
        try {
        	string = GSON.toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
		return string; 
    }
    
    /**
     * Unlike the single-argument version, a null object gives "" rather than "null".
     */
    public static String toJson(final Object object, final Type type) {
		String string = "";
        if (object != null) {
            try {
            	string = GSON.toJson(object, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
		return string;
    }
    
    public static String toJsonWithException(final Object object, final Type type) throws Throwable {
    	return GSON.toJson(object, type);
    }
    
    public static JsonElement toJsonTree(Object src) {
        return GSON.toJsonTree(src);
    }
    
    /**
     * True only when the text parses to a non-null JsonObject: "{}" gives true, while "[1]" throws
     * and an empty string parses to null, so both give false.
     */
    public static boolean isJson(String str) {
        boolean isJson = false;
        try {
        	JsonObject jo = GSON.fromJson(str, JsonObject.class);
        	if(jo != null) {
        		isJson = true;
        	}
        } catch (Throwable e) {
        	isJson = false;
        }
        return isJson;
    }
}
