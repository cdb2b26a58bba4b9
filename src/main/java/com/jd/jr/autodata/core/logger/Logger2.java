/*
 * Writes debug, info, warning and error lines straight to android.util.Log, mostly under a fixed
 * tag. The format-taking methods share fmt, which never throws: with no arguments, or when the
 * format is invalid, the format text itself is logged. Messages are passed through String.valueOf,
 * so a null message is logged as the text "null".
 */
package com.jd.jr.autodata.core.logger;

import android.util.Log;

/**
 * Debug log of the analytics internals (android.util.Log, tag "Qidian").
 */
public class Logger2 {
    private static final String TAG = "Qidian";

    private static String fmt(String format, Object... args) {
        // A null format gives "null" and no arguments gives the format unchanged, without format
        // parsing, so a literal % needs no escaping.
        if (args == null || args.length == 0 || format == null) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            // A malformed pattern, or an argument of the wrong type such as a String for %d,
            // throws inside String.format; the raw format is logged instead.
            return format;
        }
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, fmt(format, args));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, fmt(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, fmt(format, args));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        // Unlike most methods here, this one logs under the caller's tag.
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, fmt(format, args));
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void e(Throwable t, String tag, String msg) {
        // A null or empty tag falls back to the fixed tag.
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void errorMessage(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
