/*
 * Request fields for fetching pay channels: the order's appId and payParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFetchPayChannelParam extends CPRequestParam {
    public String appId;
    public String payParam;
}
