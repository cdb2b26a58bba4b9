/*
 * Collects the request parameters for a show-service call: the pin, account, business id and type,
 * signed data, session key, mode, source and app source. Every field is private and read through a
 * getter, and callers fill the object field by field through the setters before it is sent.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPShowSerParam implements Serializable {
    private String pin;
    private String accountParam;
    private String bizId;
    private String tdSignedData;
    private String bizType;
    private String sessionKey;
    private String mode;
    private String source;
    private String appSource;
    public String getPin() { return pin; }
    public String getAccountParam() { return accountParam; }
    public String getBizId() { return bizId; }
    public String getTdSignedData() { return tdSignedData; }
    public String getBizType() { return bizType; }
    public String getSessionKey() { return sessionKey; }
    public String getMode() { return mode; }
    /**
     * Of the nine fields, source is the only one this class gives no setter.
     */
    public String getSource() { return source; }
    public String getAppSource() { return appSource; }
    public void setPin(String pin) { this.pin = pin; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public void setAccountParam(String accountParam) { this.accountParam = accountParam; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
}
