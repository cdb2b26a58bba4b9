package com.jd.jrapp.bm.bmnetwork.jrgateway.monitor;

import android.content.Context;
import android.util.Log;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;

/**
 * Debug check of gateway results handled on the main thread: when on (system property
 * jrgateway.mainThreadCheck = true), each result is logged with its code and address.
 */
public class MainThreadChecker {

    public static boolean isEnabled() {
        return Boolean.parseBoolean(System.getProperty("jrgateway.mainThreadCheck", "false"));
    }

    public static boolean shouldReport(Context context) {
        return context != null;
    }

    public static void report(Context context, int code, String message, String url, String data, GatewayCallback callback) {
        Log.i("MainThreadChecker", url + " -> " + code + " " + message + " (" + (data == null ? 0 : data.length())
                + " chars) for " + callback.getClass().getName());
    }
}
