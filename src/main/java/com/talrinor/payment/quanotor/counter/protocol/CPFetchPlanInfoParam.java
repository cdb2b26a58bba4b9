/*
 * Request fields for fetching plan info: appId, payParam, token, the coupon choice and the plan
 * id.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFetchPlanInfoParam extends CPRequestParam {
    public String appId;
    public String payParam;
    public String token;
    public String couponPayInfo;
    public String couponId;
    public String planId;
}
