package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One pay way of the payment-priority list.
 */
public class PaymentOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payWayId;
    public String desc;
    public boolean canUse;
}
