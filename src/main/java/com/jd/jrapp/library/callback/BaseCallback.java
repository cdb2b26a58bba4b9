/*
 * Abstract callback with start, error and finish hooks, plus non-final static int codes for
 * success, failure and cancellation.
 */
package com.jd.jrapp.library.callback;

/**
 * 基本结果回调
 */
public abstract class BaseCallback {
    public static int CODE_SUCCESS = 600;
    public static int CODE_FAILED = 601;
    public static int CODE_CANCELED = 602;

    public abstract void onStart();
    public abstract void onError(Throwable throwable);
    public abstract void onFinish();

}
