package com.talrinor.payment.quanotor.fido;

public interface CheckCallback extends LoadingCallback {
    void onSupported(String p0);
    void onFailure(String p0, String p1);
    void onShowError(String p0);
    void onShowLoading();
    void onDismissLoading();
}
