/*
 * One entry of QuickToCardResultData's bankList: a bank code and a description, with getters only.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class QuickCardSupportBank implements Serializable {
    private String bankCode;
    private String desc;
    public String getBankCode() { return bankCode; }
    public String getDesc() { return desc; }
}
