package com.talrinor.payment.quanotor.bury;

import android.os.SystemClock;

/**
 * Reports how one call of a named method ended (success, failure with code and message, or
 * error) with its duration.
 */
public class MethodMonitor {

    private final String mName;
    private final long mStart = SystemClock.elapsedRealtime();

    private MethodMonitor(String name) {
        mName = name;
    }

    public static MethodMonitor obtain(String name) {
        return new MethodMonitor(name);
    }

    private long cost() {
        return SystemClock.elapsedRealtime() - mStart;
    }

    public void onSuccess() {
        BuryManager.getJPBury().onMethodSuccess(mName, cost() + "ms");
    }

    public void onFailure(Object msg) {
        BuryManager.getJPBury().onMethodFail(mName, "", msg, cost() + "ms");
    }

    public void onFailure(Object code, Object msg) {
        BuryManager.getJPBury().onMethodFail(mName, code, msg, cost() + "ms");
    }

    public void onError(Throwable tr) {
        BuryManager.getJPBury().onException(mName, cost() + "ms", tr);
    }
}
