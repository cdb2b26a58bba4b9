/*
 * Request fields for front pay channels: appId, selectParam and topChannelId.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class FrontPayChannelParam extends CPRequestParam {
    public String appId;
    public String selectParam;
    public String topChannelId;
}
