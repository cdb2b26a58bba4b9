/*
 * Request fields for marketing info: appId, payParam, top channel, signed data, pay way and
 * bizParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPMarketingInfoParam extends CPRequestParam {
    public String appId;
    public String payParam;
    public String topChannelId;
    public String tdSignedData;
    public String payWayType;
    public String bizParam;
}
