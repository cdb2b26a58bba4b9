/*
 * Request fields for the card info of one pay channel in an order, with the channel's token and
 * extraInfo.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;

public class JDPCardInfoParam extends CPRequestParam {
    public String payChannelId;
    public String appId;
    public String payParam;
    public String token;
    public CPPayExtraInfo extraInfo;
}
