package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The answer to the default pay tool report. */
public class PayToolResultData implements Serializable {
    public String toastMsg;
}
