/*
 * Callback for prepare: success with no data, or a failure message.
 */
package com.talrinor.payment.quanotor.fido;

public interface PrepareCallback {
    void onPrepare();
    void onFailure(String msg);
}
