/*
 * Holds the entry parameters of the pay setting page. sessionKey, source and mode are public
 * fields with getters. pin is private but has a setter, while displayName, connectDevice and
 * uiMode can only be read.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPPaySettingEntranceParam implements Serializable {
    public String sessionKey;
    private String pin;
    public String source;
    public String mode;
    private String displayName;
    private String connectDevice;
    private String uiMode;
    public String getSessionKey() { return sessionKey; }
    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getDisplayName() { return displayName; }
    public String getConnectDevice() { return connectDevice; }
    public String getUiMode() { return uiMode; }
}
