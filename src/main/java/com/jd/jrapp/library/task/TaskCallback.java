/*
 * Lifecycle callbacks for a task: start, typed success, error, finish and cancel.
 */
package com.jd.jrapp.library.task;

/**
 * 任务回调函数
 */
public interface TaskCallback<Result> {
    void onStart();
    void onSuccess(Result result);
    void onError(Throwable throwable);
    void onFinish();
    void onCancel();

}
