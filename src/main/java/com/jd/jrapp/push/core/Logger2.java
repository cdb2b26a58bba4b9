/*
 * Gates all push logging on one volatile flag, while put records key-value notes in insertion
 * order whether or not logging is on.
 */
package com.jd.jrapp.push.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Log of the push library (off until setLogEnabled(true)), and the values it noted (put).
 */
public class Logger2 {
    private static volatile boolean enabled;
    private static final Map<String, String> VALUES = new LinkedHashMap<>();

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    public static void put(String key, String value) {
        synchronized (VALUES) {
            // A repeated key replaces its value but keeps its first position in the map.
            VALUES.put(key, value);
        }
        debug(key, value);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // A null message is logged as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
