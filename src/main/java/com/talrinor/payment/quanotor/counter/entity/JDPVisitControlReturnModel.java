package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JDPVisitControlReturnModel implements Serializable {
    public String nextStep;
    public String payParam;
    public String appId;
    public CPPayConfig payConfig;
    public String serverPin;
    private boolean supportCert;
    public boolean isSupportCert() { return supportCert; }
}
