package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Extra data of a failed result for the host.
 */
public class ReturnExtraData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String errorMessage;
}
