// Stand-in for the FireEye install-attribution SDK (vendor, no registry): its log switch.
package com.jd.fireeye.common;

import android.util.Log;

public class LogUtils {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d("FireEye", String.valueOf(msg));
        }
    }
}
