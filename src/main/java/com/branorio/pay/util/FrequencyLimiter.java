/*
 * Measures the time since reset with elapsedRealtime, which wall-clock changes do not affect,
 * against a fixed timeout or a given span.
 */
package com.branorio.pay.util;

import android.os.SystemClock;

/**
 * description: 基于 elapsedRealtime 的间隔计时
 */
public class FrequencyLimiter {

    private volatile long startTime;

    private volatile long timeout;

    public FrequencyLimiter() {
        // The default timeout is 2000 ms.
        this.timeout = 2000L;
    }

    public FrequencyLimiter(long timeout) {
        this.timeout = timeout;
    }

    public void reset() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public boolean isExpired() {
        // The check is strictly greater than. Before the first reset startTime is 0, so the time
        // since boot is measured.
        return (SystemClock.elapsedRealtime() - startTime) > timeout;
    }

    public boolean isExpiredAfter(long afterMillis) {
        return (SystemClock.elapsedRealtime() - startTime) > afterMillis;
    }
}
