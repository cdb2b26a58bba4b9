package com.talrinor.payment.quanotor.counter.protocol;

/** Asks for the bank's page that binds a card of this type quickly. */
public class QuickCardUrlParam extends CPRequestParam {
    public String appId;
    public String payParam;
    public String bankCode;
    public String cardType;
}
