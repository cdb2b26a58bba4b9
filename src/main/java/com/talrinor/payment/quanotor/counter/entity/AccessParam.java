package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class AccessParam implements Serializable {
    private String merchant;
    private String orderId;
    private String source;
    private String sessionKey;
    private String signData;
    private String mode;
    private boolean external;
    private String uiMode;
    private String extraInfo;
    public String getMerchant() { return merchant; }
    public String getOrderId() { return orderId; }
    public String getSource() { return source; }
    public String getSessionKey() { return sessionKey; }
    public String getSignData() { return signData; }
    public String getMode() { return mode; }
    public boolean isExternal() { return external; }
    public String getUiMode() { return uiMode; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setMerchant(String merchant) { this.merchant = merchant; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setSource(String source) { this.source = source; }
    public void setSignData(String signData) { this.signData = signData; }
    public void setMode(String mode) { this.mode = mode; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public String getExtraInfo() { return extraInfo; }
}
