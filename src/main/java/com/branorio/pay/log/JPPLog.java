package com.branorio.pay.log;

/**
 * Short error log of the combined-pay screens; same monitor as PayLogger.
 */
public final class JPPLog {

    private JPPLog() {
    }

    public static void e(String msg) {
        PayLogger.error(msg);
    }

    public static void e(Throwable throwable) {
        PayLogger.logThrowable(throwable);
    }
}
