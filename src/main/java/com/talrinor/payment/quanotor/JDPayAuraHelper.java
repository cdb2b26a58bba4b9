/*
 * Holds at most one waiting order callback in static fields shared under the class lock.
 * setCallback installs it and arms an optional main-thread timeout. The first of success, failure
 * or timeout removes it through take, so it hears exactly one outcome, and later outcomes find
 * nothing to deliver.
 */
package com.talrinor.payment.quanotor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The bridge of the one-key pay: the counter asks the host app to place the order and waits; the
 * host answers through {@link #onOrderSuccess} or {@link #onOrderFailure}, or the wait times out.
 */
public final class JDPayAuraHelper {

    /**
     * The timeout runs on the main looper, so onTimeout is called on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static OrderCallback sCallback;
    private static Runnable sTimeout;

    private JDPayAuraHelper() {
    }

    /** Waits for the host's order with this callback (null clears it); timeOut in seconds. */
    public static synchronized void setCallback(OrderCallback callback, String timeOut) {
        // The previous waiter's timer is cancelled so it cannot fire after being replaced.
        if (sTimeout != null) {
            HANDLER.removeCallbacks(sTimeout);
            sTimeout = null;
        }
        // A replaced callback is dropped without hearing any outcome.
        sCallback = callback;
        if (callback == null) {
            return;
        }
        long seconds;
        try {
            // An empty, non-numeric, zero or negative value leaves no timeout, so the wait lasts
            // until the host answers; for example "30" waits 30000 ms.
            seconds = TextUtils.isEmpty(timeOut) ? 0 : Long.parseLong(timeOut.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        if (seconds > 0) {
            final OrderCallback waiting = callback;
            sTimeout = new Runnable() {
                @Override
                public void run() {
                    // Passing the callback it was armed for keeps this timer from timing out a
                    // newer waiter.
                    OrderCallback c = take(waiting);
                    if (c != null) {
                        c.onTimeout();
                    }
                }
            };
            HANDLER.postDelayed(sTimeout, seconds * 1000);
        }
    }

    /** The host placed the order. */
    public static void onOrderSuccess(String appId, String payParam) {
        // Null accepts whatever callback is waiting; a second answer finds none and is ignored.
        // The callback runs on the caller's thread, outside the lock.
        OrderCallback c = take(null);
        if (c != null) {
            c.onSuccess(new FrontOrderInfo(appId, payParam));
        }
    }

    /** The host could not place the order. */
    public static void onOrderFailure(String code, String errorMsg) {
        OrderCallback c = take(null);
        if (c != null) {
            c.onFailure(new FrontError(code, errorMsg));
        }
    }

    /**
     * Clears the callback and its timer together under the lock, which makes delivery happen only
     * once.
     */
    private static synchronized OrderCallback take(OrderCallback expected) {
        if (sCallback == null || (expected != null && sCallback != expected)) {
            return null;
        }
        OrderCallback c = sCallback;
        sCallback = null;
        if (sTimeout != null) {
            HANDLER.removeCallbacks(sTimeout);
            sTimeout = null;
        }
        return c;
    }

    public interface OrderCallback {
        void onSuccess(FrontOrderInfo info);

        void onFailure(FrontError error);

        void onTimeout();
    }

    public static class FrontOrderInfo {
        private final String appId;
        private final String payParam;

        public FrontOrderInfo(String appId, String payParam) {
            this.appId = appId;
            this.payParam = payParam;
        }

        public String getAppId() { return appId; }
        public String getPayParam() { return payParam; }
    }

    public static class FrontError {
        private final String code;
        private final String errorMsg;

        public FrontError(String code, String errorMsg) {
            this.code = code;
            this.errorMsg = errorMsg;
        }

        public String getCode() { return code; }
        public String getErrorMsg() { return errorMsg; }

        @Override
        public String toString() {
            return "FrontError{code=" + code + ", errorMsg=" + errorMsg + "}";
        }
    }
}
