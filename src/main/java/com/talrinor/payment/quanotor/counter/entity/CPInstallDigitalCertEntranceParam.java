package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPInstallDigitalCertEntranceParam implements Serializable {
    private String sessionKey;
    private String pin;
    private String source;
    private String mode;
    private String uiMode;
    private int requestCode;
    public String getSessionKey() { return sessionKey; }
    public String getPin() { return pin; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getUiMode() { return uiMode; }
    public int getRequestCode() { return requestCode; }
}
