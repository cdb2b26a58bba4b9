package com.talrinor.payment.quanotor.util;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class QuanoTorLog {

    public static final String TAG = "QuanoTor";

    public static final String JDPAY_EXCEPTION = "JDPAY_EXCEPTION";

    /**
     * Lowest level written: 2 verbose ... 6 error (android.util.Log levels); the server may set it.
     */
    public static int LOG_LEVEL = Log.DEBUG;

    public static void d(String tag, String msg) {
        if (LOG_LEVEL <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (LOG_LEVEL <= Log.ERROR) Log.e(TAG, String.valueOf(msg));
    }
}
