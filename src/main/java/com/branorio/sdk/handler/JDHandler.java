package com.branorio.sdk.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler of the SDK bound to a given Looper; {@link #createUiHandler()} posts on the main thread.
 */
public class JDHandler extends Handler {

    public JDHandler(Looper looper) {
        super(looper);
    }

    public JDHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    public static JDHandler create(Looper looper) {
        return new JDHandler(looper != null ? looper : Looper.getMainLooper());
    }

    public static JDHandler createUiHandler() {
        return new JDHandler(Looper.getMainLooper());
    }
}
