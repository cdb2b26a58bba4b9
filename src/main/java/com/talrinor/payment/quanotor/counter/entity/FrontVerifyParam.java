/*
 * Reads the session key, mode, source, payment type, UUID requirement and verify-only flag once,
 * in the constructor. After that they can only be read through the getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.content.Intent;

import java.io.Serializable;

/** The entry parameters of the front identity verification, read from the counter's intent. */
public class FrontVerifyParam implements Serializable {
    private String sessionKey;
    private String mode;
    private String source;
    private String paymentType;
    private String requireUUID;
    private boolean verifyOnly;

    public FrontVerifyParam(Intent intent) {
        // With a null intent every string stays null and verifyOnly stays false, because the
        // fields keep their defaults.
        if (intent == null) {
            return;
        }
        sessionKey = intent.getStringExtra("SESSIONKEY");
        mode = intent.getStringExtra("ACCOUNT_MODE");
        source = intent.getStringExtra("JDPAY_CODE_SOURCE");
        paymentType = intent.getStringExtra("PAYMENT_TYPE");
        requireUUID = intent.getStringExtra("REQUIRE_UUID");
        // VERIFY_ONLY defaults to false when the extra is absent, and an absent string extra gives
        // null.
        verifyOnly = intent.getBooleanExtra("VERIFY_ONLY", false);
    }

    public String getSessionKey() { return sessionKey; }
    public String getMode() { return mode; }
    public String getSource() { return source; }
    public String getPaymentType() { return paymentType; }
    public String getRequireUUID() { return requireUUID; }
    public boolean isVerifyOnly() { return verifyOnly; }
}
