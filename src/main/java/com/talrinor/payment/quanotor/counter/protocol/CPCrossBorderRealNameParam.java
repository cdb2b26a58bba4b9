package com.talrinor.payment.quanotor.counter.protocol;

/** The real name of a cross-border order's payer (the name and certificate go sealed in bizData). */
public class CPCrossBorderRealNameParam extends CPRequestParam {
    public String appId;
    public String payParam;
}
