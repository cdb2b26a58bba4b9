package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * A pay channel the user chose, with the card behind it and the holder's extra info.
 */
public class PayChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public PayChannel payChannel;
    public PayChannelExtraInfo extraInfo;
    public BankCardInfo2 bankCardInfo;

    public PayChannel getPayChannel() {
        return payChannel;
    }
}
