/*
 * Static helpers that run work in background tasks: a single Runnable, a group run side by side
 * with one watcher task, or a group run one after another. For groups, each BackgroundTask's own
 * doInBackground is called directly. Its lifecycle is driven by setResult, setError and posting
 * 501, 503, 504 and 507 on it. The BaseCallback hears onStart, onFinish and onError through the
 * messages of the watcher or sequence task. Wrappers that only run code are disabled, so their own
 * postMessage calls are dropped.
 */
package com.jd.jrapp.library.task2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.jd.jrapp.library.callback.BaseCallback;
import com.jd.jrapp.library.task.BackgroundTask;

/**
 * 任务执行工具
 *
 */
public class TaskExecutor {

    public static void executeTask(BackgroundTask backgroundTask) {
        // Runs the task through its own execute, with no wrapping.
        backgroundTask.execute();
    }

    public static void execute(Runnable runnable) {
        // TaskConfig.TASK_PRIORITY, which is 2, is passed as the second argument and ends up in
        // executeWithPriority.
        executeDelayed(runnable, TaskConfig.TASK_PRIORITY);
    }

    /**
     * 延迟执行
     *
     * @param runnable 代码执行内容
     * @param delay
     */
    public static void executeDelayed(final Runnable runnable, int delay) {

        CancellableTask<Void> task = new CancellableTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                runnable.run();
                return null;
            }

        };
        // Disabled so the wrapper's own messages are discarded. The value received as delay is
        // handed to executeWithPriority unchanged.
        task.setEnabled(false);
        task.executeWithPriority(delay);

    }

    /**
     * 执行所有任务，超时时间为30秒
     *
     * @param callback
     * @param tasks
     */
    public static void executeAll(final BaseCallback callback, final BackgroundTask... tasks) {
        // Fixes the timeout at 30 seconds for the whole group.
        executeAllWithTimeout(callback, 30, tasks);
    }

    /**
     * 异步执行所有提交的任务
     *
     * @param resultCallback
     * @param timeout  整个任务的超时时间
     * @param tasks
     */
    public static void executeAllWithTimeout(final BaseCallback resultCallback, final int timeout, final BackgroundTask... tasks) {
        // A null or empty task list returns at once, and no callback is invoked.
        if (tasks == null || tasks.length <= 0) {
            return;
        }

        // One count per task. Each wrapper below counts down exactly once on every path by which
        // its doInBackground returns.
        final CountDownLatch latch = new CountDownLatch(tasks.length);

        new CancellableTask() {

            @Override
            public Object doInBackground() throws Throwable {
                // Runs first inside the watcher; onCustomMessage below maps CODE_SUCCESS to
                // resultCallback.onStart.
                postMessage(BaseCallback.CODE_SUCCESS, null);
                try {
                    // Waits at most timeout seconds, and a count above zero afterwards means some
                    // task did not finish. For example, with three tasks and timeout 30, if two
                    // finish and one is still running at 30 seconds, the count is 1 and a
                    // TimeoutException is thrown and caught below.
                    latch.await(timeout, TimeUnit.SECONDS);
                    if (latch.getCount() > 0) {
                        throw new TimeoutException("task timeout");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A timeout or an interruption cancels every task, including ones already
                    // finished, then reports the exception under CODE_CANCELED, which becomes
                    // onError.
                    for (BackgroundTask task : tasks) {
                        task.cancel();
                    }
                    postMessage(BaseCallback.CODE_CANCELED, e);
                    return null;
                }
                // Reached only when every task counted down within the timeout; CODE_FAILED is
                // mapped to onFinish.
                postMessage(BaseCallback.CODE_FAILED, null);

                return null;
            }

            @Override
            protected void onCustomMessage(int code, Object data) {
                if (code == BaseCallback.CODE_SUCCESS && resultCallback != null) {
                    resultCallback.onStart();
                }
                if (code == BaseCallback.CODE_FAILED && resultCallback != null) {
                    resultCallback.onFinish();
                }
                // A CODE_CANCELED payload that is not a Throwable is replaced by a generic
                // exception.
                if (code == BaseCallback.CODE_CANCELED && resultCallback != null && data instanceof Throwable) {
                    resultCallback.onError((Throwable) data);
                } else if (code == BaseCallback.CODE_CANCELED && resultCallback != null) {
                    resultCallback.onError(new Exception("uncaught exception"));
                }
            }

        }.execute();

        // 开启任务循环，每个任务结束后计数减一
        for (final BackgroundTask task : tasks) {
            // Each task runs inside its own wrapper instead of through task.execute, and the
            // wrapper performs the task's steps itself.
            CancellableTask cancellableTask = new CancellableTask() {

                @Override
                public Object doInBackground() throws Throwable {
                    try {
                        // Cancellation is checked before and after each step. A cancelled task
                        // skips the remaining steps and messages and only counts down.
                        if (task.isCancelled()) {
                            latch.countDown();
                            return null;
                        }
                        task.postMessage(501, null);
                        if (task.isCancelled()) {
                            latch.countDown();
                            return null;
                        }
                        // The return value of doInBackground is stored with setResult before 503
                        // is posted.
                        task.setResult(task.doInBackground());
                        if (task.isCancelled()) {
                            latch.countDown();
                            return null;
                        }
                        task.postMessage(503, null);
                    } catch (Exception e) {
                        if (task.isCancelled()) {
                            latch.countDown();
                            return null;
                        }
                        // An exception from a task that is not cancelled is stored with setError
                        // and 504 is posted. 507 is then skipped for that task.
                        task.setError(e);
                        task.postMessage(504, null);
                        latch.countDown();
                        return null;
                    }
                    if (task.isCancelled()) {
                        latch.countDown();
                        return null;
                    }
                    task.postMessage(507, null);
                    latch.countDown();
                    return null;
                }
            };
            // Disabled so the wrapper's own messages are dropped; messages posted on task go
            // through that task's own postMessage.
            cancellableTask.setEnabled(false);
            cancellableTask.execute();
        }
    }

    /**
     * 串行执行一系列任务
     *
     * @param resultCallback
     * @param tasks
     */
    public static void executeSequence(final BaseCallback resultCallback, final BackgroundTask... tasks) {
        // Same early return as above: no tasks means no callbacks.
        if (tasks == null || tasks.length <= 0) {
            return;
        }

        // A single background task walks the array in order, so each doInBackground starts only
        // after the previous one has finished or thrown.
        CancellableTask<Void> cancellableTask = new CancellableTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                for (BackgroundTask task : tasks) {
                    try {
                        // A cancelled task cancels the whole sequence and stops the loop. Later
                        // tasks never run, and onFinish is not sent.
                        if (task.isCancelled()) {
                            cancel();
                            break;
                        }
                        task.postMessage(501, null);
                        if (task.isCancelled()) {
                            cancel();
                            break;
                        }
                        task.setResult(task.doInBackground());
                        if (task.isCancelled()) {
                            cancel();
                            break;
                        }
                        task.postMessage(503, null);
                    } catch (Exception e) {
                        if (task.isCancelled()) {
                            cancel();
                            break;
                        }
                        // A failing task does not stop the sequence. Its error is stored, 504 is
                        // posted, and the loop moves on to the next task without posting 507 for
                        // the failed one.
                        task.setError(e);
                        task.postMessage(504, null);
                        continue;
                    }
                    if (task.isCancelled()) {
                        cancel();
                        break;
                    }
                    task.postMessage(507, null);
                }
                // CODE_FAILED, which is mapped to onFinish, is posted only when the sequence was
                // not cancelled.
                if (!isCancelled()) {
                    postMessage(BaseCallback.CODE_FAILED, null);
                }

                return null;
            }

            @Override
            protected void onCancelled() {
                // Cancelling the sequence is reported as onError with a fixed "tasks cancel"
                // exception.
                if (resultCallback != null) {
                    resultCallback.onError(new Exception("tasks cancel"));
                }
            }

            @Override
            protected void onCustomMessage(int code, Object data) {
                if (code == BaseCallback.CODE_SUCCESS && resultCallback != null) {
                    resultCallback.onStart();
                }
                if (code == BaseCallback.CODE_FAILED && resultCallback != null) {
                    resultCallback.onFinish();
                }
            }

        };
        // Posted on the calling thread before execute is called; this is the message that leads to
        // onStart.
        cancellableTask.postMessage(BaseCallback.CODE_SUCCESS, null);
        cancellableTask.execute();
    }

}
