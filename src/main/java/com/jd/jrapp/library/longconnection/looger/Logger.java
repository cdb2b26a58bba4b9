package com.jd.jrapp.library.longconnection.looger;

import android.util.Log;

/**
 * Log of the long connection, off until enable(true).
 */
public class Logger {
    private static volatile boolean enabled;

    public static void enable(boolean on) {
        enabled = on;
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i("JDDCS", String.valueOf(msg));
        }
    }
}
