package com.talrinor.payment.quanotor.counter.entity;

/** How a pay was verified (the pay type the result pages read). */
public class PayCheckType {
    /** Paid without a password (small amounts). */
    public static final String JDP_PAY_TYPE_FREE_PASSWORD = "JDP_PAY_TYPE_FREE_PASSWORD";
}
