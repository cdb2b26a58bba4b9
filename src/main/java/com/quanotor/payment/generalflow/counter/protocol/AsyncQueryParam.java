/*
 * Holds one poll of a pending payment's result; it is no EncryptParam, so each field stays exactly
 * as the caller sets it.
 */
package com.quanotor.payment.generalflow.counter.protocol;

import java.io.Serializable;

/**
 * One poll of a pending payment's result.
 */
public class AsyncQueryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String checkResultParam;
    public String appId;
    public String payParam;
    public String businessType;
    public String data;
}
