package com.fenrelin.utils;

/**
 * Tells a second tap on the same target within a short time from a first one.
 */
public final class DoubleClickChecker {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastClickId = Integer.MIN_VALUE;

    private DoubleClickChecker() {
    }

    public static synchronized boolean isDoubleClick(int id) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean repeated = id == lastClickId && now - lastClickTime < INTERVAL_MS;
        lastClickId = id;
        lastClickTime = now;
        return repeated;
    }
}
