package com.talrinor.payment.quanotor.fido;

public interface UnRegisterCallback extends LoadingCallback {
    void onSuccess(String p0);
    void onShowError(String p0);
    void onFailure(String p0);
    void onShowLoading();
    void onDismissLoading();
}
