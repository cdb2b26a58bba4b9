package com.branorio.sdk.net.callback;

/**
 * Callback of a server call without control info. Order, all on the main thread:
 * {@link #onStart()} (false cancels the call), exactly one result method, {@link #onFinish()}.
 * Code 0 gives {@link #onSuccess}, 1 and 3 {@link #onVerifyFailure(String, String)}, anything else
 * (and errors) {@link #onFailure(int, String, String)}; the longer forms call the shorter ones by
 * default.
 */
public abstract class NetCallback<DATA> {

    public boolean onStart() {
        return true;
    }

    public void onFinish() {
    }

    public void onSuccess(DATA data, String message) {
    }

    public void onSMS(DATA data, String message) {
        onSuccess(data, message);
    }

    public void onFailure(int resultCode, String errorCode, String message) {
        onFailure(resultCode, message);
    }

    public void onFailure(int resultCode, String message) {
    }

    public void onVerifyFailure(String errorCode, String message) {
        onFailure(1, errorCode, message);
    }
}
