/*
 * Hears a risk code on the main thread: 0 with the code, -1 with an error.
 */
package com.talrinor.payment.quanotor.biometric;

public abstract class RiskCodeCallback {
    protected abstract void onFinal(int resultCode, String tdSignedData);
}
