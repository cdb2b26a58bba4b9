package com.branorio.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Loopers of the SDK: the main one and named background ones.
 */
public final class LooperUtil {

    private LooperUtil() {
    }

    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Starts a new HandlerThread of that name and returns its Looper.
     */
    public static Looper getNewLooper(String name) {
        HandlerThread thread = new HandlerThread("jdpay-handler-thread-" + name);
        thread.start();
        return thread.getLooper();
    }

    public static boolean isInLooper(Handler handler) {
        return handler != null && handler.getLooper() == Looper.myLooper();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
