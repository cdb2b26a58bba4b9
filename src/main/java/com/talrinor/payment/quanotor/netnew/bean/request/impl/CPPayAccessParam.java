/*
 * A request body of write-only String fields, read by serialization. It is not a
 * CommonEncryptParam and has no field named data, so GsonRequestConverter adds the sealed key as
 * "data" when it is given keys.
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import java.io.Serializable;

public class CPPayAccessParam implements Serializable {
    private String orderId;
    private String merchant;
    private String sessionKey;
    private String source;
    private String signData;
    private String mode;
    private String extraInfo;
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setMerchant(String merchant) { this.merchant = merchant; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setSource(String source) { this.source = source; }
    public void setSignData(String signData) { this.signData = signData; }
    public void setMode(String mode) { this.mode = mode; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
}
