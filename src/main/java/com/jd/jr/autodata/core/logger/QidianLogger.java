/*
 * Logs the tagging-config download and storage under its own tag: messages at debug level,
 * failures at error level with an optional throwable.
 */
package com.jd.jr.autodata.core.logger;

import android.util.Log;

/**
 * Log of the tagging-config download and storage.
 */
public class QidianLogger {
    private static final String TAG = "QidianConfig";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
