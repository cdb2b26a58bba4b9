/*
 * Mixes two styles: appId and payParam are public fields, while token, payChannelId and couponId
 * are private and set only through setters.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFetchCommonCouponParam extends CPRequestParam {
    public String appId;
    public String payParam;
    private String token;
    private String payChannelId;
    private String couponId;
    public void setToken(String token) { this.token = token; }
    public void setPayChannelId(String payChannelId) { this.payChannelId = payChannelId; }
    public void setCouponId(String couponId) { this.couponId = couponId; }
}
