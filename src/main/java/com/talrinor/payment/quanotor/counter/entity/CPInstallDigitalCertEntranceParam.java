/*
 * Collects the parameters for installing a digital certificate: session key, pin, source, mode, UI
 * mode and a request code. All fields are private. uiMode has only a getter, so the setters here
 * fill the other five.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPInstallDigitalCertEntranceParam implements Serializable {
    private String sessionKey;
    private String pin;
    private String source;
    private String mode;
    private String uiMode;
    /**
     * Stays 0 until setRequestCode is called.
     */
    private int requestCode;
    public String getSessionKey() { return sessionKey; }
    public String getPin() { return pin; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getUiMode() { return uiMode; }
    public int getRequestCode() { return requestCode; }
    // what the host sets before JDPay.installDigitalCert
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setPin(String pin) { this.pin = pin; }
    public void setSource(String source) { this.source = source; }
    public void setMode(String mode) { this.mode = mode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
}
