/*
 * Thin wrappers over android.util.Log at debug, info and error levels; String.valueOf makes a null
 * message log as "null".
 */
package com.fenrelin.utils;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
