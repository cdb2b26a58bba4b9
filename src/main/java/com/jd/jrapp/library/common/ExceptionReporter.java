package com.jd.jrapp.library.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last caught exceptions (up to 20) for the crash report of the app.
 */
public class ExceptionReporter {
    private static final int MAX = 20;
    private static final List<Throwable> RECENT = new ArrayList<>();

    public static void report(Throwable t) {
        if (t == null) {
            return;
        }
        synchronized (RECENT) {
            if (RECENT.size() == MAX) {
                RECENT.remove(0);
            }
            RECENT.add(t);
        }
        Log.e("ExceptionReporter", String.valueOf(t.getMessage()), t);
    }
}
