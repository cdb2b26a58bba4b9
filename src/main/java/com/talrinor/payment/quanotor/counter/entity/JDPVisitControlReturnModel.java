package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JDPVisitControlReturnModel implements Serializable {
    public String nextStep;
    public String payParam;
    public String appId;
    public CPPayConfig payConfig;
    public String serverPin;
    /** What the login inside the counter sends back when it asks for a new code. */
    public String repeatParam;
    private boolean supportCert;
    public boolean isSupportCert() { return supportCert; }
}
