/*
 * Hears getInitToken: the fresh token, or a failure code and message.
 */
package com.talrinor.payment.quanotor.biometric;

public abstract class TokenCallback {
    protected abstract void onSuccess(String biometricToken);
    protected abstract void onFailure(int code, String message);
}
