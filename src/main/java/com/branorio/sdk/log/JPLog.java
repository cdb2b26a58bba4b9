/*
 * Thin wrappers over android.util.Log at five levels, each in three forms: a message under the
 * fixed TAG, a message under a caller's tag, and a Throwable logged with its string form and stack
 * trace. The static enable flag gates every form.
 */
package com.branorio.sdk.log;

import android.util.Log;

/**
 * The SDK's log, through android.util.Log under the tag "JDPay" (or the tag given).
 */
public class JPLog {

    public static final String TAG = "JDPay";

    /**
     * Public and mutable; while it is false every method returns without logging anything.
     */
    public static boolean enable = true;

    protected JPLog() {
    }

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // non-null string.
        if (enable) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (enable) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (enable) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enable) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enable) Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enable) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enable) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enable) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enable) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(tag, String.valueOf(msg));
    }

    public static void v(Throwable t) {
        // The throwable's toString becomes the message, and Log's three-argument form adds its
        // stack trace.
        if (enable) Log.v(TAG, String.valueOf(t), t);
    }

    public static void d(Throwable t) {
        if (enable) Log.d(TAG, String.valueOf(t), t);
    }

    public static void i(Throwable t) {
        if (enable) Log.i(TAG, String.valueOf(t), t);
    }

    public static void w(Throwable t) {
        if (enable) Log.w(TAG, String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        if (enable) Log.e(TAG, String.valueOf(t), t);
    }
}
