package com.jd.jrapp.library.common;

import android.util.Log;

/**
 * Last stop of the exceptions the libraries catch: logged, then passed to ExceptionReporter.
 */
public class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    public static void handle(Throwable t) {
        if (t == null) {
            return;
        }
        Log.w(TAG, t);
        ExceptionReporter.report(t);
    }

    public static void handleException(Exception e) {
        handle(e);
    }
}
