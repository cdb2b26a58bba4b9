/*
 * Receives either a typed success value or a failure carrying a throwable and a message.
 */
package com.jd.jrapp.library.common.source;

public interface DataCallback<T> {
    void onSuccess(T t);
    void onError(Throwable exception, String errorMsg);
}
