package com.branorio.sdk.net.callback;

import com.branorio.sdk.net.bean.ResponseBean;

/**
 * Callback of a server call whose answer carries control info. Order, all on the main thread:
 * {@link #onStart()} (false cancels the call), then exactly one result method, then
 * {@link #onFinish()}. {@link #dealResponse(ResponseBean)} runs before, on the worker thread, and
 * may replace the answer (e.g. after polling).
 * <p>
 * Result by the answer's code: 0 {@link #onSuccess}, 2 {@link #onSMS}, 1
 * {@link #onVerifyFailure(String, String, Object)}, 3 {@link #onInternalVerifyFailure(String, String)},
 * any other code or an error {@link #onFailure(int, String, String, Object)}.
 * The shorter forms are what the longer ones call by default, so either form may be overridden.
 */
public abstract class NetCtrlCallback<DATA, CTRL> {

    public boolean onStart() {
        return true;
    }

    public void onFinish() {
    }

    public ResponseBean<DATA, CTRL> dealResponse(ResponseBean<DATA, CTRL> response) {
        return response;
    }

    public void onSuccess(DATA data, String message, CTRL ctrl) {
    }

    public void onSMS(DATA data, String message, CTRL ctrl) {
    }

    public void onFailure(int resultCode, String errorCode, String message, CTRL ctrl) {
        onFailure(resultCode, message, ctrl);
    }

    public void onFailure(int resultCode, String message, CTRL ctrl) {
    }

    public void onVerifyFailure(String errorCode, String message, CTRL ctrl) {
        onVerifyFailure(message, ctrl);
    }

    public void onVerifyFailure(String message, CTRL ctrl) {
    }

    public void onInternalVerifyFailure(String errorCode, String message) {
        onInternalVerifyFailure(message);
    }

    public void onInternalVerifyFailure(String message) {
    }
}
