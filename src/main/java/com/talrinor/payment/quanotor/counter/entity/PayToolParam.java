package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.counter.protocol.CPRequestParam;

/** Reports the pay tool the user chose as default. */
public class PayToolParam extends CPRequestParam {
    public String payChannelId;
    public String sessionKey;
}
