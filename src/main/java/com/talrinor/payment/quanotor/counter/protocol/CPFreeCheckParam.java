/*
 * Holds the inputs of a free-check request as a plain serializable bean: the session key, source
 * and mode, the account and biz ids, the pay way and the results of whichever check the user
 * passed (signed data, passwords, face tokens, openSmallFreeId). Unlike most request types in this
 * package it does not extend CPRequestParam. It therefore carries no data, bizData or
 * protocolVersion, and no client facts filled in by update(). Callers fill it field by field
 * through setters, and nothing else in the class reads the values.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

public class CPFreeCheckParam implements Serializable {
    /**
     * Every field is a String that stays null until its setter is called, and no setter checks,
     * trims or converts what it is given.
     */
    private String pin;
    private String sessionKey;
    private String source;
    private String mode;
    private String uiMode;
    private String accountParam;
    private String bizId;
    private String payWayType;
    private String tdSignedData;
    private String appSource;
    private String sdkToken;
    private String fidoSignedData;
    private String openSmallFreeId;
    private String opType;
    /**
     * pcPwd and mobilePwd are stored exactly as passed in, because the bean itself does no hashing
     * or encoding.
     */
    private String pcPwd;
    private String mobilePwd;
    private String bizTokenKey;
    private String faceVerifyToken;
    private String faceBusinessId;
    private String displayName;
    private String connectDevice;
    /**
     * Getters and setters are not paired one-to-one: displayName and connectDevice can be set but
     * cannot be read back through this class.
     */
    public void setPin(String pin) { this.pin = pin; }
    public String getPin() { return pin; }
    public String getSessionKey() { return sessionKey; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setSource(String source) { this.source = source; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setConnectDevice(String connectDevice) { this.connectDevice = connectDevice; }
    public void setUiMode(String uiMode) { this.uiMode = uiMode; }
    public String getUiMode() { return uiMode; }
    public String getAccountParam() { return accountParam; }
    public String getBizId() { return bizId; }
    public void setAccountParam(String accountParam) { this.accountParam = accountParam; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public void setPayWayType(String payWayType) { this.payWayType = payWayType; }
    public void setOpType(String opType) { this.opType = opType; }
    public void setBizTokenKey(String bizTokenKey) { this.bizTokenKey = bizTokenKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setFaceVerifyToken(String faceVerifyToken) { this.faceVerifyToken = faceVerifyToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
    public String getPayWayType() { return payWayType; }
    public String getTdSignedData() { return tdSignedData; }
    public String getAppSource() { return appSource; }
    public String getSdkToken() { return sdkToken; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public String getFidoSignedData() { return fidoSignedData; }
    public String getOpenSmallFreeId() { return openSmallFreeId; }
    public String getOpType() { return opType; }
    public String getPcPwd() { return pcPwd; }
    public String getMobilePwd() { return mobilePwd; }
    public String getBizTokenKey() { return bizTokenKey; }
    public String getFaceVerifyToken() { return faceVerifyToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public void setMobilePwd(String mobilePwd) { this.mobilePwd = mobilePwd; }
    public void setPcPwd(String pcPwd) { this.pcPwd = pcPwd; }
    public void setOpenSmallFreeId(String openSmallFreeId) { this.openSmallFreeId = openSmallFreeId; }
}
