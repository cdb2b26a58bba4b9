package com.jd.jrapp.push.core;

import android.util.SparseIntArray;

/**
 * Counts the push events by kind (4 = a notification clicked).
 */
public class PushStatistics {
    private static final SparseIntArray COUNTS = new SparseIntArray();

    public static synchronized void record(int kind, String detail) {
        COUNTS.put(kind, COUNTS.get(kind) + 1);
        Logger2.debug("PushStatistics", kind + " " + detail);
    }

}
