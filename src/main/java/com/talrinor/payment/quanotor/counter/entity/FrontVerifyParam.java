package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class FrontVerifyParam implements Serializable {
    private String sessionKey;
    private String mode;
    private String source;
    private String paymentType;
    private String requireUUID;
    private boolean verifyOnly;
    public String getSessionKey() { return sessionKey; }
    public String getMode() { return mode; }
    public String getSource() { return source; }
    public String getPaymentType() { return paymentType; }
    public String getRequireUUID() { return requireUUID; }
    public boolean isVerifyOnly() { return verifyOnly; }
}
