package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Extra info of a request: the business it belongs to.
 */
public class ExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String businessType;

    public String getBusinessType() {
        return businessType;
    }
}
