/*
 * Every call opens the same private preferences file through MXXQApplication.getAppContext(), so
 * that context must be available before any read or write. All writes go through putInto, which
 * picks the editor method from the value's runtime type. put and putAll differ only in how many
 * keys share one editor before a single apply. Reads take one of three routes: get uses the typed
 * getter chosen by the default, getList parses a stored JSON array string, and getAll returns the
 * whole map.
 */
package com.brivira.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivira.pro.MXXQApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The app's key-value store (one preferences file). put stores a value by its type (a list as a
 * JSON array); get reads it back with the type of the default given.
 */
public final class SpUtils {

    private static final String FILE = "mxxq_sp";

    private SpUtils() {
    }

    private static SharedPreferences prefs() {
        return MXXQApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        putInto(editor, key, value);
        // apply commits to the in-memory copy at once and writes to disk in the background, so a
        // get made right after already sees the value.
        editor.apply();
    }

    public static void putAll(Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            putInto(editor, entry.getKey(), entry.getValue());
        }
        // All entries go through one editor and one apply, so they land together; a null entry
        // removes its key.
        editor.apply();
    }

    private static void putInto(SharedPreferences.Editor editor, String key, Object value) {
        // null deletes the key instead of storing anything, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Collection) {
            // A collection becomes the text of a JSON array, e.g. a list of "a" and "b" is saved
            // as ["a","b"]; getList parses it back.
            editor.putString(key, new JSONArray((Collection<?>) value).toString());
        } else {
            // Any other type, Double included, is stored as its toString text; e.g. 2.5d is saved
            // as the string "2.5" and get returns that string.
            editor.putString(key, value.toString());
        }
    }

    /**
     * The stored value, read as the type of defaultValue; defaultValue when the key is absent.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        // Checked first so an absent key returns the default as given, null included, before any
        // typed getter runs.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The default's class chooses the getter, so the stored value must be of that type:
        // SharedPreferences getters throw ClassCastException on a mismatch.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // With a null default or one of another type, the stored object comes back as it is; e.g.
        // a saved list returns as its JSON string.
        return sp.getAll().get(key);
    }

    /**
     * A list stored with put, or null when there is none.
     */
    public static ArrayList<Object> getList(String key) {
        String json = prefs().getString(key, null);
        if (json == null) {
            // An absent key gives null, not an empty list.
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Elements come back as org.json parsed them: strings, numbers, booleans or nested
                // JSON objects and arrays.
                list.add(array.get(i));
            }
            return list;
        } catch (JSONException e) {
            // Stored text that is not a JSON array also yields null.
            return null;
        }
    }

    public static Map<String, ?> getAll() {
        return prefs().getAll();
    }
}
