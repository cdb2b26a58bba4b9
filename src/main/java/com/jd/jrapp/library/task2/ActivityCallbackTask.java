/*
 * Activity-owned task that hands out lazily created ResultListener and ProgressListener2 adapters.
 * Work code calls the adapters, they post messages, and onCustomMessage turns those messages back
 * into ProgressCallback.onNext and onProgress calls. Only a task callback that implements
 * ProgressCallback receives them, and exceptions it throws are printed and swallowed. Whether the
 * callback fires at all also depends on the owner checks inherited from ActivityTask.
 */
package com.jd.jrapp.library.task2;

import android.app.Activity;

import com.jd.jrapp.library.callback.ProgressCallback;
import com.jd.jrapp.library.callback.ProgressListener2;
import com.jd.jrapp.library.callback.ResultListener;
import com.jd.jrapp.library.task.TaskCallback;

/**
 * 带有两个最常用回调的任务
 *
 */
public abstract class ActivityCallbackTask<R> extends ActivityTask<R> {

    protected ResultListener<R> listener;

    protected ProgressListener2 progressListener;

    /**
     * 创建任务
     *
     * @param owner 拥有者
     */
    public ActivityCallbackTask(Activity owner) {
        super(owner);
    }

    /**
     * 创建任务
     *
     * @param owner    拥有者
     * @param callback 响应回调
     */
    public ActivityCallbackTask(Activity owner, TaskCallback<R> callback) {
        super(owner, callback);
    }

    /**
     * 发布结果回调
     * 子类通过重写次方法,可以添加处理逻辑
     *
     * @param result 结果
     */
    public void postResult(R result) {
        // The result is posted under CODE_PROGRESS, which onCustomMessage routes to onNext.
        postMessage(ProgressCallback.CODE_PROGRESS, result);
    }

    /**
     * 发布进度
     * 子类处理
     *
     * @param value 进度值
     */
    public void postProgress(int value, int total) {
        // Progress travels as a two-element int array under CODE_DATA. For example,
        // postProgress(3, 10) posts {3, 10}, which reaches onProgress(3, 10).
        postMessage(ProgressCallback.CODE_DATA,new int[]{value, total});
    }

    public ResultListener<R> getHandler() {
        // Created on first call and cached, so repeated calls return the same listener; each
        // onResult it receives posts one result message.
        if (listener == null) {
            listener = new ResultListener<R>() {
                @Override
                public void onResult(R result) {
                    postResult(result);
                }
            };
        }
        return listener;
    }

    public ProgressListener2 getProgressListener() {
        // Cached the same way; each onProgress call forwards both numbers to postProgress.
        if (progressListener == null) {
            progressListener = new ProgressListener2() {
                @Override
                public void onProgress(int value, int total) {
                    postProgress(value, total);
                }
            };
        }
        return progressListener;
    }

    /**
     * 根据值发布
     *
     * @param code 代码
     * @param data 值
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCustomMessage(int code, Object data) {
        if (code == ProgressCallback.CODE_PROGRESS) {
            TaskCallback<R> task = getCallback();
            // A callback that is not a ProgressCallback gets nothing. An exception inside onNext
            // is printed and does not reach the task.
            if (task != null && task instanceof ProgressCallback) {
                ProgressCallback callback = (ProgressCallback) task;
                try {
                    callback.onNext(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (code == ProgressCallback.CODE_DATA) {
            TaskCallback<R> task = getCallback();
            if (task != null && task instanceof ProgressCallback) {
                ProgressCallback callback = (ProgressCallback) task;
                try {
                    // The cast expects the int[] built by postProgress. Any other payload under
                    // this code throws, and the catch below swallows it.
                    int[] datas = (int[]) data;
                    callback.onProgress(datas[0], datas[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
