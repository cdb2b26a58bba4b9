package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The order the host asks to pay: its pay parameter (opaque to the SDK) and the app id.
 */
public class CPOrderPayParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
}
