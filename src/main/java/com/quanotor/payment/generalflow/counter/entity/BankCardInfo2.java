package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * A bank card as the forms show and send it.
 */
public class BankCardInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankCardType;
    public boolean isCVV;
    public boolean isValidate;
    public String bankName;
    public String bankCardNum;
    public String validYear;
    public String validMonth;
    public String cvv2;
    public String telephone;
    public CertInfo certInfo;
}
