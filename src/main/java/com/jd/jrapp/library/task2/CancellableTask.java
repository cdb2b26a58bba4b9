/*
 * Background task with a switch that can silence its messages. postMessage forwards to
 * BackgroundTask only while the enabled flag is true, and getHandler reports that flag. Each
 * lifecycle hook relays to the task callback when one is set. Success is also dropped once the
 * task is cancelled.
 */
package com.jd.jrapp.library.task2;

import com.jd.jrapp.library.task.BackgroundTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一般后台任务
 *
 * @param <Result> 任务结果类型
 */
public abstract class CancellableTask<Result> extends BackgroundTask<Result> {

    /**
     * 是否执行消息
     */
    private AtomicBoolean enabled;

    {
        // Set in an instance initializer, so every constructor, including those of anonymous
        // subclasses, starts with messages enabled.
        enabled = new AtomicBoolean(true);
    }

    /**
     * 设置是否响应消息
     *
     * @param enabled 是否响应消息
     */
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * 获取消息是否被响应
     *
     * @return true 消息会被响应, false 消息将被丢弃
     */
    public boolean getHandler() {
        return enabled.get();
    }

    /**
     * 任务执行成功
     *
     * @param result 结果
     */
    @Override
    protected void onSuccess(Result result) {
        // Unlike the other hooks, a result that arrives after cancel is not passed to the
        // callback.
        if (!isCancelled() && getCallback() != null) {
            getCallback().onSuccess(result);
        }
    }

    /**
     * 任务发生异常
     *
     * @param error 异常
     */
    @Override
    protected void onError(Throwable error) {
        if (getCallback() != null) {
            getCallback().onError(error);
        }
    }

    /**
     * 任务开始执行
     */
    @Override
    protected void onPreExecute() {
        if (getCallback() != null) {
            getCallback().onStart();
        }
    }

    /**
     * 任务执行完成
     */
    @Override
    protected void onFinished() {
        if (getCallback() != null) {
            getCallback().onFinish();
        }
    }

    /**
     * 任务被取消
     */
    @Override
    protected void onCancelled() {
        if (getCallback() != null) {
            getCallback().onCancel();
        }
    }

    @Override
    protected void onBackgroundStart() {

    }

    @Override
    protected void onCustomMessage(int code, Object data) {
    }

    @Override
    public void postMessage(int code, Object data) {
        // While disabled, the message is discarded, not queued.
        if (getHandler()) {
            super.postMessage(code, data);
        }
    }
}
