/*
 * Holds the result of a combined payment: one entry per part, the order text, the pay button text
 * and a button type read through its getter.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CombinPayResultInfo implements Serializable {
    public List<CombinPaySingleResult> resultInfo;
    public String orderDesc;
    public String payBtnText;
    private String payBtnType;
    public String getPayBtnType() { return payBtnType; }
}
