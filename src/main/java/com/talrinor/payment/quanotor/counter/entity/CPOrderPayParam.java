/*
 * Holds the parameters of an order pay. The app id, pay parameter, encrypted card number, top
 * channel, business parameter, risk signed data and pay way type are public fields. Session key,
 * source and mode are public too, but they also have accessors. The private fields are the extra
 * info, UI mode, business type, fingerprint switch, settle token and one-key bind-card token, and
 * they are reached only through accessors. uiMode can only be read.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPOrderPayParam implements Serializable {
    public String appId;
    public String payParam;
    public String encryptCardNo;
    public String topChannelId;
    public String bizParam;
    public String tdSignedData;
    public String payWayType;
    /**
     * sessionKey and mode can be written either directly or through setSessionKey and setMode, and
     * both ways change the same field.
     */
    public String sessionKey;
    public String source;
    public String mode;
    private String extraInfo;
    private String uiMode;
    private String businessType;
    /**
     * False until setAndroidFingerCanUse is called.
     */
    private boolean androidFingerCanUse;
    private String settleToken;
    private String oneKeyBindCardToken;
    public String getSessionKey() { return sessionKey; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public String getUiMode() { return uiMode; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setAndroidFingerCanUse(boolean androidFingerCanUse) { this.androidFingerCanUse = androidFingerCanUse; }
    public void setSettleToken(String settleToken) { this.settleToken = settleToken; }
    public void setMode(String mode) { this.mode = mode; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public boolean isAndroidFingerCanUse() { return androidFingerCanUse; }
    public String getSettleToken() { return settleToken; }
    public String getOneKeyBindCardToken() { return oneKeyBindCardToken; }
    public void setOneKeyBindCardToken(String token) { this.oneKeyBindCardToken = token; }
}
