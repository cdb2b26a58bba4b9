/*
 * Runs a subclass's doInBackground on a worker thread and reports each stage to the main thread.
 * executeOn posts status codes through one shared TaskHandler, which calls the matching abstract
 * hook on this task. All tasks share one static TaskExecutor whose queue orders the
 * PriorityRunnable wrappers by priority. Each instance runs at most once. cancel sets a flag and
 * posts a cancel message, and the worker checks that flag before each status post.
 */
package com.jd.jrapp.library.task;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 简单的AsyncTask封装，一般继承此类，处理doInBackground()，然后在onSuccess中处理下一步
 */
public abstract class BackgroundTask<Result> {

    // 所有任务共用的线程池
    private static final TaskExecutor sExecutor = new TaskExecutor();
    // 用于发送Message的静态创建，需要使用单例
    private static TaskHandler sHandler;
    // 如果需要，这里设置回调
    protected TaskCallback callback;
    /**
     * Written on the worker thread and read by TaskHandler on the main thread when MSG_SUCCESS is
     * handled.
     */
    protected Result result;
    private Throwable error;
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * started makes executeOn one-shot; running is true only while the worker body is executing.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean running = new AtomicBoolean(false);
    // 任务优先级，数字越小优先级越低
    private int priority = TaskPriority.PRIORITY_NORMAL;
    // 客户端代码不需要引用
    protected PriorityRunnable worker;

    /**
     * 应在worker未开始前调用
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    /**
     * Lazily creates the single main-looper handler shared by every task; the class lock keeps two
     * threads from each creating their own.
     */
    private static Handler getHandler() {
        synchronized (BackgroundTask.class) {
            if (sHandler == null) {
                sHandler = new TaskHandler();
            }
            return sHandler;
        }
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Values outside 0..4 fall back to PRIORITY_NORMAL, so 7 becomes 2.
     */
    public void setPriority(int priority) {
        this.priority = priority > TaskPriority.PRIORITY_MAX || priority < TaskPriority.PRIORITY_MIN
                ? TaskPriority.PRIORITY_NORMAL : priority;
    }

    /**
     * 按指定优先级在共用线程池中执行
     */
    public final void executeWithPriority(int priority) {
        // The priority must be set before executeOn, because the PriorityRunnable captures it when
        // it is created.
        setPriority(priority);
        executeOn(sExecutor);
    }

    public final void execute() {
        executeOn(sExecutor);
    }

    public void executeOn(Executor executor) {
        // A started or cancelled task ignores further execute calls, so an instance cannot be run
        // again.
        if (isStarted() || isCancelled()) { return; }
        started.compareAndSet(false, true);
        postStatus(TaskHandler.MSG_PRE_EXECUTE);
        worker = new PriorityRunnable(getPriority(), new Runnable() {
            @Override
            public void run() {
                try {
                    running.compareAndSet(false, true);
                    if (isCancelled()) {
                        return;
                    }
                    postStatus(TaskHandler.MSG_BACKGROUND_START);
                    if (isCancelled()) {
                        return;
                    }
                    // Any throwable from doInBackground or from a post reaches the catch block and
                    // becomes MSG_ERROR unless the task was cancelled.
                    result = doInBackground();
                    if (isCancelled()) {
                        return;
                    }
                    postStatus(TaskHandler.MSG_SUCCESS);
                } catch (Throwable e) {
                    if (isCancelled()) {
                        return;
                    }
                    // error is stored before posting because TaskHandler reads it through getError
                    // when it handles MSG_ERROR.
                    error = e;
                    e.printStackTrace();
                    postStatus(TaskHandler.MSG_ERROR);
                    // Returning here skips MSG_FINISHED, so onFinished is posted only after a
                    // success.
                    return;
                } finally {
                    running.set(false);
                }
                if (isCancelled()) {
                    return;
                }
                postStatus(TaskHandler.MSG_FINISHED);
            }
        });
        executor.execute(worker);
    }

    /**
     * 最里层执行方法，在工作线程中运行，抛出的异常由onError处理
     */
    public abstract Result doInBackground() throws Throwable;

    protected void postStatus(int state) {
        postMessage(state, null);
    }

    public void postMessage(int messageType, Object data) {
        // Each message carries this task plus optional data, which lets one handler dispatch for
        // every task; codes other than the built-in ones reach onCustomMessage.
        Message msg = getHandler().obtainMessage(messageType, new TaskMessage<>(this, data));
        msg.sendToTarget();
    }

    /**
     * The synchronized check means MSG_CANCEL is posted at most once per task, even when cancel is
     * called before execute.
     */
    public synchronized void cancel() {
        if (!cancelled.get()) {
            cancelled.compareAndSet(false, true);
            postStatus(TaskHandler.MSG_CANCEL);
        }
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean isStarted() {
        return started.get();
    }

    public final boolean isRunning() {
        return running.get();
    }

    public final Result getResult() {
        return result;
    }

    public final Throwable getError() {
        return error;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    public void setError(Throwable assistError) {
        this.error = assistError;
    }

    protected abstract void onCustomMessage(int what, Object data);
    /**
     * 更新UI
     */
    protected abstract void onSuccess(Result result);
    /**
     * 更新UI
     */
    protected abstract void onError(Throwable throwable);
    /**
     * 更新UI
     */
    protected abstract void onFinished();
    /**
     * 更新UI
     */
    protected abstract void onBackgroundStart();
    /**
     * 更新UI
     */
    protected abstract void onCancelled();
    /**
     * 更新UI
     */
    protected abstract void onPreExecute();
}
