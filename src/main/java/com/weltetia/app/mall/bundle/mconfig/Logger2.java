/*
 * Writes debug and error lines under the tag "MConfig", and String.valueOf turns a null message
 * into "null".
 */
package com.weltetia.app.mall.bundle.mconfig;

import android.util.Log;

/**
 * The mall config's log.
 */
public final class Logger2 {
    private static final String TAG = "MConfig";

    private Logger2() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
