/*
 * Callback for register: result data with the device id on success, failure or error messages, and
 * the loading state.
 */
package com.talrinor.payment.quanotor.fido;

public interface RegisterCallback extends LoadingCallback {
    void onSuccess(String data, String deviceId);
    void onFailure(String msg);
    void onShowError(String msg);
    void onShowLoading();
    void onDismissLoading();
}
