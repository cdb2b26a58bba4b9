package com.talrinor.maframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Brings the results of background work to the main thread. Each handler belongs to an owner
 * (usually the activity that started the work); {@link #cancel(Object)} drops every result still
 * pending for that owner, so nothing reaches a screen the user has left.
 */
public class ResultHandler<DataType> {

    private static final List<ResultHandler<?>> LIVE = new ArrayList<>();

    private final Object owner;
    private volatile boolean cancelled;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!cancelled) {
                handleExternalMessage(msg);
            }
        }
    };

    public ResultHandler() {
        this(null);
    }

    public ResultHandler(Object owner) {
        this.owner = owner;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    /** A message this handler was given; the subclasses turn it into their callbacks. */
    protected void handleExternalMessage(Message message) {
    }

    protected void onVerifyFailure(String msg) {
    }

    /** The work is over: the handler forgets its pending messages and leaves the live list. */
    protected void finish() {
        mHandler.removeCallbacksAndMessages(null);
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Drops the pending results of every handler of this owner. */
    public static void cancel(Object owner) {
        synchronized (LIVE) {
            for (Iterator<ResultHandler<?>> it = LIVE.iterator(); it.hasNext(); ) {
                ResultHandler<?> h = it.next();
                if (h.owner == owner) {
                    h.cancelled = true;
                    h.mHandler.removeCallbacksAndMessages(null);
                    it.remove();
                }
            }
        }
    }
}
