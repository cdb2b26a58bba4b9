package com.quanotor.payment.generalflow.counter.entity;

/**
 * The extra info of a pay channel: the holder's certificate the update of the card is checked
 * against.
 */
public class PayChannelExtraInfo extends ExtraInfo {

    private static final long serialVersionUID = 1L;

    public String certType;
    public String certNum;
    public String fullName;
}
