package com.talrinor.payment.quanotor.core.ui;

import java.io.Serializable;

/**
 * Receives the outcome of a counter request (pay, verify, SMS...): the CounterProcessor calls
 * onStart, then one of the result methods, then onFinish.
 */
public abstract class CounterResultProcessor {

    /**
     * @return false to stop the request before it is sent
     */
    public boolean onStart() {
        return true;
    }

    public void onFinish() {
    }

    public void onSuccess(Object data, Serializable message) {
    }

    public void onSMS(Object data, Serializable message) {
    }

    public void onFailure(int resultCode, String errorType, String message) {
    }

    public void onFailure(int resultCode, String message) {
        onFailure(resultCode, null, message);
    }

    public void onVerifyFailure(String message, String errorType, Object control) {
    }

    public void onVerifyFailure(String message) {
        onVerifyFailure(message, null, null);
    }
}
