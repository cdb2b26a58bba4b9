package com.talrinor.payment.quanotor.counter.protocol;

/** Asks which banks can bind a card quickly for this order. */
public class QueryQuickToCardInfoParam extends CPRequestParam {
    public String appId;
    public String payParam;
}
