package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The request of setDefaultPayWay: the user's pay ways in the order chosen.
 */
public class SetDefaultPayWayParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String appSource;
    public String mode;
    public String data;
    public List<String> payWayOrder;
}
