package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The answer of authBindCard: the channel of the card and the token of its SMS step.
 */
public class BindCardResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String token;
    public String nextStep;
}
