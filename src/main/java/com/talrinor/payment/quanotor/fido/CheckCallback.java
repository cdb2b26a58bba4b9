/*
 * Callback for the fingerprint check: a device id when supported, a failure with two strings, an
 * error text, and the loading state.
 */
package com.talrinor.payment.quanotor.fido;

public interface CheckCallback extends LoadingCallback {
    void onSupported(String deviceId);
    void onFailure(String p0, String p1);
    void onShowError(String msg);
    void onShowLoading();
    void onDismissLoading();
}
