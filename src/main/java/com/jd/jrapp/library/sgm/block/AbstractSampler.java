/*
 * Drives periodic sampling. start spins up a dedicated handler thread and posts a task that calls
 * doSample and reposts itself. stop clears the flag, removes the pending task and quits the
 * thread. The atomic flag turns a repeated start or stop into a no-op.
 */
package com.jd.jrapp.library.sgm.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doSample every getInterval() ms on its own thread between start and stop.
 */
public abstract class AbstractSampler {
    private static final long DEFAULT_INTERVAL = 300;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private HandlerThread thread;
    private Handler handler;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            doSample();
            Handler h = handler;
            // The task reposts only while running and only on the current handler's looper. So a
            // task caught by stop, or left on the thread of an earlier start, does not reschedule
            // itself.
            if (running.get() && h.getLooper() == Looper.myLooper()) {
                h.postDelayed(this, interval());
            }
        }
    };

    private long interval() {
        long i = getInterval();
        // A zero or negative interval falls back to 300 ms.
        return i > 0 ? i : DEFAULT_INTERVAL;
    }

    public void start() {
        if (running.getAndSet(true)) {
            return;
        }
        thread = new HandlerThread("apm-sampler");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(task, interval());
    }

    public void stop() {
        if (!running.getAndSet(false)) {
            return;
        }
        handler.removeCallbacks(task);
        thread.quitSafely();
    }

    protected abstract void doSample();

    long getInterval() {
        return DEFAULT_INTERVAL;
    }
}
