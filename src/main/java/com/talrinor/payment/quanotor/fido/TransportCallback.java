/*
 * Callback for pin transport: signed data on success or on the server path, a downgrade with
 * td-signed data, cancel, failure, error, and the loading state; isInterrupted is asked of the
 * callback.
 */
package com.talrinor.payment.quanotor.fido;

public interface TransportCallback extends LoadingCallback {
    boolean isInterrupted();
    void onSuccess(String fidoSignedData);
    void onFailure(String msg);
    void onDowngrade(String fidoTdSignedData);
    void onShowError(String msg);
    void onCancel();
    void onServer(String fidoSignedData);
    void onShowLoading();
    void onDismissLoading();
}
