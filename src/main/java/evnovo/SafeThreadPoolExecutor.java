/*
 * Thread pool that wraps tasks given to execute and submit in LeakProofRunnable or
 * LeakProofCallable, and turns an OutOfMemoryError raised while starting threads into a printed
 * stack trace. submit wraps the task and hands the resulting FutureTask to execute, which wraps it
 * again before the inherited pool runs it. Threads come from NamedThreadFactory, and remove looks
 * for a wrapper around the given task.
 */
package evnovo;

import com.branorio.sdk.thread.JDThread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行任务时防止 OOM
 */
public class SafeThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Zero core threads, no practical thread limit, a 60-second idle timeout and a
     * SynchronousQueue mean each task is handed straight to an idle thread or to a new one, and
     * idle threads all end after a minute. DiscardPolicy drops rejected tasks without an
     * exception.
     */
    public SafeThreadPoolExecutor() {
        super(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory(),
                new DiscardPolicy());
    }

    @Override
    public void execute(Runnable command) {
        try {
            // An OutOfMemoryError while starting a thread is printed and not thrown; a task that is
            // a Future is cancelled so that callers waiting on it return.
            super.execute(LeakProofRunnable.wrapRunnable(command));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // The check is on the caller's object, not on the wrapper, so a FutureTask coming from
            // submit is the one cancelled and its get() ends with CancellationException.
            if (command instanceof Future) {
                ((Future<?>) command).cancel(false);
            }
        }
    }

    @Override
    public int prestartAllCoreThreads() {

        try {
            return super.prestartAllCoreThreads();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean prestartCoreThread() {

        try {
            return super.prestartCoreThread();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean remove(Runnable task) {
        for (Runnable queued : getQueue()) {
            // Matches the wrapper that execute put in place of the task by comparing its real
            // target by identity.
            if (queued instanceof LeakProofRunnable && ((LeakProofRunnable) queued).runnableProxy.getReal() == task) {
                return super.remove(queued);
            }
        }
        return super.remove(task);
    }

    @Override
    public void setCorePoolSize(int corePoolSize) {

        try {
            super.setCorePoolSize(corePoolSize);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    @Override
    public Future<?> submit(Runnable task) {
        // The FutureTask built by super.submit then passes through execute and is wrapped a second
        // time.
        return super.submit(LeakProofRunnable.wrapRunnable(task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return super.submit(LeakProofRunnable.wrapRunnable(task), result);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(LeakProofCallable.wrapCallable(task));
    }


    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolCount = new AtomicInteger(1);
        public final AtomicInteger threadCount = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolCount is shared by all factories, so the first factory names its threads with
            // pool number 1 and thread numbers 1, 2, 3 and so on, and the second uses pool number
            // 2.
            this.namePrefix = "jdpay-pool-" + poolCount.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new JDThread(this.group, new Runnable() {
                public void run() {
                    runnable.run();
                }
            }, this.namePrefix + this.threadCount.getAndIncrement(), 0L) {
                @Override
                public void onOutOfMemory(OutOfMemoryError error) {
                }
            };
            // Threads are reset to non-daemon and to priority 5, which is Thread.NORM_PRIORITY,
            // whatever they inherited from the creating thread.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }

}
