package com.talrinor.payment.quanotor.biometric;

public abstract class TokenCallback {
    protected abstract void onSuccess(String p0);
    protected abstract void onFailure(int p0, String p1);
}
