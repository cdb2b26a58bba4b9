/*
 * Keeps the current scan's listener in a static field; each notify call takes and clears it under
 * the class lock, so a scan's outcome reaches its listener at most once.
 */
package com.fenrelin.biz.client;

/** Hands the scanner's outcome to the listener of the running scan, once. */
public class BankCardTransfer {
    private static BankCardScanListener sListener;

    static synchronized void setListener(BankCardScanListener listener) {
        sListener = listener;
    }

    private static synchronized BankCardScanListener take() {
        // Read and cleared in one step, so a second notify, e.g. a fail after a success, finds
        // null and does nothing.
        BankCardScanListener listener = sListener;
        sListener = null;
        return listener;
    }

    public static void notifyTransferResult(BankCardResult result) {
        BankCardScanListener listener = take();
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public static void notifyTransferNegative(int code, String msg) {
        BankCardScanListener listener = take();
        if (listener != null) {
            listener.onFail(code, msg);
        }
    }
}
