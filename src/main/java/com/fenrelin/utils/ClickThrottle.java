package com.fenrelin.utils;

/**
 * Lets one action through per short time window (e.g. one crop screen per tap burst).
 */
public final class ClickThrottle {
    private static final long WINDOW_MS = 800;
    private static long lastPassTime = -WINDOW_MS;

    private ClickThrottle() {
    }

    public static synchronized boolean isThrottled() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastPassTime < WINDOW_MS) {
            return true;
        }
        lastPassTime = now;
        return false;
    }
}
