package com.talrinor.payment.quanotor.fido;

/**
 * A FIDO callback's loading state: shown while the fingerprint SDK works, dismissed when it answers.
 */
public interface LoadingCallback {
    void onShowLoading();

    void onDismissLoading();
}
