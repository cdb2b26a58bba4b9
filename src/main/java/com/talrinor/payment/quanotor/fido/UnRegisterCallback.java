/*
 * Callback for unregister: the device id on success, error or failure messages, and the loading
 * state.
 */
package com.talrinor.payment.quanotor.fido;

public interface UnRegisterCallback extends LoadingCallback {
    void onSuccess(String deviceId);
    void onShowError(String msg);
    void onFailure(String msg);
    void onShowLoading();
    void onDismissLoading();
}
