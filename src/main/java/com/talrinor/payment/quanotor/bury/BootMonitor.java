package com.talrinor.payment.quanotor.bury;

import android.os.SystemClock;

/**
 * Times the counter's start: init, then the risk code, FIDO preparation and business steps,
 * each reported with the milliseconds since init.
 */
public class BootMonitor {

    private long mStart = SystemClock.elapsedRealtime();

    public static BootMonitor create() {
        return new BootMonitor();
    }

    public void init() {
        mStart = SystemClock.elapsedRealtime();
    }

    private void step(String step, String detail) {
        long cost = SystemClock.elapsedRealtime() - mStart;
        BuryManager.getJPBury().onEvent("BOOT_" + step, detail + " " + cost + "ms");
    }

    public void afterRiskCode(boolean ok) {
        step("RISK_CODE", String.valueOf(ok));
    }

    public void afterRiskCode(String detail) {
        step("RISK_CODE", detail);
    }

    public void afterFidoPrepare(boolean ok) {
        step("FIDO_PREPARE", String.valueOf(ok));
    }

    public void afterFidoPrepare(String detail) {
        step("FIDO_PREPARE", detail);
    }

    public void afterBusiness(String detail) {
        step("BUSINESS", detail);
    }
}
