package com.talrinor.payment.quanotor.fido;

public interface TransportCallback extends LoadingCallback {
    boolean isInterrupted();
    void onSuccess(String p0);
    void onFailure(String p0);
    void onDowngrade(String p0);
    void onShowError(String p0);
    void onCancel();
    void onServer(String p0);
    void onShowLoading();
    void onDismissLoading();
}
