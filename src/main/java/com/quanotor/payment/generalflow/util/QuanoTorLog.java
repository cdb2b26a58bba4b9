/*
 * Wrappers over Android's debug, info and error logs, with the SDK's tag names.
 */
package com.quanotor.payment.generalflow.util;

import android.util.Log;

/**
 * Log of the general flow SDK.
 */
public class QuanoTorLog {

    public static final String TAG = "JDPayGeneral";
    public static final String JDPAY_EXCEPTION = "JDPayGeneralException";

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
