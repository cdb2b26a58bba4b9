package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The answer of authVerify: the verified name.
 */
public class AuthVerifyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String authName;
    public String realNameStatus;
}
