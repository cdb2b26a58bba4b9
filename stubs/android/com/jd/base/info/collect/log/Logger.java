// Stand-in for the base-info collector SDK's logger (com.jd.base.info.collect, vendor, no registry).
package com.jd.base.info.collect.log;

import android.util.Log;

public final class Logger {
    private static volatile boolean debugEnabled;

    private Logger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
