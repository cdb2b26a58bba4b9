package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class QRCodeParam implements Serializable {
    public String sessionKey;
    public String source;
    public String code;
    public String mode;
    private String uiMode;
    public String getSessionKey() { return sessionKey; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getUiMode() { return uiMode; }
}
