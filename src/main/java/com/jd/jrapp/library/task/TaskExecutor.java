/*
 * Wraps a ThreadPoolExecutor sized from the CPU count, with numbered "taskthread#" threads. By
 * default it uses a PriorityBlockingQueue, so queued PriorityRunnable tasks run highest priority
 * first. The package-private constructor takes a queue capacity, a queue and a rejection handler;
 * the public one uses defaults for all three.
 */
package com.jd.jrapp.library.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 简单线程池封装
 */
public class TaskExecutor implements Executor {
    private static final int MIN_CORE_POOL_SIZE = 3;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps CPU_COUNT - 1 within 3..5, so 2 CPUs give 3 and 8 CPUs give 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(MIN_CORE_POOL_SIZE, Math.min(CPU_COUNT - 1, 5));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "taskthread#"
                    + threadCount.getAndIncrement());
        }
    };

    private int queueCapacity = 64; // 队列初始容量
    private BlockingQueue<Runnable> workQueue;
    private ThreadPoolExecutor executor;

    TaskExecutor(int queueCapacity, BlockingQueue<Runnable> queue,
                 RejectedExecutionHandler rejectHandler) {
        // Zero picks a capacity from the CPU count (8 or more gives 256, 4 to 7 gives 128, fewer
        // gives 64); positive values under 64 are raised to 64; other values are kept as given.
        if (queueCapacity == 0) {
            if (CPU_COUNT >= 8) this.queueCapacity = 256;
            else if (CPU_COUNT >= 4) this.queueCapacity = 128;
            else this.queueCapacity = 64;
        } else if (queueCapacity > 0 && queueCapacity < 64) this.queueCapacity = 64;
        else this.queueCapacity = queueCapacity;
        if (queue == null) {
            // PriorityBlockingQueue is unbounded, so the capacity is only its initial size, and
            // the pool stays at the core size because extra threads start only when the queue
            // refuses a task.
            workQueue = new PriorityBlockingQueue<>(this.queueCapacity);
        } else workQueue = queue;
        if (rejectHandler == null) rejectHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        // With one CPU, MAX_POOL_SIZE is 2 and the core size is 3, so the core size is used,
        // because ThreadPoolExecutor rejects a maximum below the core size.
        int max = MAX_POOL_SIZE < CORE_POOL_SIZE ? CORE_POOL_SIZE : MAX_POOL_SIZE;
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, max,
                3, TimeUnit.SECONDS, workQueue,
                THREAD_FACTORY, rejectHandler);
    }

    public TaskExecutor() {
        this(0, null, null);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    void removeTask(Runnable runnable) {
        try {
            if (workQueue != null && runnable != null) {
                // Lets a queued task be dropped before a thread takes it; a task that is already
                // running is not affected.
                workQueue.remove(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
