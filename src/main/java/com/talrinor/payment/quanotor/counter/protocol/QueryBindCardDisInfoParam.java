/*
 * Request for the bind-card dis-info: payParam, appId and the SDK token, held in private fields
 * that can only be set.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class QueryBindCardDisInfoParam extends CPRequestParam {
    private String payParam;
    private String appId;
    private String sdkToken;
    public void setPayParam(String payParam) { this.payParam = payParam; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
}
