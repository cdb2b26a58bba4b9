/*
 * Thread helpers built on a single Handler bound to the main Looper and on AsyncTask. Code can
 * check whether it is on the main thread, run work there directly or by posting it, or push work
 * to a background task that can be cancelled later. isMainThread compares thread ids, while
 * runOnMainThread compares Loopers to make the same decision.
 */
package com.jd.jrapp.library.libnetworkbase.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具类
 *
 */
public class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    /**
     * Created at class load with the main Looper, so posts from any thread land on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    
    /**
     * 在子线程中运行
     * @param runnable Runnable
     * @return {@link Cancellable}
     */
    public static Cancellable runAsync(final Runnable runnable) {
        // A null runnable returns null instead of a Cancellable, so callers must check the result
        // before cancelling.
        if (runnable != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    runnable.run();
                    return null;
                }
            }.execute();
            return new CancelableTask(task);
        }
        return null;
    }

    //取消任务
    public static class CancelableTask implements Cancellable {

        private AsyncTask task;

        private CancelableTask(AsyncTask task) {
            this.task = task;
        }

        @Override
        public void cancel() {
            if (task != null) {
                // cancel(true) lets AsyncTask interrupt the worker thread; a runnable that is
                // already running only stops if it responds to interruption.
                task.cancel(true);
            }
        }
    }

    /**
     * 获取当前线程ID
     * @return long
     */
    public static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * 获取主线程ID
     * @return long
     */
    public static long mainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    /**
     * 获取当前线程名称
     * @return 线程名称，为空时返回""
     */
    public static String currentThreadName() {
        String name = Thread.currentThread().getName();
        return name == null ? "" : name;
    }

    /**
     * 是否是主线程
     * @return true 是主线程，否则不是
     */
    public static boolean isMainThread() {
        // Thread ids are compared, so this is true only on the thread that owns the main Looper.
        return currentThreadId() == mainThreadId();
    }

    /**
     * 运行一个{@link Runnable}在子线程
     *
     */
    public static void runOnBackground(final Runnable runnable) {
        // Off the main thread the runnable runs inline, so the call blocks until it finishes. On
        // the main thread it goes to runAsync and returns at once. A null runnable throws on the
        // inline path and is ignored on the other.
        if (!isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runAsync(runnable);
        }
    }

    /**
     * 保证在主线程中运行一个{@link Runnable}
     *
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; on any other
        // thread it is queued and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 运行一个{@link Runnable}在主线程上，可设置下延时。
     *
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread, so the runnable never runs before this
        // call returns.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
