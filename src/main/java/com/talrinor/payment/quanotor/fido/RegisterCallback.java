package com.talrinor.payment.quanotor.fido;

public interface RegisterCallback extends LoadingCallback {
    void onSuccess(String p0, String p1);
    void onFailure(String p0);
    void onShowError(String p0);
    void onShowLoading();
    void onDismissLoading();
}
