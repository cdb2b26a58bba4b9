package com.talrinor.payment.quanotor.counter.entity;

/** An outside merchant's order (open pay); like AccessParam it is the counter's order param too (its payParam and appId come from the visit control). */
public class JDPOpenPayParam extends CPOrderPayParam {
    public String merchant;
    public String orderId;
    public String extraInfo;
}
