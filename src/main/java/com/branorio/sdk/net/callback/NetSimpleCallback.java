package com.branorio.sdk.net.callback;

/**
 * A {@link NetCtrlCallback} with short forms: {@link #onSuccess(Object)} for success and SMS,
 * {@link #onFailure(int, String)} for failures, {@link #onFailure(String, Object)} for a verify
 * failure with its control info.
 */
public abstract class NetSimpleCallback<DATA, CTRL> extends NetCtrlCallback<DATA, CTRL> {

    public void onSuccess(DATA data) {
    }

    public void onFailure(int resultCode, String message) {
    }

    public void onFailure(String message, Object ctrl) {
    }

    @Override
    public void onSuccess(DATA data, String message, CTRL ctrl) {
        onSuccess(data);
    }

    @Override
    public void onSMS(DATA data, String message, CTRL ctrl) {
        onSuccess(data);
    }

    @Override
    public void onFailure(int resultCode, String message, CTRL ctrl) {
        onFailure(resultCode, message);
    }

    @Override
    public void onVerifyFailure(String message, CTRL ctrl) {
        onFailure(message, ctrl);
    }

    @Override
    public void onInternalVerifyFailure(String message) {
        onFailure(3, message);
    }
}
