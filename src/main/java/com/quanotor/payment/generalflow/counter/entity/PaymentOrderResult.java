package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of getPayWays: the pay ways in their current priority order.
 */
public class PaymentOrderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public List<PaymentOrderInfo> payWayList;
}
