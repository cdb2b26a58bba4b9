package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JDPOpenPayParam implements Serializable {
    public String merchant;
    public String orderId;
    public String source;
    public String sessionKey;
    public String extraInfo;
    private String mode;
    private String uiMode;
    public String getSessionKey() { return sessionKey; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getUiMode() { return uiMode; }
}
