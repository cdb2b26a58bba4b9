/*
 * Base for tasks bound to an owner that is held only through a WeakReference, so a running task
 * does not keep the owner from being garbage-collected. Every lifecycle hook forwards to the task
 * callback only when the subclass's isOwnerAlive returns true and a callback is set. Otherwise the
 * event is dropped.
 */
package com.jd.jrapp.library.task2;

import java.lang.ref.WeakReference;

import com.jd.jrapp.library.task.BackgroundTask;

public abstract class OwnerTask<Ower, Result> extends BackgroundTask<Result> {

    /**
     * 拥有者
     */
    protected WeakReference<Ower> owner;

    /**
     * 创建任务
     */
    public OwnerTask() {
        super();
    }

    /**
     * 创建任务
     *
     * @param owner 拥有者
     */
    public OwnerTask(Ower owner) {
        // A null owner leaves the reference unset. getOwner then returns null, and the subclasses
        // shown here treat that as not alive.
        if (owner != null) {
            this.owner = new WeakReference<Ower>(owner);
        }
    }

    /**
     * 设置拥有者
     *
     * @param owner 拥有者
     */
    public void setOwner(Ower owner) {
        // Passing null does not clear an existing owner; the previous reference stays.
        if (owner != null) {
            this.owner = new WeakReference<Ower>(owner);
        }
    }

    /**
     * 返回拥有者
     *
     * @return 拥有者
     */
    public Ower getOwner() {
        if (owner == null) {
            return null;
        }
        // Returns null once the owner has been garbage-collected, even though the reference object
        // itself remains.
        return owner.get();
    }

    /**
     * 拥有者是否存活
     *
     * @return true 存活, false 已经释放
     */
    protected abstract boolean isOwnerAlive();

    /**
     * 任务执行成功
     *
     * @param result 结果
     */
    @Override
    protected void onSuccess(Result result) {
        if (isOwnerAlive() && getCallback() != null) {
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
        if (isOwnerAlive() && getCallback() != null) {
            getCallback().onError(error);
        }
    }

    /**
     * 任务开始执行
     */
    @Override
    protected void onPreExecute() {
        if (isOwnerAlive() && getCallback() != null) {
            getCallback().onStart();
        }
    }

    /**
     * 任务执行完成
     */
    @Override
    protected void onFinished() {
        if (isOwnerAlive() && getCallback() != null) {
            getCallback().onFinish();
        }
    }

    /**
     * 任务被取消
     */
    @Override
    protected void onCancelled() {
        if (isOwnerAlive() && getCallback() != null) {
            getCallback().onCancel();
        }
    }

    @Override
    protected void onBackgroundStart() {

    }

    @Override
    protected void onCustomMessage(int code, Object data) {
    }
}
