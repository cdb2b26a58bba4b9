package com.quanotor.payment.generalflow.counter.protocol;

import java.io.Serializable;

/**
 * The check of a password-free payment: the channel and the amount.
 */
public class CPFreeCheckParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String amount;
}
