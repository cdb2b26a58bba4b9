/*
 * Request fields for a coupon fetch: token, source, appId and payParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFetchCouponParam extends CPRequestParam {
    public String token;
    public String source;
    public String appId;
    public String payParam;
}
