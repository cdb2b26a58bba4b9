/*
 * Request for a front verification. It carries the session key and mode, the payment type,
 * requireUUID, the SDK token, two kinds of signed data and whether the Android fingerprint can be
 * used. All fields are private and can only be set, so this class never reads them back.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class FrontVerifyRequestParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    private String paymentType;
    private String requireUUID;
    private String sdkToken;
    private String tdSignedData;
    /**
     * A primitive boolean, so a caller that never calls the setter leaves it false rather than
     * null.
     */
    private boolean androidFingerCanUse;
    private String fidoSignedData;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public void setRequireUUID(String requireUUID) { this.requireUUID = requireUUID; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setAndroidFingerCanUse(boolean androidFingerCanUse) { this.androidFingerCanUse = androidFingerCanUse; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
}
