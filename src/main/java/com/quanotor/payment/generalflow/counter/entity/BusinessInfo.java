package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The business of an order and the text shown under its pay button.
 */
public class BusinessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String businessType;
    public String payBottomDesc;

    public String getBusinessType() {
        return businessType;
    }
}
