/*
 * Holds one static worker pool, which is made when the class loads and is shared by every caller
 * of getWorkThreadPool.
 */
package com.branorio.sdk.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared worker pool of the SDK.
 */
public final class ThreadPoolUtil {

    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * Four core and four maximum threads with an unbounded queue. A fifth task at once waits in
     * the queue; it is not rejected.
     */
    private static final ThreadPoolExecutor WORK_POOL = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new JDThread(r, "jdpay-work-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        // Idle threads, core threads included, end after 60 seconds. The pool starts new ones when
        // work comes.
        WORK_POOL.allowCoreThreadTimeOut(true);
    }

    private ThreadPoolUtil() {
    }

    public static ThreadPoolExecutor getWorkThreadPool() {
        return WORK_POOL;
    }
}
