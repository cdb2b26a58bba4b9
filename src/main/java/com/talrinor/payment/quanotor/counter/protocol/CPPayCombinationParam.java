/*
 * Request fields for a pay combination: one channel and business type within an order.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPPayCombinationParam extends CPRequestParam {
    public String channelId;
    public String businessType;
    public String appId;
    public String payParam;
}
