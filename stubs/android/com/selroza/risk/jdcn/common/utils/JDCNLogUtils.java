// Stand-in for the vendor kit's logger: android.util.Log under the caller's tag.
package com.selroza.risk.jdcn.common.utils;

import android.util.Log;

public final class JDCNLogUtils {
    private JDCNLogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
