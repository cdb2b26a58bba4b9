/*
 * Converts between Android Bundles and plain Maps in both directions, in string-only and typed
 * forms. Each method builds a fresh HashMap or Bundle and copies entries key by key. A null input
 * returns a new empty container rather than null.
 */
package com.jd.jrapp.library.common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BundleUtils {

    public static Map<String, String> toStringMap(Bundle bundle){
        Map<String, String> map = new HashMap<>();
        if (bundle == null) return map;
        for (String key : bundle.keySet()) {
            // Bundle.getString yields null when the stored value is not a String, so non-string
            // entries keep their key but arrive with a null value.
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    public static Bundle toTypedBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (String key : map.keySet()) {
            Object value = map.get(key);
            // Only the seven listed types are copied; a Double, a Short, a null or any other value
            // is dropped without error, so the Bundle can end up with fewer keys than the map.
            if (value instanceof String) bundle.putString(key, (String) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Float) bundle.putFloat(key, (Float) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Byte) bundle.putByte(key, (Byte) value);
            else if (value instanceof Bundle) bundle.putBundle(key, (Bundle) value);
        }
        return bundle;
    }

    public static Map<String, Object> toObjectMap(Bundle bundle){
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) return map;
        for (String key : bundle.keySet()) {
            // Values keep their stored runtime type, so entries written by toTypedBundle come back
            // with the same types.
            map.put(key, bundle.get(key));
        }
        return map;
    }

}
