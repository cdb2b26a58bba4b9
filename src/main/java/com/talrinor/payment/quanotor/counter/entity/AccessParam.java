package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * An outside order the counter is given access to: an order param whose appId and payParam the
 * access answer fills (CounterActivity.access writes them through the processor's order param).
 */
public class AccessParam extends CPOrderPayParam {
    private String merchant;
    private String orderId;
    private String signData;
    private boolean external;
    public String getMerchant() { return merchant; }
    public String getOrderId() { return orderId; }
    public String getSignData() { return signData; }
    public boolean isExternal() { return external; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setMerchant(String merchant) { this.merchant = merchant; }
    public void setSource(String source) { this.source = source; }
    public void setSignData(String signData) { this.signData = signData; }
}
