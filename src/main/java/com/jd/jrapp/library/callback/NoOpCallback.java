/*
 * Implements every TaskCallback method with an empty body, so subclasses override only the hooks
 * they need; it is generic over the success result type.
 */
package com.jd.jrapp.library.callback;

import com.jd.jrapp.library.task.TaskCallback;

/**
 * 空实现回调，可以继承并重写部分方法
 */
public class NoOpCallback<R> implements TaskCallback<R> {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(R result) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
