package com.talrinor.payment.quanotor.counter.protocol;

/** The user's answer to the credit upgrade offered after a pay. */
public class GuidePaySetParam extends CPRequestParam {
    public String appId;
    public String payParam;
    public String accountParam;
}
