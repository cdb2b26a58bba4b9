/*
 * Runs a callback's limitedAction under a time limit and then reports how it ended through the
 * callback's finalAction. startTimeLimit first places the action on the shared limit looper, or on
 * a new thread when that looper is busy. It then waits on a one-count latch on the shared final
 * looper, or on a new thread when that looper is busy. The action counts the latch down when it
 * returns, and the waiter passes a state to finalAction: 0 finished, 1 timed out, 2 interrupted, 3
 * no thread for the waiter, 4 skipped. setCallback must be called before startTimeLimit.
 */
package evnovo;

import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakPrevent;
import com.branorio.sdk.thread.JDThread;
import com.branorio.sdk.thread.LooperUtil;
import com.branorio.sdk.thread.TimeLimited;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeLimitedTask implements TimeLimited {
    /**
     * 最多允许同时持有的未运行完超时任务的线程
     * 如果执行超时任务的线程虽然超时了，但执行任务的线程本身并没有因此终止运行，
     * 则在下次需要再次执行超时任务时检查本值，
     * 同一时刻最多只允许存在 {@code MAX_CONCURRENT_THREADS} 个未运行完超时任务的线程
     */
    public static final int MAX_CONCURRENT_THREADS = 64;
    /**
     * 处理需要作限时控制的任务
     */
    public static final JDHandler limitHandler = JDHandler.create(LooperUtil.getNewLooper("limit"));
    /**
     * 处理结束时的善后工作
     */
    public static final JDHandler finalHandler = JDHandler.create(LooperUtil.getNewLooper("final"));
    /**
     * 超时的时长
     */
    public final long timeoutMillis;
    /**
     * 任务线程完成信标
     */
    public final CountDownLatch finishLatch;
    /**
     * 使用 {@link ILeakProxy} 以避免潜在的内存泄漏
     */
    public ILeakProxy<TimeLimited> timeLimitedProxy;
    /**
     * 是否因线程数达到上限而跳过了限时任务
     */
    public volatile boolean limited;
    /**
     * 当前的执行任务的 Runnable 是否正处于运行状态
     */
    public static volatile boolean limitRunning;
    /**
     * 最终任务是否正处于运行状态
     */
    public static volatile boolean finalRunning;
    /**
     * 自限时 Looper 上次空闲以来新开的执行超时任务的线程数量，
     * 当且仅当该值小于 {@code MAX_CONCURRENT_THREADS} 时，
     * 才允许新开线程执行超时任务
     */
    public static AtomicInteger threadCount = new AtomicInteger();

    /**
     * An instance is single-use: the latch counts down once, so a second startTimeLimit on the
     * same object finds it already released.
     */
    public TimeLimitedTask(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        finishLatch = new CountDownLatch(1);
    }

    public void setCallback(TimeLimited timeLimited) {
        // Both action methods read this proxy without a null check, so it has to be set before
        // startTimeLimit.
        timeLimitedProxy = new LeakPrevent<>(timeLimited);
    }

    /**
     * 开始限时运行
     */
    public void startTimeLimit() {
        // 检查超时控制
        checkLimit();
        // 在另一个线程等待最终控制
        awaitFinal();
    }

    /**
     * 执行限时任务
     */
    private void checkLimit() {

        Runnable limitRunnable = new Runnable() {
            @Override
            public void run() {
                // markLimitRunning changes the flag only on the limit looper, so when this runs on
                // an extra thread the shared flag stays as it was.
                markLimitRunning(true);
                try {
                    limitedAction();
                    // Reached only when limitedAction returns normally; if it throws, the latch
                    // stays closed and the waiter ends with state 1 after the timeout.
                    finishLatch.countDown();
                } finally {
                    markLimitRunning(false);
                }
            }
        };

        // The looper counts as busy only while a posted action is actually running; one that is
        // posted but not yet started still reads as idle.
        boolean limitRunThreadIdle = isLimitThreadIdle();

        if (limitRunThreadIdle) {

            limited = false;
            // Once the limit looper is idle, threads started earlier are no longer counted; the
            // count only bounds threads started while the looper stayed busy.
            threadCount.set(0);
            runOnLimit(limitRunnable);

        } else if (threadCount.get() >= MAX_CONCURRENT_THREADS) {

            // With 64 extra threads already started, the action is skipped and the latch released
            // at once, so the waiter sees finished and limited and reports state 4.
            limited = true;
            finishLatch.countDown();

        } else {

            limited = false;
            startLimitedThread(limitRunnable);
        }
    }

    /**
     * 启动最终控制，在 {@code finalHandler} 中等待任务完成或超时
     */
    private void awaitFinal() {

        Runnable finalRunnable = new Runnable() {
            @Override
            public void run() {
                markFinalRunning(true);
                try {
                    // Example: with a 500 ms timeout, an action done after 200 ms gives state 0 as
                    // soon as it returns, while one taking 800 ms gives state 1 at 500 ms and
                    // keeps running.
                    boolean finished = getLatch(TimeLimitedTask.this)
                            .await(getTimeout(TimeLimitedTask.this), TimeUnit.MILLISECONDS);

                    if (finished) {

                        if (isLimited(TimeLimitedTask.this)) {
                            finalAction(4);
                        } else {
                            finalAction(0);
                        }

                    } else {
                        finalAction(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    finalAction(2);
                } finally {
                    markFinalRunning(false);
                }
            }
        };

        boolean finalBusy;
        // The class lock reserves the final looper before posting, so two callers racing here
        // cannot both choose it. The flag is cleared by markFinalRunning(false) when the posted
        // runnable finishes there.
        synchronized (TimeLimitedTask.class) {
            finalBusy = finalRunning;
            if (!finalBusy) {
                finalRunning = true;
            }
        }
        if (finalBusy) {
            // finalHandler 仍在运行上一个任务时，改用独立线程进行倒计时控制
            startThread(finalRunnable);
        } else {
            runOnFinal(finalRunnable);
        }
    }

    /**
     * 在 {@code limitHandler} 对应的 Looper 线程里记录其 Runnable 是否正处于运行状态
     *
     * @param limitRunning 若处于运行状态则为 {@code true}，
     *                     否则为 {@code false}
     */
    public static void applyLimitRunning(boolean limitRunning) {
        boolean inLimitThread = LooperUtil.isInLooper(limitHandler);
        if (inLimitThread) {
            TimeLimitedTask.limitRunning = limitRunning;
        }
    }

    /**
     * 在 {@code finalHandler} 对应的 Looper 线程里记录其 Runnable 是否正处于运行状态
     *
     * @param finalRunning 若处于运行状态则为 {@code true}，
     *                     否则为 {@code false}
     */
    public static void applyFinalRunning(boolean finalRunning) {
        boolean inFinalThread = LooperUtil.isInLooper(finalHandler);
        if (inFinalThread) {
            TimeLimitedTask.finalRunning = finalRunning;
        }
    }

    /**
     * 判断 {@link #limitHandler} 关联的 Looper 是否可以运行新的限时任务
     *
     * @return 可以则为 {@code true}
     */
    private boolean isLimitThreadIdle() {
        return !limitRunning;
    }

    private void runOnLimit(Runnable limitRunnable) {
        if (LooperUtil.isInLooper(limitHandler)) {
            // A caller already on the limit looper runs the action inline, so it finishes before
            // awaitFinal starts and the waiter reports state 0 at once.
            limitRunnable.run();
        } else {
            limitHandler.post(limitRunnable);
        }
    }

    private void runOnFinal(Runnable finalRunnable) {
        if (LooperUtil.isInLooper(finalHandler)) {
            finalRunnable.run();
        } else {
            finalHandler.post(finalRunnable);
        }
    }

    private void startLimitedThread(final Runnable runnable) {
        try {

            new JDThread(runnable) {
                @Override
                public void onOutOfMemory(OutOfMemoryError e) {
                    // This override releases the latch, so if it runs, the waiter reports state 0
                    // instead of waiting out the timeout.
                    getLatch(TimeLimitedTask.this).countDown();
                }
            }.start();

            // Counted only after start() returns, so a thread that could not be started never
            // takes one of the 64 places.
            threadCount.incrementAndGet();

        } catch (OutOfMemoryError e) {
            // 无法开启线程时直接释放信标
            e.printStackTrace();
            finishLatch.countDown();
        }
    }

    private void startThread(final Runnable runnable) {
        try {
            new JDThread(runnable) {
                @Override
                public void onOutOfMemory(OutOfMemoryError e) {
                    // Here the lost work is the waiter itself, so the callback gets state 3
                    // directly.
                    finalAction(3);
                }
            }.start();
        } catch (OutOfMemoryError e) {
            // 无法开启线程时以状态 3 结束
            e.printStackTrace();
            finalAction(3);
        }
    }

    public static void markLimitRunning(boolean limitRunning) {
        applyLimitRunning(limitRunning);
    }

    public static void markFinalRunning(boolean finalRunning) {
        applyFinalRunning(finalRunning);
    }

    public static boolean isLimited(TimeLimitedTask task) {
        return task.limited;
    }

    public static CountDownLatch getLatch(TimeLimitedTask task) {
        return task.finishLatch;
    }

    public static long getTimeout(TimeLimitedTask task) {
        return task.timeoutMillis;
    }

    /**
     * @see TimeLimited#finalAction(int)
     */
    @Override
    public void finalAction(int state) {
        TimeLimited callback = timeLimitedProxy.getReal();
        if (callback != null) {
            callback.finalAction(state);
        }
    }

    /**
     * @see TimeLimited#limitedAction()
     */
    @Override
    public void limitedAction() {
        TimeLimited callback = timeLimitedProxy.getReal();
        if (callback != null) {
            callback.limitedAction();
        }
    }

}
